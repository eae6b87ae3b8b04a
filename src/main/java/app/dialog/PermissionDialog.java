/*
 * Translucent dialog that explains app permissions. onCreate inflates the layout through
 * setupView. There, the confirm button reports BUTTON_POSITIVE to the listener given by
 * setConfirmListener and then dismisses, and a remote image is loaded into the picture view.
 * Touches outside the dialog don't close it.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.toucheffect.TouchEffectTextView;

public class PermissionDialog extends BaseDialog {

    private DialogInterface.OnClickListener confirmListener;

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no context nothing is inflated, and the view is never set up.
        if(this.getContext() == null){
            return;
        }

        setupView();
        setCanceledOnTouchOutside(false);
    }

    public PermissionDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void setupView() {
        try {

            setContentView(R.layout.dialog_permission_info);
            TouchEffectTextView tvConfirm = (TouchEffectTextView) findViewById(R.id.tv_close);
            ImageView iv_permission = (ImageView) findViewById(R.id.iv_permission);

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        GaClickUtil.onClick(view);

                        // If no confirm listener was set, this call throws; the catch logs the
                        // error and still dismisses, so the button closes the dialog either way.
                        confirmListener.onClick(PermissionDialog.this, DialogInterface.BUTTON_POSITIVE);
                        dismiss();
                    } catch (Exception e1) {
                        LogUtil.logException("PermissionDialog", e1);
                        dismiss();
                    }
                }
            });

            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(getContext(), "https://cdn.example/images/permission_popup.png", iv_permission);
            imageRequest.setResId(R.drawable.thum_loading_4);
            BranchImageLoader.getInstance().loadImage(imageRequest);

        } catch (Exception ignored) {
            LogUtil.logException("PermissionDialog", ignored);
        }
    }

}
