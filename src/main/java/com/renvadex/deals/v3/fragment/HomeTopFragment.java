/*
 * Runs the home screen's top navigation bar, with the category/back button, logo, cart, search bar
 * and brand image, and routes each tap to fragment switching, search or login, plus web logging.
 * On every resume, and whenever a RecommendData update arrives, the search field shows a keyword
 * picked at random from the preloaded GNB list. Every data update also re-requests the cart count,
 * which observeCartCount binds to a label once the view exists. showBackButton and
 * showCategoryButton only record the mode while no view exists, and onCreateView applies it.
 * setCurrentTab records the tab type, which also decides how taps are logged, and a long press on
 * the brand image opens the developer screen.
 */
package com.renvadex.deals.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.dev.DevModeActivity;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.model.PreloadData;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.preload.GnbTextAppScheme;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.util.ArrayList;
import java.util.Random;

public class HomeTopFragment extends BaseNetworkFragment implements View.OnClickListener, View.OnTouchListener {

    private ImageButton mSearchButton;
    private ImageView backButton, logoButton;
    /**
     * Tab type set by setCurrentTab; while it is still null, search and brand taps are not
     * web-logged.
     */
    private String mType = null;
    private TextView mSearchbarBtnInput;
    private GnbTextAppScheme.GnbTextArea gnbTextArea;

    private boolean isTouched;
    /**
     * downTime is the wall-clock time of the last ACTION_DOWN on the brand image; secondsDown
     * holds the delay in milliseconds (3000 or 10000) scheduled for devModeRunnable.
     */
    private long downTime = 0,secondsDown = 0;

    final Handler handler = new Handler();

