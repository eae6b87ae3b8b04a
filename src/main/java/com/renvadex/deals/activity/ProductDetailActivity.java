/*
 * Shows product detail pages as a stack of detail views layered in one root layout, loads each
 * page's data over the network and drives the option sheet, benefit panel, like button and side
 * fragments around the view on top. A load starts in setupTransitionAndLoad or on reload, goes
 * through requestDetailData and DetailDataTask, and ends in showDetailData, which binds the result
 * and, once the enter transition is done, starts the footer animation that in turn runs
 * OptionDataTask. detailViews and detailDataList share indices, and the top entry is found at
 * viewIndex - removedCount; pushDetail, popStack, popDetailView and removeDetailAt keep these
 * counters in step. The static fromSource and errorFinish carry values from the static start
 * methods to the next view or instance, while the like observer and the event bus subscriber are
 * added and removed across the lifecycle callbacks.
 */
package com.renvadex.deals.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.ProductDetailInfo;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.detail.JProductBenefitView;
import com.renvadex.deals.detail.JProductDetailBasic;
import com.renvadex.deals.detail.JProductDetailView;
import com.renvadex.deals.detail.JProductPurchaseOptionView;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.data.JProductAddGroup;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JProductOption;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.event.DalriLinDetailEventData;
import com.renvadex.deals.util.AppLauncher;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.LikeAddResultData;
import com.renvadex.deals.v2.model.LikeInfoData;
import com.renvadex.deals.v2.model.LikeInfoResponseData;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.LikeController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.data.SharePrdData;
import com.renvadex.deals.v3.fragment.BrowserFragment;
import com.renvadex.deals.v3.model.MyPriceListData;
import com.renvadex.deals.v3.model.cell.ClickCodeInfo;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.model.common.SubCategory;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.braterex.video11st.lite.view.TextureMovieView;

import deals.accesslog.AccessLogManager;
import app.coupon.CouponApplyFragment;
import app.dialog.LikeDialog;
import app.dialog.MyPriceDialog;
import app.web.ScreenSize;
import com.renvadex.deals.v3.util.NetworkUtil;
import dornevan.DornevanManager;
import share.ShareManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Hosts the detail stack and acts both as the click listener for most buttons in the stacked views
 * and as the ProductDetailCallback those views report to.
 */
public class ProductDetailActivity extends BaseActivity implements ProductDetailCallback, View.OnClickListener {
    private static final String TAG = "ProductDetailActivity";
    /**
     * Static so startDetailActivity can set it before the screen or its new intent exists; the
     * next view built by initFirstView or pushDetail copies it with setFrom and the static drops
     * back to 0. onBackPressed reads the copy on the view, where 1 and 2 change what back does,
     * and onNewIntent reads the static.
     */
    private static int fromSource = -1;
    /**
     * Raised when status 804 or 805 sends the user to a web page and closes this screen; the next
     * startDetailActivity call with a null product number clears it and, if called from a
     * GlobalWebViewActivity, finishes that one.
     */
    private static boolean errorFinish = false;
    /**
     * Product number of the page on top; option, like, share and web URLs are built from it, and
     * each successful load replaces it with the number the server returned.
     */
    private String productNo = "";
    /**
     * Product number held before the last successful load; popDetailView copies it back into
     * productNo. Only one earlier number is kept.
     */
    private String previousProductNo = null;
    private ProductDetailActivity thisActivity;
    private Context context;

    /**
     * The detail view on top: binding, like, purchase and back handling all act on it.
     */
    private JProductDetailView currentDetailView;
    /**
     * Loaded results, index-aligned with detailViews. The list object belongs to the application
     * and is cleared by resetDetail, so it outlives this activity.
     */
    private List<JProductDetailData> detailDataList;
    /**
     * Detail views in stack order; entry 0 is the view from the layout, later entries are inflated
     * by pushDetail and added to rootLayout.
     */
    private List<JProductDetailView> detailViews;

    private JProductDetailUrl detailUrl;
    private JProductBenefitView benefitView;

    /**
     * Logical depth of the view on top. It keeps counting past evictions, so the list index is
     * viewIndex - removedCount; for example six pushes with two evictions give viewIndex 6 and
     * list index 4 in a five-entry list.
     */
    private int viewIndex = 0;
    /**
     * Highest depth still held in detailViews. After a back press it stays one above viewIndex
     * while the popped view is kept hidden; the next push to that depth or a second back press
     * removes that view.
     */
    private int prevViewIndex = 0;
    /**
     * Count of views evicted from the bottom of the stack by pushDetail.
     */
    private int removedCount = 0;

    /**
     * Option sheet of the view on top; OptionDataTask and popDetailView take it from the detail
     * view with getJpov.
     */
    private JProductPurchaseOptionView purchaseOptionView = null;
    /**
     * Option and add-group lists of the sheet, passed to the option parser in OptionDataTask. The
     * purchase button does nothing while options is null, except for products with zero selectable
     * and zero input options.
     */
    private List<JProductOption> options;
    private List<JProductAddGroup> addGroups;

    /**
     * True while the option sheet is open; back, the header buttons and the purchase button check
     * it.
     */
    private boolean optionShowing = false;
    private boolean benefitShowing = false;

    private RelativeLayout rootLayout;
    /**
     * Image for the enter transition, from the thumbnail_url extra; while it is null no transition
     * is postponed.
     */
    private String thumbnailUrl;

    private Animation slideOutAnim;
    private Animation slideInAnim;
    private View topFooterView;
    private View gnbView;
    private CouponApplyFragment slideFragment;
    /**
     * Smart option fragment placed in fl_smart_option_detail on the first visible
     * DalriLinDetailEventData; the gift and purchase buttons offer it the press before the option
     * sheet.
     */
    private CouponApplyFragment dalriLinFragment;
    /**
     * Browser fragment for the rental apply page, built lazily by showApplyFragment and kept for
     * later shows and hides.
     */
    private BrowserFragment applyFragment;

    /**
     * Latest result passed to showDetailData. It also marks that a load has happened: while
     * non-null, new results are flagged as refresh data, and the transition listener uses it to
     * bind a result that arrived before the transition ended.
     */
    private JProductDetailData productDetailData;
    /**
     * Largest list index recorded by recordPosition.
     */
    private int lastIndex = -1;

    /**
     * Set from the trtypecd extra or by setTrTypeCd; appended to the next detail request and then
     * cleared, so it goes with one request only.
     */
    private String trTypeCd = null;

    /**
     * Gate for requestLikeInfo; onStop raises it so the next onResume fetches like info once, and
     * a 904 like result raises it for one more fetch.
     */
    private boolean needLikeRefresh = false;
    /**
     * Like state of the product on top, from the detail result or like responses; addLike does
     * nothing while it is null.
     */
    private LikeInfoData likeInfo;
    private LikeDialog likeDialog = null;
    private boolean pushFlag = false;

    /**
     * Login state at the last onCreate, onResume or onStop; a difference seen in onResume triggers
     * a full reload.
     */
    private boolean loginState = false;
    private boolean animationStarted = false; // footer 표시 + 데이터 로드 완료 후 1회만 실행
    private boolean transitionDone = false;   // 화면전환 완료 플래그
    /**
     * True until showDetailData first gets past its transition check, so only the first load waits
     * for the transition.
     */
    private boolean initialLoad = true;

    private EventSubscriber eventSubscriber;
    public static String savedUrl = "";

    /**
     * Recommendation URL from the last fully bound result; OptionDataTask requests it after the
     * options.
     */
    private String recommendApiUrl = null;

