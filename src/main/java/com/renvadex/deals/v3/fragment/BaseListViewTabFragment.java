/*
 * Abstract base for list tabs of product cells. It inflates a no-data view and a disconnect view,
 * makes the list show the no-data view once the view exists, and switches to the disconnect view
 * when an API call fails. showTab and hideTab flip the active flag once per transition, logging
 * the analytics screen on show and hiding the floating top button on hide, then call the subclass
 * hooks. While the tab is active, CommonScrollViewListener shows a scroll-to-top button after the
 * list scrolls past item 10; the button is created once and placed in the FrameLayout two levels
 * above the fragment's view.
 */
package com.renvadex.deals.v3.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseNetworkFragment;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v2.model.type.BaseProduct;
import app.product.cell.ProductCellCreator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewTabFragment extends BaseNetworkFragment {
    /**
     * Read by CommonScrollViewListener through isActive, so scroll events on a hidden tab leave
     * the top button alone.
     */
    protected boolean active = false;
    protected String screenName = "";
    protected String screenSection = "";
    private String tabTag = "";

    /**
     * -1 means no pending scroll; onViewCreated applies any other value once and then resets it.
     */
    protected int pendingScrollPosition = -1;

    protected ListView listView;
    protected View emptyView;
    protected TextView emptyTextView;
    protected View disconnectView;

    /**
     * Indexed by the position in each cell's view holder, so its order must match the cells shown.
     */
    protected List<BaseProduct> products = new ArrayList<BaseProduct>();


    /* 오프셋 설정. */
    protected int bottomOffset;


    public class CommonScrollViewListener implements AbsListView.OnScrollListener {

        int prevFirstVisibleItem = 0;
        int scrollState;
        public CommonScrollViewListener() {
        }

        @Override
        public void onScroll(AbsListView view, int visibleItem, int visibleItemCount, int totalItems) {
            if(isActive() == false) {
                return;
            }

            prevFirstVisibleItem = visibleItem;

            // A first visible index of 11 shows the top button, while 10 or less hides it.
            if (prevFirstVisibleItem > 10) {
                showFloatingTopButton(view, this);
            } else {
                hideFloatingTopButton();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }
    }

    /**
     * Delegates the click to the product itself, passing the hosting activity; subclasses can
     * override it to add behaviour.
     */
    public void handleProductClick(BaseProduct product) {
        LogUtil.logDebug("BaseTabFragment", "dataClickProcess Type : " + product.getClass() );
        product.clickProduct(mActivity);
    }

    View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cells without a BaseViewHolder tag are ignored, and a tagged position outside
            // products makes get throw IndexOutOfBoundsException.
            ProductCellCreator.BaseViewHolder holder = (ProductCellCreator.BaseViewHolder) v.getTag();
            if (holder == null) {
                return;
            }

            int position = holder.position;
            BaseProduct product = products.get(position);
            handleProductClick(product);
        }
    };

    public FrameLayout getContainerLayout() {
        FrameLayout fl = null;
        try {
            // Assumes the fragment view's grandparent is a FrameLayout; a missing view or another
            // layout type is logged, and null is returned.
            fl = (FrameLayout) getView().getParent().getParent();
        }catch (Exception e) {
            LogUtil.logException("BaseTabFragment", e);
        }
        return fl;
    }

    public ImageView floatingTopButton = null;
    public ImageView getFloatingTopButton() {
        // Cached after the first lookup, so later calls skip the container search.
        if (null != floatingTopButton)
            return floatingTopButton;

        FrameLayout fl = getContainerLayout();
        // Reuses a button already added to the container under floatingTopBtn, so tabs sharing the
        // container do not stack duplicates; a null container throws here, and both callers catch
        // it.
        floatingTopButton = (ImageView) fl.findViewById(R.id.floatingTopBtn);
        if (null == floatingTopButton) {
            floatingTopButton = new ImageView(getActivity());
            floatingTopButton.setId(R.id.floatingTopBtn);

            StateListDrawable bgSelector = new StateListDrawable();
            // Pressed and unpressed states both use common_btn_top.
            bgSelector.addState(new int[]{android.R.attr.state_pressed},
                    getResources().getDrawable(R.drawable.common_btn_top));
            bgSelector.addState(new int[]{-android.R.attr.state_pressed},
                    getResources().getDrawable(R.drawable.common_btn_top));

            floatingTopButton.setImageDrawable(bgSelector);

            int viewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getActivity().getResources().getDisplayMetrics());
            int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getActivity().getResources().getDisplayMetrics());
            // The button is 44 by 40 dp and sits 10 dp from the right; the bottom margin adds 10
            // dp to bottomOffset, so an offset of 50 gives 60 dp. The offset is read only when the
            // button is first created.
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomOffset + 10, getActivity().getResources().getDisplayMetrics());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight,
                    Gravity.BOTTOM | Gravity.RIGHT);
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = bottomMargin;

            fl.addView(floatingTopButton, layoutParams);
        }

        return floatingTopButton;
    }

    public void hideFloatingTopButton() {
        // Any failure to find or create the button is logged rather than thrown, so scroll and tab
        // callbacks keep working.
        try {
            floatingTopButton = getFloatingTopButton();
            floatingTopButton.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.logException("GlobalTopBtn", e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both values are sent with the push-accept request from the push-disable footer.
        memberNo = DeviceUtil.getMemberNo(getActivity());
        deviceId = "" + DeviceUtil.getAppVersionCode(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Inflates the no-data view early, without a parent, only on a first attach that has an
        // activity; otherwise onCreateView inflates it.
        if(listView == null && emptyView == null && getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

            emptyView = inflater.inflate(R.layout.layout_list_no_data, null, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(emptyView == null) {
            emptyView = inflater.inflate(R.layout.layout_list_no_data, container, false);
        }

        // Re-inflated every time the view is created, unlike emptyView, which is kept.
        disconnectView = inflater.inflate(R.layout.layout_list_disconnect, container, false);

        // emptyView is non-null by this point, so setEmptyText works from here on.
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFailApiCall(ErrorMessageData data, String errorCode) {
        super.onFailApiCall(data, errorCode);

        // Only a list that already exists gets the disconnect view; if no disconnect view exists
        // and the fragment is detached, nothing changes.
        if(this.listView != null) {
            if (disconnectView == null) {
                if (getActivity() == null) {
                    return;
                }
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);

                disconnectView = inflater.inflate(R.layout.layout_list_disconnect, null, false);
            }

            this.listView.setEmptyView(disconnectView);
        }
    }

    /**
     * Left empty so that subclasses needing data-change handling can override it.
     */
    @Override
    protected void onChangedData(BaseModel dataModel) {

    }

    private View pushDisableView = null;
    private String memberNo = "";
    private String deviceId = "";

    /**
     * The footer is built in onStart only when this is true and the list exists.
     */
    private boolean showPushDisable = false;

    @Override
    public void onStart() {
        super.onStart();
        if(this.listView != null && showPushDisable) {
            // A non-null pushDisableView means the footer was already added, so later onStart
            // calls do not add it twice.
            if (pushDisableView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                pushDisableView = inflater.inflate(R.layout.layout_push_disable, null, false);
                pushDisableView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                ImageView pushDisableBtn = (ImageView) pushDisableView.findViewById(R.id.btn_push_disable);
                pushDisableBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        // Sends an update with the accept flag false, hides the progress on the
                        // response and shows the guide popup; its cancel and its positive button
                        // both just dismiss it.
                        PushAcceptUtil.setPushAccept(new PushParam(deviceId, memberNo, ShockingDealsApplication.sRegistrationId, false, "update"), new PushAcceptUtil.OnPushAcceptListener() {
                            @Override
                            public void onPushAccept(PushAcceptResponse data) {
                                hideProgress();
                                PushAcceptUtil.showPushGuidePopup(data, getActivity(), false)
                                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton(R.string.push_reg_dialog_positive_button, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show()
                                ;
                            }
                        });
                    }
                });

                this.listView.addFooterView(pushDisableView);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.logInfo("TRACE", " onViewCreated " + getScreenName());
        if(this.listView != null) {
            // If listView is still null here, neither the empty view nor the pending scroll is
            // applied, and the pending position stays set.
            this.listView.setEmptyView(emptyView);
            if(pendingScrollPosition > -1) {
                this.listView.setSelection(pendingScrollPosition);
                pendingScrollPosition = -1;
            }
        }

    }
    protected abstract void onTabHidden();
    public final void hideTab() {
        // Guarding on active makes repeated calls no-ops; active is cleared before the button is
        // hidden, so later scroll callbacks stop showing it again.
        if(!active) {
            return;
        }
        active = false;
        hideFloatingTopButton();
        onTabHidden();
    }

    protected abstract void onTabShown();
    public final void showTab() {
        // The screen view is logged only on a change from inactive to active, before the subclass
        // hook runs.
        if(active) {
            return;
        }
        active = true;
        sendScreenLog();
        onTabShown();
    }

    protected void setEmptyText(String text) {
        // Does nothing before onCreateView has found the text view.
        if(emptyTextView != null) {
            emptyTextView.setText(text);
        }
    }

    /**
     * screenName is returned by getScreenName and written to the trace log in onViewCreated.
     */
    public void setScreenInfo(String screenName, String screenSection) {
        this.screenName = screenName;
        this.screenSection = screenSection;
    }

    protected abstract String getGaScreenName();

    public void showFloatingTopButton(AbsListView view, AbsListView.OnScrollListener scrollViewListener) {
        try {
            floatingTopButton = getFloatingTopButton();

            // Returns early when the button is already visible, so repeated scroll callbacks do
            // not reset its visibility.
            if (floatingTopButton.getVisibility() == View.VISIBLE)
                return;
            floatingTopButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.logException("GlobalTopBtn", e);
        }
    }

    // Stops an ongoing fling via reflection on AbsListView's private fling runnable.
    protected void stopFling(AbsListView mListView) {
        // When no fling is running the field is null and nothing happens; any reflection failure,
        // such as a missing private member, is only logged.
        try {
            Field declaredField = AbsListView.class.getDeclaredField("mFlingRunnable");
            declaredField.setAccessible(true);
            Object flingRunnable = declaredField.get(mListView);
            if (flingRunnable != null) {
                Method method = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod("endFling", new Class[0]);
                method.setAccessible(true);
                method.invoke(flingRunnable, new Object[0]);
            }
        } catch (Exception e) {
            LogUtil.logException("BaseTabFragment", e);
        }
    }

    private void sendScreenLog() {
        // Uses the subclass's analytics screen name, not screenName.
        sendGoogleAnalyticsViewLog(getGaScreenName());
    }

    public String getScreenName() {
        return this.screenName;
    }

    public boolean isActive() {
        return active;
    }

}