    // 임의 개발자 모드 이동 위한 롱터치
    Runnable devModeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if the finger is still down when the delay ends, because ACTION_UP and
            // ACTION_CANCEL remove the callback; either scheduled delay opens the developer
            // screen.
            if (secondsDown == 10000) {
                openDevMode();
            }else if(secondsDown == 3000){
                openDevMode();
            }
        }
    };

    /**
     * True makes the button open the category menu; false turns it into a back button. It is kept
     * even without a view so onCreateView can apply it.
     */
    private boolean mIsCategory = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.top_fragment_layout, container, false);

        mSearchButton = mRootView.findViewById(R.id.searchbar_btn_search);
        mSearchButton.setOnClickListener(this);

        mRootView.findViewById(R.id.iv_main_bi).setOnTouchListener(this);

        backButton = mRootView.findViewById(R.id.iv_main_top_btn_category_or_back);
        backButton.setOnClickListener(this);

        logoButton = mRootView.findViewById(R.id.iv_top_logo);
        logoButton.setOnClickListener(this);

        // Applies a mode set by showBackButton or showCategoryButton before inflation, when
        // backButton was still null.
        if(mIsCategory) showCategoryButton();
        else showBackButton();

        mRootView.findViewById(R.id.iv_main_top_btn_basket).setOnClickListener(this);

        mSearchbarBtnInput = mRootView.findViewById(R.id.searchbar_btn_input);
        mSearchbarBtnInput.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks a fresh random search keyword every time the fragment comes back to the
        // foreground.
        updateSearchWord();
    }

    /**
     * Only the search icon (true) passes the shown keyword as SEARCH_WORD, and only when it is not
     * empty; tapping the text field opens the search screen blank.
     */
    private void startSearch(Boolean isButtonClicked) {
        // Stays empty if reading the field fails, so no extra is added.
        String keyword = "";
        try {
            keyword = mSearchbarBtnInput.getText().toString();
        } catch (Exception e) {
            LogUtil.logException("HomeTopFragment", e);
        }

        Intent intent = new Intent(getActivity(), SearchV3Activity.class);

        if (isButtonClicked) {
            if (keyword.length() > 0) {
                intent.putExtra("SEARCH_WORD", keyword);
            }
        }
        startActivity(intent);
    }

    private void updateSearchWord() {
        try {
            PreloadData preloadData = ShockingDealsApplication.getInstance().getPreloadData();

            if (mSearchbarBtnInput != null && preloadData != null && preloadData.getGnbTextAppScheme() != null) {
                ArrayList<GnbTextAppScheme.GnbTextArea> list = preloadData.getGnbTextAppScheme().getList();
                if (list != null && !list.isEmpty()) {
                    // nextInt(size) returns 0 to size-1, so with three entries each has a
                    // one-in-three chance; the chosen name becomes the field text and, with the
                    // search description appended, the icon's accessibility label.
                    Random random = new Random();
                    gnbTextArea = list.get(random.nextInt(list.size()));
                    if (gnbTextArea != null) {
                        String btnContentDesc = gnbTextArea.getName() + getResources().getString(R.string.desc_search_item);
                        mSearchButton.setContentDescription(btnContentDesc);
                        mSearchbarBtnInput.setText(gnbTextArea.getName());
                        return;
                    }
                }
            }
            // Reached when the preload data, its list or the chosen entry is missing; the icon
            // gets the generic search description and the field keeps its current text.
            mSearchButton.setContentDescription(getResources().getString(R.string.desc_search_move));
        } catch (Exception e) {
            LogUtil.logException("HomeTopFragment", e);
        }
    }

    @Override
    public View getView() {
        // Returns the root inflated by this class instead of the framework's stored view
        // reference.
        return mRootView;
    }

    @Override
    protected void onChangedData(BaseModel model) {
        // Only RecommendData refreshes the keyword, but every successful update of any model type
        // re-requests the cart item count.
        if (model instanceof RecommendData) {
            updateSearchWord();
        }

        CartInfo cartInfo = CartInfo.getInstance();
        cartInfo.requestItemCount();
    }

    @Override
    protected void onFailedData(BaseModel model) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_top_btn_category_or_back:
                if (mIsCategory) {
                    FragmentController.getInstance().updateCategory("category", false);
                    WebLogController.logDepthPath(getActivity() ,"common", "gnb", "category");
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.iv_top_logo:
                getActivity().onBackPressed();
                break;
            case R.id.iv_main_bi:
                sendMainLog();
                // Brand taps on the "my" tab are not web-logged.
                if (mType != null && !mType.equals("my")) {
                    WebLogController.logDepthPath(getActivity() ,"common", "gnb", "bi");
                }
                break;
            case R.id.iv_main_top_btn_basket:
                // Logged-in users go straight to the cart; otherwise the login page opens, and the
                // listener opens the cart on a later refresh that finds the user logged in.
                if (ShockingDealsApplication.isLogin) {
                    openCart();
                } else {
                    final GlobalWebViewActivity detailActivity = new GlobalWebViewActivity();
                    detailActivity.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
                        @Override
                        public void onDetailRefresh() {
                            if (ShockingDealsApplication.isLogin) {
                                // The listener removes itself first, so later refreshes do not
                                // open the cart again.
                                detailActivity.setDetailRefreshListener(null);
                                openCart();
                            }
                        }
                    });
                    detailActivity.openLoginForDetailRefresh(getActivity(), ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix());
                }
                break;
            case R.id.searchbar_btn_search:
                startSearch(true);
                // The log area follows the current tab: "my", "benefit", or common for any other;
                // with no tab set, the search still opens but nothing is logged.
                if (mType != null){
                    if(mType.equals("my")) {
                        WebLogController.logDepthPath(getActivity(), "myPageArea", "navigationbar", "search");
                    } else if (mType.equals("benefit")) {
                        WebLogController.logDepthPath(getActivity(), "benefitArea", "navigationbar", "search");
                    } else {
                        WebLogController.logDepthPath(getActivity(), "common", "gnb", "search");
                    }
                }


                break;
            case R.id.searchbar_btn_input:
                startSearch(false);
                if (mType != null){
                    if (mType.equals("my")) {
                        WebLogController.logDepthPath(getActivity(), "myPageArea", "navigationbar", "search");
                    } else if (mType.equals("benefit")) {
                        WebLogController.logDepthPath(getActivity(), "benefitArea", "navigationbar", "search");
                    } else {
                        WebLogController.logDepthPath(getActivity(), "common", "gnb", "search");
                    }
                }
                break;
        }

        // Runs after the switch for every click, including ids no case matches.
        GaClickUtil.onClick(v);
    }

    private void openCart() {
        // The cart is shown by switching the fragment controller to its web view category, then
        // logged twice, as a GNB path and as a category menu.
        FragmentController.getInstance().updateCategory("webview", true);
        WebLogController.logDepthPath(getActivity() ,"common", "gnb", "cart");
        WebLogController.logCategoryMenu(mActivity, "cart", "cartDetail");
    }

    private void openDevMode() {
        Intent intent = new Intent(getActivity(), DevModeActivity.class);
        // CLEAR_TOP closes activities above an existing DevModeActivity in its task instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("dev_extra", "0711");
        startActivity(intent);
    }

    private void sendMainLog() {
        // A brand tap returns to the main category.
        FragmentController.getInstance().updateCategory("main", true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart count binding needs getViewLifecycleOwner, which exists only once the view is
        // created, so it runs here and not in onCreateView.
        observeCartCount();

    }

    public void showBackButton() {
        mIsCategory = false;
        // Without a view, only the mode is recorded.
        if(backButton == null) return;
        backButton.setContentDescription(getString(R.string.desc_back_button));
        backButton.setImageResource(R.drawable.selector_btn_gnb_back);
    }

    public void showCategoryButton() {
        mIsCategory = true;
        if(backButton == null) return;
        backButton.setContentDescription(getString(R.string.desc_category_menu_button));
        backButton.setImageResource(R.drawable.selector_btn_gnb_category);
    }

    public void setCurrentTab(String type) {
        this.mType = type;

        try {
            // Before the view exists only the type is stored, and onCreateView does not apply it
            // to the views.
            if(mRootView == null) return;
            // A null type throws here and is only logged, so visibility stays unchanged; "my"
            // hides search and cart and shows the logo, whose tap goes back.
            if(type.equals("my")) {
                mRootView.findViewById(R.id.search_layout).setVisibility(View.GONE);
                mRootView.findViewById(R.id.iv_main_top_btn_basket).setVisibility(View.GONE);
                logoButton.setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.iv_main_top_btn_basket).setVisibility(View.VISIBLE);
                logoButton.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            LogUtil.logException("HomeTopFragment", e);
        }
    }

    private void observeCartCount() {

        try {
            TextView cartCount = mRootView.findViewById(R.id.tv_count_main_top_basket);
            CartInfo.getInstance().observeItemCount(getViewLifecycleOwner(), cartCount);
        }catch (Exception e) {
            LogUtil.logException("HomeTopFragment", e);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // With dev mode enabled the hold needed is 3 seconds; otherwise it is 10 seconds.
                if(DevPreferences.getInstance().isDevModeEnabled(getActivity())){
                    handler.postDelayed(devModeRunnable, 3000); // 3초뒤
                    secondsDown = 3000;
                }else {
                    handler.postDelayed(devModeRunnable, 10000); // 10초뒤
                    secondsDown = 10000;
                }
                downTime = System.currentTimeMillis();

                // Returning true consumes the gesture, so the UP and CANCEL events of the same
                // touch come here.
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pending timer without logging a tap.
                handler.removeCallbacks(devModeRunnable);
                return true;
            case MotionEvent.ACTION_UP:
                // A hold under 3000 ms counts as a tap. For example, a 5000 ms hold with dev mode
                // off is not a tap, and the removal below stops the 10-second timer, so nothing
                // happens.
                long now = System.currentTimeMillis();
                // 3초 이내
                if (now - downTime < 3000) {
                    sendMainLog();
                    GaClickUtil.onClick(v);

                    //BI 배너 클릭 로그
                    if (mType != null && !mType.equals("my")) {
                        WebLogController.logDepthPath(getActivity(), "mainArea", "navigationbar", "bi");
                    }
                }

                // Cancels the timer, so only a hold lasting the full delay opens the developer
                // screen.
                handler.removeCallbacks(devModeRunnable);
                return true;
        }
        // Other actions, such as MOVE, are not consumed.
        return false;
    }
}