    /**
     * Registered with ApiController in onCreate and onResume and removed in onStop; it receives
     * like add results and like info responses and keeps likeInfo and the like button in step.
     */
    private Observer likeObserver = new Observer() {

        // A 904 status sets likeInfo to a liked state with a fixed label, asks for fresh like info
        // and shows the dialog; any other status shows the dialog with the current likeInfo, then
        // takes the like count from the response and logs a like category event.
        private void handleLikeAdd(Object obj) {
            try {
                LikeAddResultData likeAddData = (LikeAddResultData) obj;
                if (likeAddData.getStatus().getCode() == 904) {
                    needLikeRefresh = true;
                    // requestLikeInfo clears the flag again right away, so exactly one like info
                    // request is sent.
                    requestLikeInfo();
                    likeInfo = new LikeInfoData("Y", "찜");
                    showLikeDialog(context, likeInfo);
                } else {
                    // Shown before likeInfo is replaced, so the dialog reflects the state addLike
                    // set just before the request.
                    showLikeDialog(context, likeInfo);

                    LikeAddResultData.Response response = likeAddData.getResponse();
                    if (response != null) {
                        likeInfo = new LikeInfoData("Y", response.getLikeCnt());
                        updateLikeButton();
                    }

                    // Uses the first entry of detailDataList, not the entry of the view on top.
                    if (!detailDataList.isEmpty()) {
                        openCategoryMenu(context,
                                detailDataList.get(0).getPrdNo(),
                                detailDataList.get(0).getProductCategory(),
                                "like"
                        );
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        // A wrong type or a null response chain fails into the catch and leaves likeInfo as it
        // was.
        private void handleLikeInfo(Object obj) {
            try {
                LikeInfoResponseData likeInfoResponseData = (LikeInfoResponseData) obj;
                likeInfo = likeInfoResponseData.getResponse().getLikeInfo();
                updateLikeButton();
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        // One dialog instance is reused; a null likeInfo shows nothing, and a dialog already on
        // screen only gets its liked state updated.
        private void showLikeDialog(Context context, LikeInfoData likeInfo) {
            if (likeInfo != null) {

                try {
                    if (likeDialog == null) {
                        likeDialog = new LikeDialog(context);
                    }

                    likeDialog.setLiked(likeInfo.isLike());
                    if (!likeDialog.isShowing()) {
                        likeDialog.show();
                    }

                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }

            }
        }

        @Override
        public void update(Observable observable, Object data) {
            if (data == null) {
                return;
            }
            try {

                if (data instanceof LikeAddResultData) {
                    handleLikeAdd(data);
                }

                if (data instanceof LikeInfoResponseData) {
                    handleLikeInfo(data);
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    };

    /**
     * Reads the benefit URL from the bfDetailInfo object of the top result's benefit JSON; without
     * one the in-screen panel opens in the given mode, with one the URL opens in the web view.
     * onClick passes modes 1 to 7 by row.
     */
    private void showBenefit(int mode) {
        try {
            // An empty list or a stale index throws here; the catch logs and nothing opens.
            JProductDetailData data = detailDataList.get(viewIndex - removedCount);
            String benefitInfoUrl = "";
            if (data.getBenefitInfoJson() != null) {
                JSONObject detailInfo = data.getBenefitInfoJson().optJSONObject("bfDetailInfo");
                if (detailInfo != null) {
                    benefitInfoUrl = detailInfo.optString("benefitInfoUrl");
                }
            }

            // 혜택 안내 URL 이 없으면 화면 안의 혜택 뷰를 띄우고, 있으면 웹뷰로 연다.
            if (StringUtil.isBlank(benefitInfoUrl)) {
                benefitShowing = true;
                benefitView = (JProductBenefitView) findViewById(R.id.ll_benefit);
                benefitView.setMode(mode);
                benefitView.setBenefitData(data);
                benefitView.setVisibility(View.VISIBLE);
                benefitView.startAnimation(slideInAnim);
                benefitView.setOnClickListener(this);

                // The mask slides in with the panel and keeps its end position because of
                // setFillAfter.
                View mask = rootLayout.findViewById(R.id.view_mask);
                Animation inFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
                inFromBottom.setFillAfter(true);
                mask.setVisibility(View.VISIBLE);
                mask.startAnimation(inFromBottom);
            } else {
                // Example: URL u and product 123 give u?prdNo=123 followed by the shared query
                // parameters, opened as web view type 6.
                GlobalWebViewActivity.openWebView(this, benefitInfoUrl + "?prdNo=" + data.getPrdNo() + ApiController.getInstance().getQueryParams(), 6, null, null);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * False when the fragment was never built or when the visibility check throws.
     */
    private boolean isApplyFragmentVisible() {
        boolean ret = false;

        try {
            if (applyFragment != null) {
                ret = applyFragment.isVisible();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return ret;
    }

    /**
     * Opens the URL as web view type 4 with productNo as it is at call time and the detail title.
     */
    private void openWebUrl(String url) {
        try {
            LogUtil.logDebug(TAG, "GlobalWebView : url = " + url + ", mProductNo = " + productNo);
            GlobalWebViewActivity.openWebView(this, url, 4, productNo, getString(R.string.product_detail));
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Fade used as the window enter transition; the status and navigation bar backgrounds are
     * excluded so they do not fade with the content.
     */
    private static Transition createFadeTransition() {
        Transition transition = new Fade();
        try {
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            transition.excludeTarget(android.R.id.statusBarBackground, true);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return transition;
    }

    /**
     * Puts a new detail view for newProductNo on top. It raises viewIndex, drops a hidden view
     * left at that depth by a back press, evicts the bottom view once the depth reaches 5, and
     * inflates the new view with the first view's layout params so it covers the ones below.
     */
    private void pushDetail(String newProductNo, boolean extraCall) {
        try {
            // 새 위치에 이전 화면이 남아 있으면 제거
            viewIndex += 1;
            // Example: depth 2 popped to 1 leaves prevViewIndex 2; this push makes viewIndex 2
            // again, so the hidden view at index 2 is removed before the new one is added.
            if(viewIndex == prevViewIndex) {
                removeDetailAt(viewIndex);
            } else {
                prevViewIndex = viewIndex;
            }

            // 화면이 5개 이상 쌓이면 가장 오래된 화면 제거
            if (viewIndex >= 5) {
                // Example: the fifth push makes viewIndex 5, index 0 is removed and removedCount
                // becomes 1, so the new view ends at list index 4 of five entries.
                removeDetailAt(0);
                removedCount++;
            }

            currentDetailView = (JProductDetailView) LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.container_product_detail, null);
            currentDetailView.setProductNo(newProductNo);

            // The view keeps the source the screen was started with; resetting the static to 0
            // makes later pushes use the default source.
            currentDetailView.setFrom(fromSource);
            fromSource = 0;

            // Needs detailViews to hold at least one view, the one from the layout.
            RelativeLayout.LayoutParams defaultParam = (RelativeLayout.LayoutParams) detailViews.get(0).getLayoutParams();
            currentDetailView.setLayoutParams(defaultParam);
            // Added invisible and shown afterwards; with extraCall the showing is posted to the
            // main looper, so it happens after the current message finishes.
            currentDetailView.setVisibility(View.INVISIBLE);
            currentDetailView.setOnClickListener(this);
            currentDetailView.setOnProductDetailListener(this);
            detailViews.add(currentDetailView);

            rootLayout.addView(currentDetailView);

            if (extraCall) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            currentDetailView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                });
            } else {
                currentDetailView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Moves the counters down one level. If a popped view is already kept above the top (viewIndex
     * < prevViewIndex), that view is removed first, so at most one hidden view stays: from depth
     * 2, one back leaves viewIndex 1 and prevViewIndex 2, a second back removes list index 2 and
     * leaves 0 and 1.
     */
    private void popStack() {
        try {
            if (viewIndex < prevViewIndex) {
                removeDetailAt(prevViewIndex - removedCount);
                viewIndex--;
                prevViewIndex--;
            } else {
                viewIndex--;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Removes one list index from both lists, calling clean on the view and destroy on the data.
     * Each list is range-checked on its own because a pushed view is added before its result
     * reaches detailDataList.
     */
    private void removeDetailAt(int index) {
        if(index < 0) {
            return;
        }
        try {
            if (index < detailViews.size()) {
                detailViews.get(index).clean();
                rootLayout.removeView(detailViews.get(index));
                detailViews.remove(index);
            }

            if (index < detailDataList.size()) {
                detailDataList.get(index).destroy();
                detailDataList.remove(index);
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Builds the detail URL and fetches it asynchronously with EUC-KR decoding, then hands the
     * body to DetailDataTask for parsing off the main thread. With showProgress the realTimeYn=Y
     * flag is added; onActivityResult uses that for its reload.
     */
    private void requestDetailData(final String productNo, boolean showProgress) {
        try {
            // Offline, an error dialog opens whose OK runs onBackPressed, and no request is sent.
            if (!NetworkUtil.isConnected(getApplicationContext())) {
                showErrorDialog(getString(R.string.message_start_network_disconnect));
                return;
            }
            String url = HURLManager.PRODUCT_DETAIL_JSON_URL + "?prdNo=" + productNo + ApiController.getInstance().getQueryParams();
            // Example: trTypeCd T1 appends &trTypeCd=T1 to this request only, because the field is
            // cleared right after.
            if (trTypeCd != null) {
                url += "&trTypeCd=";
                url += trTypeCd;
                LogUtil.logDebug(TAG, "getDetailData TrTypeCd = " + trTypeCd);
                trTypeCd = null;
            }
            if (showProgress) {
                url += "&realTimeYn=Y";
            }
            LogUtil.logDebug(TAG, "detail URL : " + url);

            new RequestUtil().setCharset("euc-kr")
                    .getString2(url, new RequestUtil.StringCallback() {

                        // Errors are only logged: no dialog is shown and the screen keeps what it
                        // had.
                        @Override
                        public void onError(String error) {
                            try {
                                LogUtil.logWarning("StringRequest", "onErrorResponse " + error);
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // A null body arrives as params[1] == null, which makes the task
                                // download the page itself.
                                new ProductDetailActivity.DetailDataTask().execute(productNo, response);
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Turns a detail response into JProductDetailData in the background and dispatches on its
     * status code on the main thread. It is run with (productNo, body); a null body makes it
     * download the page with DeviceUtil.httpGet first.
     */
    private class DetailDataTask extends AsyncTask<String, Void, JProductDetailData> {

        @Override
        protected JProductDetailData doInBackground(String... params) {
            if(params[1] == null) {
                return fetchDetailData(params[0]);
            } else {
                return parseDetailData(params[0], params[1]);
            }
        }

        /**
         * The new data is numbered with the current list size, the index it takes when
         * showDetailData adds it. After parsing, a request to the ADD_LAST_PRODUCT URL is sent
         * with no callback. A parse exception is logged and the partly filled object is still
         * returned.
         */
        private JProductDetailData parseDetailData(String prdNo, String response) {
            JProductDetailData detailData = null;
            if(response == null) {
                return null;
            }

            try {
                detailData = new JProductDetailData(detailDataList.size());
                if (productDetailData != null) {
                    detailData.setIsRefreshData(true);
                }
                SJSONParser.getInstance().parseProductDetailJSON(response, detailData, detailUrl);

                String reqUrl = HURLManager.ADD_LAST_PRODUCT + "&prdNo=" + prdNo;
                new RequestUtil().setCharset("euc-kr").getString2(reqUrl, null);
            } catch (Exception e) {
                LogUtil.logErrorWithException(TAG, "getDetailData Exception: " + e.getLocalizedMessage(), e);
            }

            return detailData;
        }

        /**
         * Same as parseDetailData but downloads synchronously first and consumes trTypeCd; a null
         * download returns null, which reaches showDetailData as a failed load.
         */
        private JProductDetailData fetchDetailData(String productNo) {
            JProductDetailData detailData = null;

            try {
                String url = HURLManager.PRODUCT_DETAIL_JSON_URL + "?prdNo=" + productNo + ApiController.getInstance().getQueryParams();
                if (trTypeCd != null) {
                    url += "&trTypeCd=";
                    url += trTypeCd;
                    trTypeCd = null;
                }

                String response = DeviceUtil.httpGet(url);

                if (response == null) {
                    return null;
                }

                detailData = new JProductDetailData(detailDataList.size());
                if (productDetailData != null) {
                    detailData.setIsRefreshData(true);
                }

                SJSONParser.getInstance().parseProductDetailJSON(response, detailData, detailUrl);

                String reqUrl = HURLManager.ADD_LAST_PRODUCT + "&prdNo=" + productNo;
                new RequestUtil().setCharset("euc-kr").getString2(reqUrl, null);

            } catch (Exception e) {
                LogUtil.logErrorWithException(TAG, "getDetailData Exception: " + e.getLocalizedMessage(), e);
            }
            return detailData;
        }

        @Override
        protected void onPostExecute(JProductDetailData result) {
            try {
                super.onPostExecute(result);

                if (result != null) {
                    if (result.getStatusCode() == 201) {
                        GlobalWebViewActivity.openWebView(ProductDetailActivity.this, result.getWebLinkUrl(), 2, productNo, getString(R.string.product_detail), false, true);
                        onBackPressed();
                        return;
                    } else if (result.getStatusCode() == 202) {
                        ProductDetailActivity.this.showWebLinkDialog(result.getWebLinkUrl(), result.getD_message());

                        return;

                    } else {
                        previousProductNo = productNo;
                        productNo = result.getPrdNo();

                        // Results after the first are flagged so showDetailData only refreshes the
                        // option, price and coupon areas.
                        if (productDetailData != null) {
                            result.setIsRefreshData(true);
                        }
                    }
                }

                showDetailData(result);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        protected void onCancelled() {
            LogUtil.logDebug(TAG, "cancelled!");
            super.onCancelled();
        }
    }

    /**
     * Stores the result, holds the first load until the transition ends, adds the result to
     * detailDataList, then either refreshes the option sheet for refresh data or binds the whole
     * view and branches on status: 200 binds and starts the footer animation, 804 and 805 open the
     * error URL and finish, 809 offers a move, anything else shows the server message or a generic
     * error.
     */
    private void showDetailData(JProductDetailData result) {
        // 자식 docView 에 새로운 데이터를 알려준다.
        try {
            productDetailData = result;

            // 첫 로드는 화면전환이 끝난 뒤에 표시
            if (!transitionDone && initialLoad) {
                return;
            }

            // Example: a null result on a later load lands here and the error dialog's OK runs
            // onBackPressed.
            if (result == null || currentDetailView == null) {
                showErrorDialog(getResources().getString(R.string.product_detail_error));
                return;
            }

            initialLoad = false;

            // Added before the refresh check, so refresh results also take a slot in the list.
            detailDataList.add(result);

            if (result.isRefreshData()) {
                // Without an option sheet a refresh result changes nothing on screen.
                if (purchaseOptionView != null) {
                    purchaseOptionView.setjProductDetailData(productDetailData);
                    purchaseOptionView.onResume();

                    // 마이가격
                    currentDetailView.initMyPrice();
                    // 쿠폰다운로드
                    currentDetailView.initCouponDownloadArea(result.getCouponDownloadInfoJson());
                    hideNoData();
                }
                return;
            }

            likeInfo = result.getLikeInfoData();

            currentDetailView.setProductDetailData(result);
            if(result.getRecommendItemForReco() != null) {
                recommendApiUrl = result.getRecommendItemForReco().getApiUrl();
            }

            if (result.getStatusCode() == 200) {
                trackCategoryView(context, result.getPrdNo(), result.getProductCategory());
                hideNoData();
                currentDetailView.setMypriceExtraParams(result.getMypriceExtraParams());
                currentDetailView.setDetailData(detailUrl);
                setWishlistClick();
                currentDetailView.setReviewCount();
                benefitView = (JProductBenefitView) findViewById(R.id.ll_benefit);
                benefitView.setjProductDetailData(result);

                startPendingAnimation();

            } else if (result.getStatusCode() == 804 || result.getStatusCode() == 805) {
                // errorFinish lets the next startDetailActivity call with a null product close the
                // web view opened here.
                errorFinish = true;
                openWebUrl(result.getErrResponse());
                thisActivity.finish();
            } else if (result.getStatusCode() == 809) {
                // The move dialog runs onBackPressed when it is dismissed, whichever button was
                // used.
                showMoveDialog(result);
            } else {
                trackCategoryView(context, result.getPrdNo(), result.getProductCategory());
                hideNoData();

                if (StringUtil.isNotBlank(result.getD_message())) {
                    showErrorDialog(result.getD_message());
                } else {
                    showErrorDialog(getResources().getString(R.string.product_detail_error));
                }
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Started from startPendingAnimation. In the background it downloads the option JSON and
     * passes it with the top sheet's lists to the parser; on the main thread it binds the purchase
     * button, slides in the option bar and then requests recommendations.
     */
    private class OptionDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            LogUtil.logDebug(TAG, "start DownloadOptionData");
            return loadOptionData();
        }

        /**
         * Returns false without a request when the index has no result yet, when product info is
         * not loaded or when no view sits at the index. The boolean is only logged by
         * onPostExecute.
         */
        private boolean loadOptionData() {
            boolean result = false;
            try {
                int idx = viewIndex - removedCount;
                if (idx >= detailDataList.size()) {
                    return false;
                }

                JProductDetailData productDetailData = detailDataList.get(idx);

                if (productDetailData != null) {

                    if (!productDetailData.getProductInfoLoaded()) {
                        return false;
                    }

                    if (idx >= detailViews.size()) {
                        return false;
                    }

                    purchaseOptionView = detailViews.get(idx).getJpov();
                    if (purchaseOptionView != null) {
                        purchaseOptionView.setMypriceExtraParams(productDetailData.getMypriceExtraParams());
                    }
                    try {
                        // Uses the productNo field as it is when the task runs.
                        String optionJson = DeviceUtil.httpGet(detailUrl.getOptionUrl(productNo));

                        // options and addGroups are pointed at the sheet's own lists, which the
                        // parser receives; with no sheet they keep their earlier values.
                        if (purchaseOptionView != null) {
                            options = purchaseOptionView.getListOption();
                            addGroups = purchaseOptionView.getListAddGroup();
                        }

                        result = SJSONParser.getInstance().parseProductOptionJSON(optionJson, options, addGroups);
                    } catch (Exception e) {
                        LogUtil.logErrorWithException(TAG, "getOptionData Exception: " + e.getLocalizedMessage(), e);
                    }
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            LogUtil.logDebug(TAG, "result = " + result);

            try {
                bindPurchaseButton();
                showOptionLayout();
            } catch (Exception e) {
                LogUtil.logErrorWithException(TAG, "setpurchase btn : " + e.getLocalizedMessage(), e);
            }

            try {
                loadRecommendList();
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }


        /**
         * Skipped when no recommendation URL was bound; a response is parsed into the top view's
         * data and its image list footer is rebuilt, and request errors are ignored.
         */
        private void loadRecommendList() {
            try {
                if(recommendApiUrl != null) {
                    new RequestUtil().setCharset("euc-kr").getString2(recommendApiUrl,
                            new RequestUtil.StringCallback() {
                                @Override
                                public void onError(String error) {

                                }
                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {
                                        try {
                                            SJSONParser.getInstance().parseDetailRecommendList(response, currentDetailView.getjProductDetailData());
                                            currentDetailView.setDetailImageListFooter();
                                        } catch (Exception e) {
                                            LogUtil.logException(TAG, e);
                                        }
                                    }
                                }
                            }
                    );
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        /**
         * Label order: immaterial products get the download text, then rentals the rental text,
         * then the purchase text. The prime icon and the tooltip read the productDetailData field,
         * while the label reads the top view's data; a blank notification hides the tooltip.
         */
        private void bindPurchaseButton() {
            try {
                ImageButton btnPurchase = (ImageButton) currentDetailView.findViewById(R.id.btn_purchase);
                btnPurchase.setOnClickListener(ProductDetailActivity.this);

                TextView txtPurchase = (TextView) currentDetailView.findViewById(R.id.tv_detail_main_bottom_purchase_txt);
                if (currentDetailView.getjProductDetailData() != null) {

                    if (currentDetailView.getjProductDetailData().isImmaterialProduct()) {
                        txtPurchase.setText(getString(R.string.btn_download));
                    } else if (currentDetailView.getjProductDetailData().getRentalPrdYn()) {
                        txtPurchase.setText(getString(R.string.btn_rental));
                    } else {
                        txtPurchase.setText(getString(R.string.btn_purchase));
                    }
                    if (productDetailData.isPrimeProduct()) {
                        txtPurchase.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.a_11_prime), null, null, null);
                    }

                    View tooltipView = currentDetailView.findViewById(R.id.tooltip_view);
                    if (StringUtil.isNotBlank(productDetailData.getBuyButtonNotification())) {
                        tooltipView.setVisibility(View.VISIBLE);

                        TextView txtTooltip = (TextView) tooltipView.findViewById(R.id.tooltip_text);
                        txtTooltip.setText(productDetailData.getBuyButtonNotification());
                    } else {
                        tooltipView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        /**
         * Slides in ll_option over 300 ms; a missing view is skipped.
         */
        private void showOptionLayout() {
            try {
                View optionLayout = ProductDetailActivity.this.findViewById(R.id.ll_option);
                if (optionLayout != null) {
                    optionLayout.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(optionLayout.getContext(), R.anim.slide_in_bottom);
                    anim.setDuration(300);
                    optionLayout.startAnimation(anim);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    /**
     * Returns null when there is no footer view, which makes startPendingAnimation skip the option
     * task and the like update.
     */
    private Animation fadeInFooter() {
        Animation anim = null;
        try {
            if (topFooterView != null) {
                topFooterView.setVisibility(View.VISIBLE);
                anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(300);
                topFooterView.startAnimation(anim);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return anim;
    }

    /**
     * Runs its body once per animationStarted reset, and only once a result is stored and the
     * transition is done. OptionDataTask starts with the fade, and the like button is updated when
     * the fade ends.
     */
    private void startPendingAnimation() {
        try {
            // 데이터 준비 완료 + 화면전환 완료 후 애니메이션 1회 실행
            if (productDetailData != null && !animationStarted && transitionDone) {
                animationStarted = true;
                Animation anim = fadeInFooter();
                updateCategoryVisibility();
                if (anim != null) {
                    new OptionDataTask().execute();
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                updateLikeButton();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Decides when the first load starts. On Lollipop or later with a thumbnail URL and the
     * extra_animation extra, the enter transition is postponed until the thumbnail view is about
     * to draw, the load starts at that point and the result waits for onTransitionEnd. Otherwise
     * the thumbnail is hidden, the pager shown, transitionDone set and the load started at once.
     */
    private void setupTransitionAndLoad() {
        try {
            ImageView thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
            final ViewPager pager = (ViewPager) findViewById(R.id.vp_product_img);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    thumbnailUrl != null &&
                    getIntent().hasExtra("extra_animation")) {
                // Holds the window transition until startPostponedEnterTransition runs in the
                // pre-draw listener below.
                postponeEnterTransition();
                final BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(thumbnail.getContext(),
                        thumbnailUrl,
                        thumbnail);
                BranchImageLoader.getInstance().loadImage(request);

                TransitionManager.beginDelayedTransition(rootLayout);
                // The pager stays hidden under the thumbnail until the window transition ends.
                getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        try {
                            pager.setVisibility(View.VISIBLE);
                            transitionDone = true;
                            // 데이터가 먼저 도착한 경우 여기서 표시
                            if (productDetailData != null) {
                                showDetailData(productDetailData);
                            }
                        } catch (Exception ex) {
                            LogUtil.logException(TAG, ex);
                        }
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
                if (thumbnailUrl != null) {
                    thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            try {
                                // The listener removes itself so the transition start and the load
                                // happen on the first pre-draw only; returning true lets that
                                // frame draw.
                                thumbnail.getViewTreeObserver().removeOnPreDrawListener(this);
                                startPostponedEnterTransition();
                                // Skips the load if a result is already stored, for example one
                                // passed in the ProductDetailData extra.
                                if (productDetailData == null) {
                                    loadDetail(productNo);
                                }
                            } catch (Exception ex) {
                                LogUtil.logException(TAG, ex);
                            }
                            return true;
                        }
                    });
                } else {
                    // 썸네일 없는 경우 transition 대기 건너뜀
                    transitionDone = true;
                    if (productDetailData == null) {
                        loadDetail(productNo);
                    }
                }
            } else {
                thumbnail.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                transitionDone = true;
                loadDetail(productNo);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * True only when the product's one-click flag is Y and the FIRST_PURCHASE preference is still
     * unset; goPurchase2 sets that preference on every order, so later orders go without the
     * one-click type.
     */
    private boolean isOneClickPromotion() {
        boolean ret = false;
        try {
            if (productDetailData.getOneClickPromotionYn() != null && "Y".equals(productDetailData.getOneClickPromotionYn())) {
                boolean isFirst = getPrefBoolean("FIRST_PURCHASE", this);
                if (!isFirst) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return ret;
    }

    /**
     * Builds the order URL from the detail order URL, or from the URL the option sheet sent plus
     * '?', followed by the selected options and optional flags. Example: sent URL s and params a=1
     * give s?a=1; without a sent URL a first one-click order adds &ordType=ONECLICK.
     */
    private void goPurchase2(String param, String additionalSentUrl) {
        try {
            String orderUrl;

            if (additionalSentUrl == null) {
                orderUrl = detailUrl.getOrderUrl();
            } else {
                orderUrl = additionalSentUrl + "?";
            }

            LogUtil.logDebug(TAG, "goPurchase(" + param + ")");

            // 선택한 옵션과 수량
            String reqUrl = param;

            if (additionalSentUrl == null) {
                if (isOneClickPromotion() && purchaseOptionView.hasNotSyrupCoupon()) {
                    reqUrl += "&ordType=ONECLICK";
                }
            }

            if (currentDetailView != null
                    && currentDetailView.getjProductDetailData() != null
                    && currentDetailView.getjProductDetailData().getTrTypeCd() != null
                    && currentDetailView.getjProductDetailData().getTrTypeCd().length() > 0) {
                reqUrl += "&trTypeCd=";
                reqUrl += currentDetailView.getjProductDetailData().getTrTypeCd();
                LogUtil.logDebug(TAG, "goPurchase TrTypeCd = " + currentDetailView.getjProductDetailData().getTrTypeCd());
            }

            // Written before the order page opens, so the one-click type is only added until the
            // first order attempt.
            saveBooleanPref("FIRST_PURCHASE", true, this);

            String strUrl = orderUrl + reqUrl;
            LogUtil.logDebug(TAG, "goPurchase = " + strUrl);
            DevPreferences.getInstance().doNothing(strUrl);
            GlobalWebViewActivity.openWebView(this, strUrl, 2, productNo, getString(R.string.product_detail));
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Appends trTypeCd from the top view's data; a cart URL without '?' gets one first, so cart
     * becomes cart?&trTypeCd=T1, and the URL opens as web view type 2.
     */
    private void goCart() {
        try {
            String cartUrl = ShockingDealsApplication.getInstance().getPrefixArea().getCartListPrefix();

            if (currentDetailView != null
                    && currentDetailView.getjProductDetailData() != null
                    && currentDetailView.getjProductDetailData().getTrTypeCd() != null
                    && currentDetailView.getjProductDetailData().getTrTypeCd().length() > 0) {
                if (cartUrl.contains("?") == false) {
                    cartUrl += "?";
                }

                cartUrl += "&trTypeCd=";
                cartUrl += currentDetailView.getjProductDetailData().getTrTypeCd();
                LogUtil.logDebug(TAG, "goCart TrTypeCd = " + currentDetailView.getjProductDetailData().getTrTypeCd());
            }

            LogUtil.logDebug(TAG, "goCart = " + cartUrl);
            DevPreferences.getInstance().doNothing(cartUrl);
            GlobalWebViewActivity.openWebView(this, cartUrl, 2, productNo, getString(R.string.product_detail));
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Opens the plain cart URL without trTypeCd; used by the header cart button.
     */
    private void openCart() {
        try {
            GlobalWebViewActivity.openWebView(this, ShockingDealsApplication.getInstance().getPrefixArea().getCartListPrefix(),
                    2, productNo, getString(R.string.product_detail));
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Opens the top view's option sheet in mode 2 for immaterial products, 1 for gifts and 0
     * otherwise, and wires its callbacks: login opens the login page, an option change closes the
     * sheet and goes to the order page, completion closes it and goes to the cart. A gift request
     * on a sheet with add options asks first through showAddOptionDialog.
     */
    private void showPurchaseOption(boolean isGift) {

        try {
            View tooltipView = currentDetailView.findViewById(R.id.tooltip_view);
            tooltipView.setVisibility(View.GONE);

            LogUtil.logDebug(TAG, "showPurchaseOption()!!");

            // purchaseOptionView is only set once OptionDataTask or popDetailView has run.
            if (purchaseOptionView == null) {
                LogUtil.logWarning(TAG, "Option view (null) open failed");
                return;
            }
            ClickCodeInfo clickCodeInfo;
            if (isGift) {
                clickCodeInfo = new ClickCodeInfo("MASI0202", "MASI02", "MASD");
                AccessLogManager.getInstance().logClick(clickCodeInfo);

                if (purchaseOptionView.isAddOption()) {
                    showAddOptionDialog();
                    return;
                }
            } else {
                clickCodeInfo = new ClickCodeInfo("MASI0201", "MASI02", "MASD");
                AccessLogManager.getInstance().logClick(clickCodeInfo);
            }

            optionShowing = true;

            int idx = viewIndex - removedCount;
            if (idx >= detailDataList.size()) {
                return;
            }

            JProductDetailData productDetailData = detailDataList.get(idx);

            // Results with status 786 or 787 leave the sheet unfilled and hidden.
            if (productDetailData.getStatusCode() == 786 || productDetailData.getStatusCode() == 787) {
                return;
            }

            purchaseOptionView.setOptionData(productDetailData, detailUrl);

            // The drawer handle closes the sheet through onClick, except on rental products.
            if (this.productDetailData != null && !this.productDetailData.getRentalPrdYn()) {
                purchaseOptionView.findViewById(R.id.img_drawer).setOnClickListener(ProductDetailActivity.this);
            }

            // The sheet receives the GNB's measured height as its minimum value.
            purchaseOptionView.setiMinimumValue(gnbView.getMeasuredHeight());
            purchaseOptionView.setVisibility(View.VISIBLE);

            purchaseOptionView.setOnInsertCart(new JProductPurchaseOptionView.OptionCallback() {

                @Override
                public void onLoginRequired() {
                    try {
                        if (!ShockingDealsApplication.isLogin) {
                            String url = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                            GlobalWebViewActivity.openWebView(ProductDetailActivity.this, url, 1, productNo, getString(R.string.product_detail));
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onOptionChanged(String params, String sentUrl) {
                    try {
                        hidePurchaseOption(true);
                        goPurchase2(params, sentUrl);
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        hidePurchaseOption(true);
                        goCart();
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            });

            if (productDetailData.isImmaterialProduct()) {
                purchaseOptionView.setMode(2);
            } else if (isGift) {
                purchaseOptionView.setMode(1);
            } else {
                purchaseOptionView.setMode(0);
            }

            clickCodeInfo = new ClickCodeInfo("MASI0200", "MASI02", "MASD");
            AccessLogManager.getInstance().logClick(clickCodeInfo);

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Starts a new stack for productNo: a fresh view list, the application's shared data list
     * cleared, and the layout's first view registered at index 0. viewIndex, prevViewIndex and
     * removedCount are left as they are.
     */
    private void resetDetail(String productNo) {
        try {
            this.productNo = productNo;
            detailViews = new ArrayList<JProductDetailView>();
            detailDataList = ((ShockingDealsApplication) getApplication()).mListProductDetailData;
            detailDataList.clear();
            initFirstView(productNo);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private void loadDetail(String productNo) {
        requestDetailData(productNo, false);
    }

    /**
     * Sends one like info request each time the flag is raised; the answer arrives through
     * likeObserver.
     */
    private void requestLikeInfo() {
        try {
            if (needLikeRefresh) {
                needLikeRefresh = false;
                String productUrl = HURLManager.GET_LIKE_INFO + "prdNo=" + productNo;
                ApiController.getInstance().requestPlain(productUrl, LikeInfoResponseData.class);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * A null category list leaves ll_category as it is, an empty one hides it, and otherwise it
     * fades in over 300 ms.
     */
    private void updateCategoryVisibility() {
        try {
            List<JProductDetailData.JProductCategory> categories = productDetailData.getProductCategory();

            if (categories == null) {
                return;
            }

            View category = findViewById(R.id.ll_category);

            if (categories.isEmpty()) {
                category.setVisibility(View.GONE);
            } else {
                category.setVisibility(View.VISIBLE);
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(300);
                category.startAnimation(anim);
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void goPage(int orderCartSeq, int coBuyPrdSeq) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.logDebug(TAG, "onCreate() : savedInstanceState = " + savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent().hasExtra("extra_animation")) {
                Transition enterTransition = createFadeTransition();
                enterTransition.setDuration(300);
                getWindow().setEnterTransition(enterTransition);
            }
            super.onCreate(savedInstanceState);

            //clean task 로 앱 재시작
            if (savedInstanceState != null) {
                Intent intent = new Intent(ProductDetailActivity.this, MainV3Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }

            context = this;
            thisActivity = this;
            // Added again in onResume; onStop removes it.
            ApiController.getInstance().addObserver(likeObserver);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_product_detail, null);
            setContentView(rootLayout);

            if (getIntent().hasExtra("push")) {
                pushFlag = getIntent().getBooleanExtra("push", false);
            }

            detailUrl = new JProductDetailUrl();

            if (getIntent().hasExtra("thumbnail_url")) {
                thumbnailUrl = getIntent().getStringExtra("thumbnail_url");
            }

            if (getIntent().hasExtra("trtypecd")) {
                trTypeCd = getIntent().getStringExtra("trtypecd");
            }

            // Extras are tried in the order productNo, prdNo, PID; with none of them the product
            // number is null.
            if (getIntent().hasExtra("productNo")) {
                resetDetail(getIntent().getStringExtra("productNo"));
            } else if (getIntent().hasExtra("prdNo")) {
                resetDetail(getIntent().getStringExtra("prdNo"));
            } else {
                resetDetail(getIntent().getStringExtra("PID"));
            }

            // A passed-in result makes the first load count as refresh data and replaces detailUrl
            // with the one it carries.
            if (getIntent().hasExtra("ProductDetailData")) {
                productDetailData = (JProductDetailData) getIntent().getSerializableExtra("ProductDetailData");
                detailUrl = productDetailData.getjProductDetailUrl();
            }

            recordPosition();

            WebLogController.logCategoryMenu(this, "itemdetail", "home");

            TextView tvTitle = (TextView) this.findViewById(R.id.tv_header_title);
            tvTitle.setText(R.string.product_detail);

            this.findViewById(R.id.btn_top_type_title_back).setOnClickListener(this);
            this.findViewById(R.id.iv_btn_top_type_title_basket).setOnClickListener(this);
            this.findViewById(R.id.iv_btn_top_type_title_search).setOnClickListener(this);
            this.findViewById(R.id.iv_exit).setOnClickListener(this);

            // The smart option drawer takes the click when it is added and the product uses it.
            // Otherwise the gift purchase sheet opens.
            this.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GaClickUtil.onClick(v);
                        boolean dalriLin = false;

                        try {
                            if (dalriLinFragment != null && dalriLinFragment.isAdded()) {
                                // Any failure here, such as missing product info, falls through to
                                // the gift sheet.
                                if (currentDetailView.getjProductDetailData().getProductDetailInfo().isDalriLin()) {
                                    dalriLin = dalriLinFragment.showOptionDrawer(true);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }

                        if (!dalriLin) {
                            showPurchaseOption(true);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            });

            gnbView = findViewById(R.id.rl_main_gnb);
            loginState = ShockingDealsApplication.isLogin;

            topFooterView = findViewById(R.id.rl_detail_top_footer);

            setupTransitionAndLoad();

            slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
            slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);

            // Binds the cart count badge in the header to CartInfo.
            CartInfo.getInstance().observeItemCount(this, (TextView) findViewById(R.id.tv_count_main_top_basket));

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new subscriber registers with the event bus on each start; onStop unregisters it.
        eventSubscriber = new EventSubscriber();
    }

    /**
     * Receives event bus events while the activity is started; the bus calls the public onEvent
     * methods by parameter type.
     */
    public class EventSubscriber {

        private de.greenrobot.event.EventBus bus;

        public EventSubscriber() {
            try {
                bus = de.greenrobot.event.EventBus.getDefault();
                bus.register(this);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        public void unregisterBus() {
            try {
                bus.unregister(this);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        /**
         * Rental items open the apply page with the item's script. Other items close the smart
         * option panel (its hiding shows the GNB again), open the option sheet if it is closed and
         * then pass the tagging on.
         */
        public void onEvent(ProductDetailInfo.OptTaggingItem item) {

            if (item != null) {

                try {
                    if (item.isRental) {
                        showApplyFragment(productDetailData.getRentalOptUrl(), item.scriptStmt, true);
                    } else {
                        if (dalriLinFragment != null && dalriLinFragment.isAdded()) {
                            dalriLinFragment.hideWithAnimation();
                        }
                        if (!optionShowing) {
                            showPurchaseOption(item.isGiftMode());
                        }
                        if (purchaseOptionView != null) {
                            purchaseOptionView.setOptTaggingEvent(item);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }
        }

        /**
         * A visible event hides the GNB, adds or updates the smart option fragment with the label
         * as its URL and hands it the GNB to show again later; a hidden event only hides the
         * fragment.
         */
        public void onEvent(DalriLinDetailEventData data) {
            try {
                if (data.visible) {
                    if (gnbView != null) {
                        gnbView.setVisibility(View.GONE);
                    }

                    showDalriLinFragment(data.label);

                    if (dalriLinFragment != null) {
                        dalriLinFragment.setOptionDrawerView(gnbView);
                    }
                } else {
                    if (dalriLinFragment != null && dalriLinFragment.isAdded()) {
                        dalriLinFragment.hideWithAnimation();
                    }
                }

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }


        /**
         * Drops the whole stack and loads data.getPrdNo() into the first view: pushed views leave
         * the layout, the counters and flags go back to their start values, the option sheet is
         * reset, resetDetail rebuilds the lists and the load starts. transitionDone and
         * initialLoad keep their values, so the new result binds without waiting, and with
         * productDetailData null it gets a full bind and a new footer animation.
         */
        public void onEvent(JProductDetailBasic.JProductDetailBasicEventData data) {

            try {
                // Pushed views leave the screen; the first one, from the layout, is reloaded.
                for (JProductDetailView view : detailViews) {
                    if (view.getId() != R.id.rl_product_detail) {
                        rootLayout.removeView(view);
                    }
                }
                detailViews = null;
                detailDataList = null;
                benefitView = null;
                options = null;
                addGroups = null;
                viewIndex = 0;
                prevViewIndex = 0;
                removedCount = 0;
                productNo = "";
                previousProductNo = null;
                optionShowing = false;
                benefitShowing = false;
                fromSource = -1;
                lastIndex = -1;
                detailUrl = new JProductDetailUrl();
                errorFinish = false;
                trTypeCd = null;
                savedUrl = "";
                needLikeRefresh = false;
                likeDialog = null;
                pushFlag = false;
                loginState = false;
                animationStarted = false;
                productDetailData = null;

                if (currentDetailView != null) {
                    currentDetailView.scrollTop();
                }

                purchaseOptionView.refreshInit();
                purchaseOptionView.init(ProductDetailActivity.this.context);

                resetDetail(data.getPrdNo());

                hideNoData();
                hidePurchaseOption(true);
                loadDetail(data.getPrdNo());

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }

        /**
         * Creates the fragment once with isDalriLin set, updates its URL on every call and adds it
         * only when not yet added; commitAllowingStateLoss lets this run after the state is saved.
         */
        private void showDalriLinFragment(String optionUrl) {
            try {
                if (dalriLinFragment == null) {
                    dalriLinFragment = new CouponApplyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDalriLin", true);
                    dalriLinFragment.setArguments(bundle);
                }

                dalriLinFragment.setUrl(optionUrl);

                if (!dalriLinFragment.isAdded()) {
                    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.fl_smart_option_detail, dalriLinFragment);
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }


    }

    @Override
    public void onQnAReload() {

    }

    @Override
    protected void onPause() {
        try {
            super.onPause();

            if (isFinishing()) {
                LogUtil.logDebug(TAG, "onPause(), finishing == true");
            } else {
                LogUtil.logDebug(TAG, "onPause(), finishing == false");
            }

            // Pauses any playing movie view and the top view's timer; onResume resumes the timer.
            TextureMovieView.pauseActiveView();

            if (currentDetailView != null) {
                currentDetailView.pauseTimer();
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            ApiController.getInstance().addObserver(likeObserver);

            // Only sends a request after onStop or a 904 like result raised needLikeRefresh.
            requestLikeInfo();

            String screen = getResources().getString(R.string.ga_screen_product) + " : ";
            logScreen(screen + productNo);

            // A login change while away rebuilds the stack from the intent and reloads.
            if (loginState != ShockingDealsApplication.isLogin) {
                showNoData();

                if (getIntent().hasExtra("productNo")) {
                    resetDetail(getIntent().getStringExtra("productNo"));
                } else if (getIntent().hasExtra("prdNo")) {
                    resetDetail(getIntent().getStringExtra("prdNo"));
                } else {
                    resetDetail(getIntent().getStringExtra("PID"));
                }
                // productNo was set by resetDetail just above.
                loadDetail(productNo);
            }

            if (purchaseOptionView != null) {
                purchaseOptionView.resumeView();
            }

            // New baseline for the next login comparison.
            loginState = ShockingDealsApplication.isLogin;

            if (currentDetailView != null) {
                currentDetailView.resumeTimer();
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        try {
            if (currentDetailView != null) {
                currentDetailView.hideDetailImgWebView();
            }

            // Raised so the next onResume refreshes like info; the bus and the like observer are
            // released below while the screen is not visible.
            needLikeRefresh = true;
            if (eventSubscriber != null) {
                eventSubscriber.unregisterBus();
            }
            super.onStop();
            ApiController.getInstance().removeObserver(likeObserver);
            loginState = ShockingDealsApplication.isLogin;
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (detailViews != null) {
                for (JProductDetailView detailView : detailViews) {
                    detailView.clean();
                }
            }

            if (detailDataList != null) {
                for (JProductDetailData detailData : detailDataList) {
                    if (detailData != null) {
                        detailData.destroy();
                    }
                }
            }

            releaseView(findViewById(R.id.rl_detail_root));

            System.gc();

            if (purchaseOptionView != null) {
                purchaseOptionView.onActivityDestroy();
            }
            // Every stacked view has its own option sheet on the bus.
            if (detailViews != null) {
                for (JProductDetailView view : detailViews) {
                    if (view.getJpov() != null) {
                        view.getJpov().onActivityDestroy();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        super.onDestroy();
    }

    /**
     * Depth-first: a view's background drawable loses its callback, then the children are released
     * before the group empties itself. AdapterView keeps its children because removeAllViews
     * throws on it.
     */
    private void releaseView(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            // 가장 아래에서 부터 releaseView를 반복적으로 호출하면서 제일 아래까지 도달한 후
            // 아래쪽 view 부터 하나씩 지워 나가도록 한다.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    releaseView(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Reads a flag from the private pref file; a null context or a failure gives false.
     */
    private static boolean getPrefBoolean(String key, Context context) {
        boolean ret = false;
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
                ret = pref.getBoolean(key, false);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
        return ret;
    }

    /**
     * commit writes synchronously on the calling thread; a null context writes nothing.
     */
    private static void saveBooleanPref(String key, boolean value, Context context) {
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences("pref", MODE_PRIVATE).edit();
                editor.putBoolean(key, value);
                editor.commit();
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    /**
     * Shows the no-data message and the reload button, which onClick routes to hideNoData followed
     * by loadDetail.
     */
    private void showNoData() {
        try {
            findViewById(R.id.txt_nodata_product_detail).setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.txt_reload);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);

            currentDetailView.displayNodata();
            findViewById(R.id.rl_nodata).setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Also puts the reload text back into the no-data message before hiding it.
     */
    private void hideNoData() {
        try {
            TextView noData = (TextView) findViewById(R.id.txt_nodata_product_detail);
            noData.setVisibility(View.GONE);
            noData.setText(getString(R.string.txt_reload));
            ((TextView) findViewById(R.id.txt_reload)).setVisibility(View.GONE);
            findViewById(R.id.rl_nodata).setVisibility(View.GONE);
            currentDetailView.hideNodata();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (data != null && data.getBooleanExtra("realTimeYn", true)) {
                requestDetailData(productNo, true);
            } else if (resultCode == Activity.RESULT_OK) {
                if (currentDetailView != null) {
                    currentDetailView.reloadQnA();
                }
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Before the first view is set up the press is ignored.
            if (currentDetailView == null) {
                return;
            }

            if (isApplyFragmentVisible()) {
                openApplyFragment(false);
                return;
            }

            if (slideFragment != null && slideFragment.isAdded()) {
                if (gnbView != null) {
                    gnbView.setVisibility(View.VISIBLE);
                }
                slideFragment.hideWithAnimation();
                return;
            }

            if (optionShowing) {
                hidePurchaseOption(true);
                return;
            }

            if (dalriLinFragment != null && dalriLinFragment.isAdded()) {
                if (gnbView != null) {
                    gnbView.setVisibility(View.VISIBLE);
                }
                dalriLinFragment.hideWithAnimation();
                return;
            }

            if (currentDetailView.isShowingDetailImgWebView()) {
                if (gnbView != null) {
                    gnbView.setVisibility(View.VISIBLE);
                }
                currentDetailView.hideDetailImgWebView();
                return;
            }

            if (benefitShowing) {
                hideBenefit();
                return;
            }

            int index = viewIndex - removedCount;

            LogUtil.logDebug(TAG, "onBackPressed : index = " + index + ", mIsFrom = " + fromSource);

            int from = currentDetailView.getFrom();

            switch (from) {
                case 2:
                    goCart();
                    fromSource = 0;
                    break;

                case 1:
                    // finish runs first; popDetailView(false) then hides the old top after a 500
                    // ms delay.
                    finish();
                    fromSource = 0;
                    if (index > 0) {
                        popDetailView(false);
                    }
                    break;

                default:
                    if (index > 0) {
                        popDetailView(true);
                    } else {
                        finish();
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * Each call closes one layer: an open credit card sub view, else an open card-after sub view,
     * else the whole panel and its mask.
     */
    private void hideBenefit() {
        try {
            if (benefitView.isOpenCreditSubView()) {
                benefitView.hideCreditCardSubView();
                return;

            } else if (benefitView.isOpenCardAfterSubView()) {
                benefitView.hideCardAfterSubView();

                return;
            }

            benefitShowing = false;
            benefitView.startAnimation(slideOutAnim);
            benefitView.setVisibility(View.GONE);

            View mask = rootLayout.findViewById(R.id.view_mask);
            Animation outToBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            outToBottom.setFillAfter(true);
            mask.startAnimation(outToBottom);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Each call closes one layer: the select view, else the delivery view, else the whole sheet
     * with its keyboard.
     */
    private void hidePurchaseOption(boolean resetFlag) {
        try {
            if (purchaseOptionView == null) {
                return;
            }

            if (purchaseOptionView.isOpenSelectView()) {
                purchaseOptionView.hideSelectOption();
                return;
            }

            if (purchaseOptionView.isOpenDeliveryView()) {
                purchaseOptionView.hideDeliveryView();
                return;
            }

            optionShowing = false;
            purchaseOptionView.hideKeyBoard();
            purchaseOptionView.startAnimation(slideOutAnim);
            purchaseOptionView.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Makes the view below the top current again. Nothing happens while the top view shows a
     * zoomed image or when the top is at index 0. The old top stays in detailViews for popStack to
     * track and is hidden at once with extraCall, or after 500 ms without.
     */
    private void popDetailView(boolean extraCall) {
        try {
            int index = viewIndex - removedCount;
            if (detailViews.get(index).isShowingZoomImg()) {
                return;
            }
            if (index - 1 < 0) {
                LogUtil.logWarning(TAG, "hideScreen(), index: " + index + ", so do NOTHING (exit)");
                return;
            }
            currentDetailView = detailViews.get(index - 1);
            currentDetailView.setEnableChild();
            popStack();
            if (extraCall) {
                // The last entry of detailViews is the view that was on top.
                detailViews.get(detailViews.size()-1).setVisibility(View.GONE);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            detailViews.get(detailViews.size()-1).setVisibility(View.GONE);
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                }, 500);
            }

            // Copies previousProductNo back and takes the option sheet of the view now on top.
            if (previousProductNo != null) {
                productNo = previousProductNo;
                purchaseOptionView = detailViews.get(index - 1).getJpov();
            }
            LogUtil.logDebug(TAG, "onBackPressed : mProductNo = " + productNo);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            int idx = viewIndex - removedCount;

            switch (vId) {
                case R.id.btn_wishlist:
                    GaClickUtil.onClick(v);
                    addLike();
                    break;
                case R.id.txt_reload:
                    hideNoData();
                    loadDetail(productNo);
                    break;
                case R.id.btn_top_type_title_back:
                case R.id.iv_exit:
                    GaClickUtil.onClick(v);
                    findViewById(R.id.view_origin_header).setVisibility(View.GONE);
                    onBackPressed();
                    break;
                case R.id.rl_header_soldout:
                    currentDetailView.hidePurchase();
                    break;
                case R.id.btn_gift:
                    // Gift button of a pushed detail view; the first view's has its own listener.
                    showPurchaseOption(true);
                    break;
                case R.id.btn_view_origin:
                    if (gnbView != null) {
                        gnbView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_detail_category_home: {
                    final Intent intent = new Intent(this, MainV3Activity.class);
                    intent.putExtra("pref_detail_category_depth", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_detail_category_1st: {
                    final CategoryInfo category1st = (CategoryInfo) v.getTag();
                    final Intent intent = new Intent(this, MainV3Activity.class);
                    intent.putExtra("pref_detail_category_depth", 1);
                    intent.putExtra("pref_detail_category_1_depth", category1st);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_detail_category_2nd: {
                    final SubCategory category2nd = (SubCategory) v.getTag();
                    final Intent intent = new Intent(this, MainV3Activity.class);
                    intent.putExtra("pref_detail_category_depth", 2);
                    intent.putExtra("pref_detail_category_1_depth", category2nd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                }

                case R.id.ib_option_bar_up:
                case R.id.btn_purchase:
                    // Guards against an empty list and an index beyond it, since pushed views
                    // exist before their results.
                    if (!detailDataList.isEmpty() && idx < detailDataList.size() && idx >= 0) {
                        JProductDetailData productDetailData = detailDataList.get(idx);

                        if (vId == R.id.btn_purchase) {
                            GaClickUtil.onClick(v);
                            // A press while the sheet is already open does nothing.
                            if (optionShowing) {
                                return;
                            }

                            if (dalriLinFragment != null && dalriLinFragment.isAdded()) {
                                try {
                                    // The smart option drawer takes the press when it is added and
                                    // opens; otherwise the flow goes on to the sheet.
                                    if (currentDetailView.getjProductDetailData().getProductDetailInfo().isDalriLin() && dalriLinFragment.showOptionDrawer(false)) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException(TAG, e);
                                }
                            }
                        }

                        if (productDetailData != null) {
                            try {
                                // Rental products return here in each case: without login the
                                // login page opens, with it the apply fragment opens on the rental
                                // URL.
                                if (productDetailData.getRentalPrdYn()) {
                                    if (productDetailData.getRentalOptUrl() != null && productDetailData.getRentalOptUrl().length() > 0) {
                                        if (!ShockingDealsApplication.isLogin) {
                                            String rentalLoginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                                            GlobalWebViewActivity.openWebView(this, rentalLoginUrl, 1, "", "");
                                            return;
                                        }
                                        showApplyFragment(productDetailData.getRentalOptUrl(), "", true);
                                    } else {
                                        LogUtil.logWarning(TAG, "Invalid RentalOptUrl");
                                    }
                                    return;
                                }

                                // Products with zero selectable and zero input options open the
                                // sheet at once, even before options are loaded.
                                if (productDetailData.getSelOptCnt() != null && "0".equals(productDetailData.getSelOptCnt()) && "0".equals(productDetailData.getInsOptCnt())) {
                                    showPurchaseOption(false);
                                    return;
                                }
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }

                        // Other products wait until OptionDataTask has set options.
                        if (options == null) {
                            return;
                        }

                        showPurchaseOption(false);
                    }
                    break;
                case R.id.img_drawer:
                    hidePurchaseOption(true);
                    break;
                case R.id.iv_btn_top_type_title_basket:
                    GaClickUtil.onClick(v);
                    if (optionShowing) {
                        // The sheet closes without animating the drawer before the cart opens.
                        hidePurchaseOption(false);
                    }
                    openCart();
                    WebLogController.logDepthPath(this, "productDetailArea", "navigationbar", "cart");
                    break;
                case R.id.iv_btn_top_type_title_search: {
                    GaClickUtil.onClick(v);
                    if (optionShowing) {
                        hidePurchaseOption(false);
                    }

                    Intent searchIntent = new Intent(this, SearchV3Activity.class);
                    startActivity(searchIntent);
                    WebLogController.logDepthPath(this, "productDetailArea", "navigationbar", "search");
                    break;
                }
                case R.id.btn_share: {
                    // Share is refused for an empty list or a negative index.
                    if (detailDataList == null || detailDataList.isEmpty() || idx < 0) {
                        return;
                    }

                    final JProductDetailData data = detailDataList.get(idx);

                    if (data == null || data.getStatusCode() == 786 || data.getStatusCode() == 787) {
                        return;
                    }

                    try {
                        final SharePrdData shareData = new SharePrdData();
                        shareData.setPrdNo(productNo);
                        shareData.setDetailUrl(detailUrl.getProductDetailUrl());
                        shareData.setPrdName(data.getProductName());
                        shareData.setPrice(data.getFinalPrice());
                        if (data.getHeaderImgUrl() != null) {
                            String imageUrl = data.getHeaderImgUrlPrefix();
                            // Image size is the screen width capped at 720 and used for both
                            // sides: a 1080 px screen gives 720x720, a 640 px screen 640x640.
                            int screenWidth = ScreenSize.getInstance().getWidth();
                            if (screenWidth > 720) {
                                screenWidth = 720;
                            }
                            imageUrl = imageUrl.replace("{{img_width}}", String.valueOf(screenWidth));
                            imageUrl = imageUrl.replace("{{img_height}}", String.valueOf(screenWidth));
                            // Only the first header image fills the template.
                            imageUrl = imageUrl.replace("{{headerImage}}", (CharSequence) data.getHeaderImgUrl().get(0));
                            shareData.setImageUrl(imageUrl);
                        }
                        ShareManager.getInstance().share(this, shareData, "detail");
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                    break;
                }

                case R.id.rl_benefit_box_row1:
                    showBenefit(1);
                    WebLogController.logDepthPath(this, "productDetailArea", "productInfoArea", "item_sale");
                    break;
                case R.id.rl_benefit_box_row2:
                    showBenefit(2);
                    WebLogController.logDepthPath(this, "productDetailArea", "productInfoArea", "item_sale");
                    break;
                case R.id.rl_benefit_box_row4:
                    showBenefit(5);
                    break;
                case R.id.rl_benefit_box_row5:
                    showBenefit(6);
                    break;
                case R.id.rl_benefit_box_row6:
                    showBenefit(7);
                    break;
                case R.id.rl_benefit_box_row3:
                    showBenefit(3);
                    WebLogController.logDepthPath(this, "productDetailArea", "productInfoArea", "item_sale");
                    break;
                case R.id.txt_sell_qty:
                    showBenefit(4);
                    break;
                case R.id.btn_close_benefit:
                    hideBenefit();
                    break;
                case R.id.pricePart2: {
                    if (currentDetailView == null) {
                        break;
                    }
                    final JProductDetailData data = currentDetailView.getjProductDetailData();
                    final MyPriceListData listdata = (MyPriceListData) v.getTag();

                    if (data != null && listdata != null) {
                        final MyPriceDialog dialog = new MyPriceDialog(v.getContext());
                        dialog.setProductName(data.getProductName());
                        // The dialog lists the contents of the first my-price entry in the row's
                        // tag.
                        dialog.setItems(listdata.getMyPrice().get(0).getContents());
                        dialog.show();
                    }
                    break;
                }
                case R.id.btn_quick_zoom: {
                    // Fills {{prdNo}} in the extend URL template with the current product number.
                    String url = detailUrl.getProductDetailExtendUrl().replace("{{prdNo}}", productNo);
                    LogUtil.logDebug(TAG, "url = " + url);

                    openWebUrl(url);
                    break;
                }
                case R.id.img_banner:
                    if (detailDataList.isEmpty()) {
                        return;
                    }
                    openWebUrl(detailDataList.get(idx).getBannerLink());
                    WebLogController.logDepthPath(this, "productDetailArea", "productInfoArea", "item_banner");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Each start helper ends in startDetailActivity with popup true, which is written to the
     * recopic extra.
     */
    public static void startDetailSimple(Context context, String productNo) {
        startDetailWithType(context, productNo, 0, false, null);
    }

    public static void startDetailWithFlag(Context context, String productNo, int from, boolean push) {
        startDetailActivity(context, productNo, from, true, push, null);
    }

    public static void startDetailWithType(Context context, String productNo, int from, boolean push, String trType) {
        startDetailActivity(context, productNo, from, true, push, trType);
    }

    public static void startDetailWithTrType(Context context, String productNo, String trType) {
        startDetailWithType(context, productNo, 0, false, trType);
    }

    public static void startDetailWithRecopic(Context context, String productNo, boolean push) {
        startDetailWithType(context, productNo, 0, push, null);
    }
    /**
     * Starts the detail screen with the product number, flags and trTypeCd as extras. A from value
     * above 0 goes into the static fromSource for the next view the screen builds. A null product
     * number starts nothing and only handles a pending errorFinish; an empty one starts the screen
     * without the productNo, recopic and push extras.
     */
    public static void startDetailActivity(
            Context context
            , String productNo
            , int from
            , boolean popup
            , boolean push
            , String trType) {

        try {
            if (productNo == null) {
                if (errorFinish) {
                    if (context instanceof GlobalWebViewActivity) {
                        ((GlobalWebViewActivity) context).finish();
                    }
                    errorFinish = false;
                }
                return;
            }

            Intent intent = new Intent(context, ProductDetailActivity.class);

            if (productNo.length() > 0) {
                intent.putExtra("productNo", productNo);
                intent.putExtra("recopic", popup);
                intent.putExtra("push", push);
            }

            if (from > 0) {
                fromSource = from;
            }

            if (trType != null) {
                intent.putExtra("trtypecd", trType);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onSetDetailZoomBtn(boolean visible) {

    }

    @Override
    public void onSetTabTop(int tabTop) {

    }

    /**
     * goBack acts like a back press. A different product number pushes a new view; the same or a
     * missing number is handled by fromSource: 4 resets the stack, 3 reloads the Q&A, 5 goes back,
     * others do nothing. recordPosition runs afterwards except on the goBack and 5 paths.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);

            if (intent.hasExtra("goBack")) {
                onBackPressed();
                return;
            }

            String newPrdNo = null;

            if (intent.hasExtra("productNo")) {
                newPrdNo = intent.getStringExtra("productNo");
            }

            LogUtil.logDebug(TAG, "mProductNo = " + productNo);
            LogUtil.logDebug(TAG, "newProductNo = " + newPrdNo);

            if (newPrdNo == null || newPrdNo.equals(productNo)) {
                switch (fromSource) {
                    case 4:
                        resetDetail(newPrdNo);
                        break;
                    case 3:
                        currentDetailView.reloadQnA();
                        break;
                    case 5:
                        onBackPressed();
                        return;
                }
            } else {
                pushDetail(newPrdNo, false);
            }
            recordPosition();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Only while fromSource is 0, raises lastIndex to the current list index; index 2 after
     * lastIndex 3 leaves 3.
     */
    private void recordPosition() {
        try {
            if (fromSource == 0) {
                int index = viewIndex - removedCount;
                if (index >= lastIndex) {
                    lastIndex = index;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Builds the browser fragment once with the title, URL and post script of the first call;
     * later calls reuse it, and once it is added a non-blank script is run through runScript. It
     * is then shown or hidden in the same transaction.
     */
    private void showApplyFragment(String url, String scriptStmt, boolean open) {
        try {
            if (applyFragment == null) {
                applyFragment = new BrowserFragment();
                Bundle args = new Bundle();

                args.putString("title", getString(R.string.meesage_write_applyfor));
                args.putString("loadUrl", StringUtil.trimOrEmpty(url));
                args.putString("postScript", StringUtil.trimOrEmpty(scriptStmt));

                applyFragment.setArguments(args);
                applyFragment.setCloseListener(new BrowserFragment.CloseListener() {
                    @Override
                    public void close() {
                        try {
                            openApplyFragment(false);
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        try {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!applyFragment.isAdded()) {
                // setCustomAnimations applies to the operations added after it, so the add uses
                // this pair and the show or hide below uses its own.
                transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                transaction.add(R.id.slide_right_menu, applyFragment);
            } else {
                if (StringUtil.isNotBlank(scriptStmt)) {
                    applyFragment.runScript(scriptStmt);
                }
            }

            if (open) {
                transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                transaction.show(applyFragment);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                transaction.hide(applyFragment);
            }

            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Passes an empty URL and script, so on a built fragment only the show or hide happens.
     */
    private void openApplyFragment(boolean open) {
        try {
            showApplyFragment("", "", open);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Not cancelable; OK opens the product page for the intent's productNo when it is present.
     * Either button dismisses the dialog and the dismissal runs onBackPressed.
     */
    public void showMoveDialog(final JProductDetailData result) {
        try {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.message_info)
                    .setCancelable(false)
                    .setMessage(result.getD_message() + " 이동하시겠습니까?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (getIntent().getStringExtra("productNo") != null && !"".equals(getIntent().getStringExtra("productNo"))) {
                                    AppLauncher.openProductPage(context, getIntent().getStringExtra("productNo"));
                                }
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onBackPressed();
                        }
                    })
                    .show();
        } catch (WindowManager.BadTokenException e) {
            // A dialog on a window whose token is gone throws BadTokenException; it is logged and
            // nothing shows.
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * OK removes all add options and reopens the sheet in normal purchase mode; cancel only closes
     * the dialog.
     */
    private void showAddOptionDialog() {
        try {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.message_info)
                    .setMessage(R.string.gift_addoption_check)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                if (purchaseOptionView != null) {
                                    purchaseOptionView.removeAllAddOption();
                                }
                                showPurchaseOption(false);
                                dialog.dismiss();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    })
                    .show();
        } catch (WindowManager.BadTokenException e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Not cancelable; OK is the only way out and runs onBackPressed, which pops a pushed view or
     * closes the screen.
     */
    private void showErrorDialog(String message) {
        try {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.message_info)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                onBackPressed();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    })
                    .show();
        } catch (WindowManager.BadTokenException e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Confirm opens the URL as web view type 2 and backs out; cancel and a back dismissal only
     * back out.
     */
    public void showWebLinkDialog(final String url, String message) {
        try {
            final AlertBuilder alertBuilder = new AlertBuilder(this, getString(R.string.message_info), message);
            alertBuilder.setPositiveButtonText("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        Context activityContext = ProductDetailActivity.this;
                        GlobalWebViewActivity.openWebView(activityContext, url, 2, "", activityContext.getString(R.string.product_detail), false, true);
                        onBackPressed();
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            });

            alertBuilder.setNegativeButtonText("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        onBackPressed();
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            });
            alertBuilder.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        dialog.dismiss();
                        onBackPressed();
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            });
            alertBuilder.show();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Registers the layout's detail view as stack entry 0 and gives it the pending fromSource and
     * the push flag; detailViews must be a fresh list before this.
     */
    private void initFirstView(String productNo) {
        try {
            currentDetailView = (JProductDetailView) findViewById(R.id.rl_product_detail);
            LogUtil.logDebug(TAG, "!!!!!! THE FIRST JPDV !!!!!!! = " + currentDetailView);
            currentDetailView.setProductNo(productNo);
            currentDetailView.setFrom(fromSource);
            fromSource = 0;
            currentDetailView.setOnClickListener(this);
            currentDetailView.setOnProductDetailListener(this);
            currentDetailView.setPush(pushFlag);
            detailViews.add(currentDetailView);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    private void setWishlistClick() {
        try {
            View view = currentDetailView.findViewById(R.id.btn_wishlist);
            ((TextView) view).setOnClickListener(this);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Starts from the gray default look and default label; only when likeInfo reports a count is
     * the count shown, with the red pressed look when liked. Nothing changes while the button or
     * likeInfo is missing. The top padding is 8 dp in pixels, 24 px at density 3.
     */
    private void updateLikeButton() {

        try {

            TextView btnLike = (TextView) currentDetailView.findViewById(R.id.btn_wishlist);
            String likeCount = "좋아요";
            Drawable drawable = getResources().getDrawable(R.drawable.optionbar_icon_like);
            int textColor = getResources().getColor(R.color.c_ffffff);
            Drawable background = getResources().getDrawable(R.drawable.btn_option_gray);

            if (btnLike != null && likeInfo != null) {

                if (likeInfo.isLikeCount()) {
                    if (likeInfo.isLike()) {
                        drawable = getResources().getDrawable(R.drawable.optionbar_icon_like_pressed);
                        textColor = getResources().getColor(R.color.c_ff4e44);
                        background = getResources().getDrawable(R.drawable.btn_white_like_selector);
                    }
                    likeCount = likeInfo.getLikeCntStr();
                }

                btnLike.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                btnLike.setText(likeCount);
                btnLike.setTextColor(textColor);
                btnLike.setBackground(background);
                btnLike.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()), 0, 0);
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

    }

    private void trackCategoryView(Context context, String prdNo, List<JProductDetailData.JProductCategory> categoryList) {
        openCategoryMenu(context, prdNo, categoryList, "view");
    }

    /**
     * Builds a tracking address from DornevanManager's source and optional type, collects the
     * category names and sends them with the product number and the event type, 'view' or 'like'.
     * A null category list fails into the catch and nothing is sent.
     */
    private void openCategoryMenu(Context context, String prdNo, List<JProductDetailData.JProductCategory> categoryList, String type) {
        try {
            String reportTrackNo = DornevanManager.getInstance().getSource();
            StringBuilder builder = new StringBuilder();
            builder = builder.append("http://app.store.example/?category=").append(reportTrackNo);
            if (DornevanManager.getInstance().getType() != null) {
                builder = builder.append("&menu=").append(DornevanManager.getInstance().getType());
            }

            ArrayList<String> categories = new ArrayList<String>();

            for (JProductDetailData.JProductCategory productCategory : categoryList) {
               categories.add(productCategory.catName);
            }

            DornevanManager.getInstance().sendDornevanLog(context, prdNo, builder.toString(), categories, type);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Sends a like once like info is loaded. The local state is set to "N" first, so the dialog
     * shows a new like; an already liked product answers 904 and shows "already liked".
     */
    private void addLike() {

        try {
            if (likeInfo != null) {
                likeInfo.setLikeYn("N");
                // The server's answer comes back through likeObserver.handleLikeAdd.
                LikeController.getInstance().likeProduct(this, productNo);

                ClickCodeInfo clickCodeInfo = new ClickCodeInfo("MASI0203", "MASI02", "MASD");
                AccessLogManager.getInstance().logClick(clickCodeInfo);
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void setTrTypeCd(String trTypeCd) {
        this.trTypeCd = trTypeCd;
    }

    @Override
    public void onItemClickListener(int index, String prdNo, String goUrl) {
        try {
            if (index == 1) {
                if (goUrl != null) {
                    openWebUrl(goUrl);
                }
            } else {
                if (goUrl == null) {
                    startDetailWithTrType(this, prdNo, trTypeCd);
                } else {
                    openWebUrl(goUrl);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }
}
