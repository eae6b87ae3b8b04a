/*
 * Wraps an inflated layout that holds a single push-toggle image button, hidden at construction.
 * Every constructor runs init(), which inflates the layout, wires the button's click to this view
 * and reads the device id and app version code. A tap sends a push-settings request built from
 * those two values plus the application's registration id. When a response arrives, a guide popup
 * is shown.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;

public class PushDisableLayout extends RelativeLayout implements View.OnClickListener{
    private final static String TAG = "PushDisableLayout";

    private OnPushDisableListener onPushDisableListener;
    private View viewRoot = null;
    private ImageView btnPushDisable = null;
    private String appVCA;
    private String deviceId;
    private boolean isScrollEnd = false;

    public PushDisableLayout(Context context) {
        super(context);

        init();

    }

    public PushDisableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PushDisableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public void setOnPushDisableListener(OnPushDisableListener onPushDisableListener) {
    }

    private void init() {
        // Inflating with attachToRoot false and then calling addView makes the inflated root this
        // layout's only child, while passing this as parent still lets its XML layout params
        // resolve.
        viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_push_disable, this, false);
        addView(viewRoot);

        btnPushDisable = (ImageView)viewRoot.findViewById(R.id.btn_push_disable);
        btnPushDisable.setOnClickListener(this);

        // Must come after inflation, because setEnable returns early while viewRoot is null.
        setEnable(false);

        deviceId = DeviceUtil.getDeviceId(getContext());
        // String concatenation turns the version code into text, for example 42 becomes "42", as
        // PushParam takes it as a string.
        appVCA = "" + DeviceUtil.getAppVersionCode(getContext().getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_push_disable:
                clickPushAccept();
                break;
        }
    }

    /**
     * Replaces the button's layout params outright, pinning it to the bottom-left with the given
     * pixel margins; the ALIGN_PARENT rules only take effect when the button's parent is a
     * RelativeLayout.
     */
    public void setButtonMargin(int left, int bottom) {
        if (btnPushDisable == null) {
            return;
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.bottomMargin = bottom;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        btnPushDisable.setLayoutParams(params);
    }

    // The layout is always hidden, whatever is passed in.
    public void setEnable(boolean enable) {
        if (viewRoot == null) {
            return;
        }

        viewRoot.setVisibility(GONE);
    }

    private void clickPushAccept() {
        try {
            // The request carries a false flag and the action "update"; an exception thrown while
            // building or sending it is only logged, so the click then has no visible effect.
            PushAcceptUtil.setPushAccept(new PushParam(appVCA, deviceId, ShockingDealsApplication.sRegistrationId, false, "update"),
                    new PushAcceptUtil.OnPushAcceptListener() {
                        @Override
                        public void onPushAccept(PushAcceptResponse response) {
                            // The returned builder gets a cancel listener and a positive button
                            // that both just dismiss the popup, then is shown using this view's
                            // context.
                            PushAcceptUtil.showPushGuidePopup(response, getContext(), false)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.push_reg_dialog_positive_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                        }
                    });
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    public interface OnPushDisableListener {
    }
}
