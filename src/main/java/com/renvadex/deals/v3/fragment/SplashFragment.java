/*
 * Splash screen that runs a chain of startup requests. After a cached or default splash image is
 * shown, a network and first-run permission check leads to the preload request. That reply fetches
 * the FCM token, which sends device info, then the push-consent step, then auto-login; the login
 * reply triggers the update check and finally the recommendation tab request. Steps hand off
 * through callbacks and the model-type switch in onChangedData, sharing state in fields such as
 * tabList, updateInfoResponse, deviceId and recommendData. Preload, recommendation and auto-login
 * failures open a retry dialog built by ErrorDialogTask.
 */
package com.renvadex.deals.v3.fragment;

import android.content.Context;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.core.content.ContextCompat;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushNotificationUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.v2.data.AppVersionInfo;
import com.renvadex.deals.v2.fragment.BaseNetworkFragment;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.SplashController;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.model.BaseNetworkModel;
import com.renvadex.deals.v3.model.LoginInfoData;
import com.renvadex.deals.v3.model.PreloadData;
import com.renvadex.deals.v3.model.RecommendAsyncData;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.RecommendAsync;
import com.renvadex.deals.v3.model.preload.AdsArea;
import com.renvadex.deals.v3.model.preload.SplashArea;
import com.renvadex.deals.v3.model.preload.TabArea;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.ScreenUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.dialog.PermissionDialog;
import app.dialog.PushInfoDialog;
import com.renvadex.deals.v3.util.NetworkUtil;
import useragent.UserAgentHelper;
import app.web.ScreenSize;

public class SplashFragment extends BaseNetworkFragment {

    /**
     * Receives the finished recommendation data together with the tab list from the preload reply;
     * onChangedData calls it only while a listener is set, and onStop clears it.
     */
    public interface RecommendListener {
        void onRecommendData(RecommendData data, LinkedList<TabArea> tabList);
    }

    /**
     * Callback for requestPermissionsIfNeeded; it runs at once when every permission is already
     * granted, or later from onRequestPermissionsResult for request code 200.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean permitted);
    }

    /**
     * Shared by the update and network-disconnect dialogs; each dialog build replaces the previous
     * value.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Bound to the Looper of the thread that constructed the fragment; showUpdateDialog posts its
     * dialog building here.
     */
    private Handler mainHandler = new Handler();

    /** 권한 동의 다이얼로그 */
    private PermissionDialog permissionDialog = null;
    /** 푸시서비스 사용 동의 다이얼로그 (푸시 첫 수신)  */
    private PushInfoDialog pushDialog = null;
    /** 푸시서비스 사용 동의 결과 다이얼로그 */
    private PushInfoDialog pushAgreeDialog = null;

    /**
     * Filled in onResume and read by sendDeviceInfo, sendPushAcceptance and the auto-login URL,
     * which all see an empty string if they run before onResume.
     */
    private String deviceId = "";
    /**
     * Version code as a string, set in onCreateView and onRequestPermissionsResult and passed in
     * the push-acceptance parameters.
     */
    private String appVersionCode = "";
    /**
     * Raw reply body of the device-info POST, stored by sendDeviceInfo and parsed later by
     * handleUpdateInfo once the login reply arrives; null or empty skips the update check.
     */
    private String updateInfoResponse;
    /**
     * URL for the preload request, read when requestPreloadData runs; onCreateView only fills in
     * the default when nothing was set through setPreloadUrl.
     */
    private String preloadUrl;
    /**
     * Tabs from the preload reply; loadRecommendData requests the first tab's API URL, and the
     * list is handed to the listener along with the recommendation data.
     */
    private LinkedList<TabArea> tabList;
    /**
     * Set by the host through setRecommendListener and cleared in onStop.
     */
    private RecommendListener recommendListener;

    /**
     * Type switch that advances the startup chain for each reply model. Every branch runs inside
     * one try, so a failure at any step is logged, not thrown, and later steps of that branch do
     * not run.
     */
    @Override
    protected void onChangedData(BaseModel model) {
        LogUtil.logInfo("onChangedData", model + "");
        try {
            if (model instanceof RecommendData) {
                recommendData = (RecommendData)model;
                // Scans the cells for the first RecommendAsync placeholder. When one is found its
                // content is requested separately and the method returns, so the listener and
                // event popup wait for the RecommendAsyncData reply instead.
                for (int i = 0; i < recommendData.getContents().size(); i++) {
                    LogUtil.logInfo("onChangedData", recommendData.getContents().get(i) + "");
                    if (recommendData.getContents().get(i) instanceof RecommendAsync) {
                        try {
                            String baseUrl = ((RecommendAsync)recommendData.getContents().get(i)).getUrl();
                            // The {{appVCA}} placeholder becomes the app version code, e.g. a URL
                            // ending in v={{appVCA}} ends in v=325 for version code 325.
                            String url = baseUrl.replace("{{appVCA}}", Integer.toString(DeviceUtil.getAppVersionCode(getContext())));
                            ApiController.getInstance().requestEucKr(url, RecommendAsyncData.class, true);
                            return;
                        } catch (Exception e) {
                            LogUtil.logException("SplashFragment", e);
                        }
                    }
                }

                // Reached only when no async request was sent, so the data is already complete and
                // goes straight to the host with the tab list.
                if (recommendListener != null) {
                    recommendListener.onRecommendData(recommendData, tabList);
                }

                showEventPopup();


            } else if (model instanceof PreloadData) {
                PreloadData preloadData = (PreloadData)model;
                // Kept on the application object so showEventPopup can read the front popup from
                // it after the recommendation arrives.
                ShockingDealsApplication.getInstance().setPreloadData(preloadData);
                tabList = preloadData.getTabList();

                // SplashView
                SplashArea splash = preloadData.getSplashArea();
                if (splash != null && StringUtil.isNotBlank(splash.getLnkBnnrImgUrl())) {
                    SplashController.getInstance().updateSplash(getActivity(), splash.getLnkBnnrImgUrl());
                } else {
                    SplashController.getInstance().updateSplash(getActivity(), null);
                }

                // The token step only starts while the fragment has an activity; without one,
                // nothing after preload runs from this reply.
                if (mActivity != null) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A successful, non-empty token is stored globally before
                            // registerFcmToken is called, so that method takes its direct branch
                            // and sends device info without fetching the token again.
                            if (task.isSuccessful()) {
                                try {
                                    if(StringUtil.isNotEmpty(task.getResult())){
                                        ShockingDealsApplication.sRegistrationId = task.getResult();
                                        registerFcmToken();
                                    }
                                } catch (Exception e) {
                                    LogUtil.logInfo("SplashFragment", e.getMessage());
                                }
                            } else {
                                // A failed token fetch is only logged, so startup does not reach
                                // device info, push consent or auto-login from here.
                                LogUtil.logErrorWithException("SplashFragment", "push key 획득 실패", task.getException());
                            }
                        }
                    });
                }

            } else if (model instanceof LoginInfoData) {
                // Auto-login reply: the login state is copied into application-wide static fields,
                // and handleUpdateInfo runs afterwards whether or not the user is logged in,
                // leading to the update check and the recommendation tab.
                LoginInfoData loginInfoData = (LoginInfoData) model;
                ShockingDealsApplication.isLogin = loginInfoData.isLogin();
                LogUtil.logDebug("SplashFragment", "----- Change ShockingDealsApplication.isLogin=" + ShockingDealsApplication.isLogin);
                ShockingDealsApplication.isSktMember = loginInfoData.isSktMemYN();
                // Member details, segment sort info, the price-check request and the cart count
                // are only handled for a logged-in reply.
                if(ShockingDealsApplication.isLogin)
                {
                    ShockingDealsApplication.isAutoLogin = loginInfoData.isAutoLogin();
                    ShockingDealsApplication.sId = loginInfoData.getMemberInfo().getId();
                    ShockingDealsApplication.sMemName = loginInfoData.getMemberInfo().getName();
                    ShockingDealsApplication.memNumber = Integer.toString(loginInfoData.getMemberInfo().getNumber());

                    // The member number is appended straight onto the price-check base URL, e.g.
                    // number 1234 gives SERVER_MY_PRICE_CHECK followed by 1234.
                    String priceCheckUrl = HURLManager.SERVER_MY_PRICE_CHECK
                            + loginInfoData.getMemberInfo().getNumber();

                    CustomizedDataManager.getInstance().setSegmentSortInfo(getActivity(), loginInfoData.getMemberInfo().getSegmentSortInfo());

                    // 내가 제일 싸!
                    ApiController.getInstance().requestEucKr(priceCheckUrl, BaseNetworkModel.class, true);

                    //장바구니 아이템 수
                    requestCartItemCount();
                }

                // 자동업데이트
                handleUpdateInfo();

            } else if (model instanceof RecommendAsyncData) {
                // Splices the async reply into the stored recommendation cells, replacing each
                // RecommendAsync placeholder with the reply's cells in the same position. Example:
                // cells [A, Async, B] with reply [X, Y]. At i=1 Async is removed, X and Y are
                // inserted at 1 and 2 giving [A, X, Y, B], size grows from 3 to 4, and i-- makes
                // the loop recheck index 1, which now holds X.
                int size = recommendData.getContents().size();
                for (int i = 0; i < size; i++) {
                    LogUtil.logInfo("onChangedData", recommendData.getContents().get(i) + "");
                    if (recommendData.getContents().get(i) instanceof RecommendAsync) {
                        recommendData.getContents().remove(i);
                        List<?> list = ((RecommendAsyncData) model).getContents();
                        for (int j = 0; j < list.size(); j++) {
                            recommendData.getContents().add(i + j, (BaseCellModel)list.get(j));
                        }
                        // size is tracked by hand because the list length changes during the loop;
                        // an empty reply only removes the placeholder and shrinks size by one.
                        size += list.size() - 1;
                        i--;
                    }
                }

                // Only now is the recommendation data complete, so it goes to the host with the
                // preload tabs, followed by the event popup.
                if (recommendListener != null) {
                    recommendListener.onRecommendData(recommendData, tabList);
                }

                showEventPopup();
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logDebug("SplashFragment", "onConfigurationChanged()");
    }

    /**
     * Prepares screen size, user agent and API domain before any request is built. The domain
     * comes from developer preferences with a default, and the default user agent is stored
     * globally for later requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug("SplashFragment", "onCreate()");
        try {
            ScreenSize.refresh(getActivity());
            UserAgentHelper.getInstance().init(getActivity());
            HURLManager.setDomain(DevPreferences.getInstance().getDevPrefixUrl(getActivity().getApplicationContext(), "http://m.shop.example/"));
            ShockingDealsApplication.sDefaultUserAgent = UserAgentHelper.getInstance().getUserAgent();
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Shows a splash image at once and then starts the startup chain through
     * checkNetworkAvailability, so an image is visible while the requests run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_flash_screen, container, false);
        mRootView = view;
        try {
            // Keeps a URL given through setPreloadUrl before view creation; otherwise the default
            // preload URL is used.
            if (preloadUrl == null) {
                preloadUrl = HURLManager.PRELOARD_V3_URL;
            }
            appVersionCode = "" + DeviceUtil.getAppVersionCode(getActivity().getApplicationContext());

            Activity parentActivity = getActivity();
            ImageView splashView = (ImageView)view.findViewById(R.id.splash_view);
            // On API 24 and up the scale type follows the window: multi-window fits the whole
            // image inside, a large screen stretches it to fill, and others crop to fill. Below
            // API 24 the layout's own scale type stays.
            if(Build.VERSION.SDK_INT >= 24 && parentActivity != null){
                if(parentActivity.isInMultiWindowMode()) {
                    splashView.setScaleType(ScaleType.CENTER_INSIDE);
                } else if(ScreenUtil.isLargeScreen(getActivity().getApplicationContext())){
                    splashView.setScaleType(ScaleType.FIT_XY);
                } else {
                    splashView.setScaleType(ScaleType.CENTER_CROP);
                }
            }
            // A cached splash image is preferred; the default splash is shown when
            // showCachedSplash returns false.
            if(!SplashController.getInstance().showCachedSplash(splashView)){
                SplashController.getInstance().showDefaultSplash(splashView);
            }

            checkNetworkAvailability();



        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
        return view;
    }

    /**
     * Dismisses any of the three dialogs that is still showing before the view goes away, so no
     * dialog window outlives the fragment's view; a dialog that is not showing keeps its
     * reference.
     */
    @Override
    public void onDestroyView() {
        try {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            if (pushDialog != null && pushDialog.isShowing()) {
                pushDialog.dismiss();
                pushDialog = null;
            }
            if (pushAgreeDialog != null && pushAgreeDialog.isShowing()) {
                pushAgreeDialog.dismiss();
                pushAgreeDialog = null;
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
        super.onDestroyView();
    }

    /**
     * Offers a retry only for the three requests that gate startup: preload, recommendation tab
     * and auto-login, matched by URL substring. Other failures get only the base class handling.
     */
    @Override
    protected void onNoServerError(ErrorMessageData errorData) {
        super.onNoServerError(errorData);

        try {
            LogUtil.logDebug("api", "onFailedData " + errorData.getRequestApiUrl());
            LogUtil.logDebug("api", "HURLManager.URL_API_CHECK_AUTO_LOGIN " + HURLManager.AUTO_LOGIN_BASE_URL);

            if (errorData.getRequestApiUrl().contains(HURLManager.PRELOARD_V3_URL) ||
                    errorData.getRequestApiUrl().contains(HURLManager.RECOMMEND_TAB_BASE) ||
                    errorData.getRequestApiUrl().contains(HURLManager.AUTO_LOGIN_BASE_URL)) {
                // A recommendation-tab failure is ignored when the fragment is hidden or being
                // removed, so no retry dialog appears over a screen that is leaving.
                if(errorData.getRequestApiUrl().contains(HURLManager.RECOMMEND_TAB_BASE) && (isHidden() || isRemoving())){
                    // 데이터는 왔지만... fragment가 dettching 된 경우. 에러 처리 안함.
                } else if(getActivity() != null){
                    // The dialog is built on the UI thread by ErrorDialogTask, whose retry button
                    // reissues this same URL and result class.
                    getActivity().runOnUiThread(new ErrorDialogTask(this, errorData));
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Two uses. Code 200 answers requestPermissionsIfNeeded and reports true to the stored
     * callback whatever the user chose. Any other code re-prepares the preload URL, version code
     * and splash directory, then reruns checkNetworkAvailability.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            if(requestCode == 200 && permissionCallback !=null){
                permissionCallback.onPermissionResult(true); // 사용자가 어떤 선택을 해도 가능한 것으로 간주
                return;
            }

            if (preloadUrl == null) {
                preloadUrl = HURLManager.PRELOARD_V3_URL;
            }
            appVersionCode = Integer.toString(DeviceUtil.getAppVersionCode(getActivity().getApplicationContext()));

            SplashController.getInstance().initDirectory(getActivity());

            // 다시 체크
            checkNetworkAvailability();
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * The device ID is read again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        deviceId = DeviceUtil.getDeviceId(getActivity());
        LogUtil.logDebug("SplashFragment", "onResume() " + deviceId);

    }

    /**
     * Clearing the listener stops recommendation results from reaching the host after the fragment
     * stops; the host must call setRecommendListener again to receive them after a restart.
     */
    @Override
    public void onStop() {
        recommendListener = null;
        super.onStop();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setRecommendListener(RecommendListener listener) {
        this.recommendListener = listener;
    }

    /**
     * Read when requestPreloadData runs; a non-null value set before onCreateView keeps the
     * default from being applied.
     */
    public void setPreloadUrl(String url) {
        this.preloadUrl = url;
    }

    /**
     * 네트워크 연결 체크 후 권한 동의 여부에 따라 동의 다이얼로그 출력 또는 Preload 호출
     */
    private void checkNetworkAvailability() {
        LogUtil.logDebug("SplashFragment", "checkNetworkAvaibility()");
        try {
            if (!NetworkUtil.isConnected(getActivity())) {
                showNetworkDisconnectDialog();
            } else {
                // Both actions on the permission dialog set this flag, so the dialog appears only
                // until the first confirm or cancel.
                boolean iState = UtilSharedPreferences.getInstance().getBoolean("PERMISSION_AGREE_IS_DONE");
                LogUtil.logDebug("SplashFragment", "bPermissionAgreeIsDone(), iState: " + iState);
                if (!iState) {
                    // 최초 실행시 동의 화면 출력
                    showPermissionAgreeDialog();
                } else {
                    // Returns only after requestPreloadData has returned, because
                    // loadPreloadAndMainData joins its worker thread.
                    loadPreloadAndMainData(true);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // VERSION CHECK
    private void handleUpdateInfo() {
        try {
            // updateInfoResponse is the device-info reply; when there is none, the update check is
            // skipped and the recommendation tab is requested directly.
            if (updateInfoResponse != null && updateInfoResponse.length() > 0) {
                AppVersionInfo appVersionInfo = SJSONParser.getInstance().parseUpdateInfo(updateInfoResponse, mActivity);
                // A reply that does not parse ends startup here without requesting the
                // recommendation tab.
                if (appVersionInfo == null) { return; }

                // Type 0 continues startup at once; any other type hands control to the update
                // dialog, whose buttons decide whether the recommendation tab is requested.
                int updateType = checkUpdateType(appVersionInfo);
                if (updateType == 0) {
                    // no updating
                    loadRecommendData();
                } else {
                    // updating
                    showUpdateDialog(updateType, appVersionInfo.getNotice());
                }
            } else {
                loadRecommendData();
            }
        } catch (Exception e) {
            // Any failure in the check falls back to loading the recommendation tab, so startup
            // goes on without the update prompt.
            LogUtil.logException("SplashFragment", e);
            loadRecommendData();
        }
    }

    /**
     * 버전
     * @param versionInfo
     * @return 1: 권장, 2: 필수, 3: 권장(일단위)
     */
    private int checkUpdateType(AppVersionInfo versionInfo) {
        // Stays 0 for a blank recent version, an unparsable one (its exception is caught below),
        // an installed code at or above it, updateYn "N", or an update way other than the three
        // handled.
        int result = 0;
        try {
            int appVC = DeviceUtil.getAppVersionCode(getActivity());
            if (StringUtil.isNotBlank(versionInfo.getRecentVersion())) {
                // Example: installed code 320 and recent version "325" enter the update branch; an
                // installed code of 325 or higher returns 0.
                if (appVC < Integer.parseInt(versionInfo.getRecentVersion())) {
                    if ("N".equals(versionInfo.getUpdateYn())) {
                        result = 0;
                    } else {
                        String updateWy = versionInfo.getUpdateWy();
                        // "choice" prompts once per recent version. With nothing saved, or a saved
                        // version such as "324", the result is 1, and "325" is saved, so the same
                        // version gives 0 on the next launch.
                        if ("choice".equals(updateWy)) {
                            try {
                                String notice = getSavedUpdateNotice();
                                if (notice == null || notice.length() <= 0 || !notice.equals(versionInfo.getRecentVersion())) {
                                    result = 1;
                                }
                            } catch (Exception e) {
                                LogUtil.logException("SplashFragment", e);
                                // A failure while reading the saved notice skips the save and
                                // still recommends the update.
                                return 1;
                            }
                            saveUpdateNotice(versionInfo.getRecentVersion());
                        } else if ("dailychoice".equals(updateWy)) {
                            String today;
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                                today = dateFormat.format(new Date());
                                String notice = getSavedDailyUpdateNotice();
                                if (notice == null || notice.length() <= 0) {
                                    result = 1;
                                } else if (!notice.equals(today)) {
                                    result = 3;
                                }
                            } catch (Exception e) {
                                LogUtil.logException("SplashFragment", e);
                                return 1;
                            }
                            saveDailyUpdateNotice(today);

                        } else if ("force".equals(updateWy)) {
                            // "force" gives 2, whose dialog offers no way to continue into the
                            // app.
                            result = 2;
                        }
                    }
                } else {
                    result = 0;
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
        return result;
    }

    /**
     * 버전 업데이트 다이얼로그
     * @param updateType
     * @param noticeText
     */
    private void showUpdateDialog(int updateType, String noticeText) {
        // Types 1 and 3 share one dismissible dialog and type 2 gets a dialog that only leaves the
        // app; any other type shows nothing.
        LogUtil.logInfo("SplashFragment", "downloadAndUpgradeApplication()");
        try {
            // Cancel and the negative button continue to the recommendation tab, and the positive
            // button finishes the activity and opens the store; every choice also sends an
            // analytics event with its label.
            if (updateType == 1 || updateType == 3) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String categoryUpdate = getResources().getString(R.string.ga_event_category_update);
                            String actionRecommend = getResources().getString(R.string.ga_event_action_recommend);
                            dialogBuilder = new AlertDialog.Builder(getActivity())
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle(R.string.application_update_dialog_title)
                                    .setMessage(noticeText)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();

                                            try {
                                                loadRecommendData();

                                                String labelX = getResources().getString(R.string.ga_event_label_update_x);
                                                sendEvent(categoryUpdate, actionRecommend, labelX);
                                            } catch (Exception e) {
                                                LogUtil.logException("SplashFragment", e);
                                            }
                                        }
                                    })
                                    .setPositiveButton(R.string.application_update_dialog_positive_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The activity is finished before the store opens, and
                                            // the recommendation tab is never requested on this
                                            // path.
                                            getActivity().finish();
                                            try {
                                                openMarket();

                                                String labelO = getResources().getString(R.string.ga_event_label_update_o);
                                                sendEvent(categoryUpdate, actionRecommend, labelO);
                                            } catch (Exception e) {
                                                LogUtil.logException("SplashFragment", e);
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.application_update_dialog_negative_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                loadRecommendData();

                                                String labelX = getResources().getString(R.string.ga_event_label_update_x);
                                                sendEvent(categoryUpdate, actionRecommend, labelX);
                                            } catch (Exception e) {
                                                LogUtil.logException("SplashFragment", e);
                                            }
                                        }
                                    });
                            if (dialogBuilder != null) {
                                // While the activity is finishing and has lost focus no dialog is
                                // shown, so startup does not continue from this point.
                                if(getActivity().isFinishing() && !getActivity().hasWindowFocus()){	// 화면을 벗어났을때
                                } else {
                                    dialogBuilder.show();
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.logException("SplashFragment", e);
                        }
                    }
                });
            } else if (updateType == 2) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialogBuilder = new AlertDialog.Builder(getActivity())
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle(R.string.application_update_dialog_title)
                                    .setMessage(noticeText)
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    })
                                    .setPositiveButton(R.string.application_update_dialog_positive_button, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                            openMarket();
                                        }
                                    });
                            if (dialogBuilder != null) {
                                if(getActivity().isFinishing() && !getActivity().hasWindowFocus()){	// 화면을 벗어났을때
                                } else {
                                    dialogBuilder.show();
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.logException("SplashFragment", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * 여러 쓰레드로 나눠서 API 호출
     * @param sequencial 여러 쓰레드로 돌릴 것인가
     */
    private void loadPreloadAndMainData(boolean sequencial) {
        try {
            LogUtil.logDebug("SplashFragment", "downloadPreloadJSONAndMainBodyJSON()");
            // With true, a single worker thread runs preloadRunnable and join makes the caller
            // wait until requestPreloadData returns; with false the request is made on the calling
            // thread.
            if (sequencial) {
                ArrayList<Thread> threads = new ArrayList<Thread>();

                threads.add(new Thread(preloadRunnable));

                for (Thread aThread : threads)
                    aThread.start();

                // Collect the results when all have ended
                for (Thread aThread : threads)
                {
                    try
                    {
                        aThread.join(); // Block auf den Thread, bis er fertig wurde
                    }
                    catch(Exception e)
                    {
                        LogUtil.logErrorWithException("SplashFragment", "WAITING FOR THREADS, InterruptedException: ", e);
                    }
                }
            } else {
                requestPreloadData();
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Preload 호출 작업 Runnable
     */
    private Runnable preloadRunnable =new Runnable() {
        // Lets loadPreloadAndMainData run requestPreloadData on a worker thread.
        @Override
        public void run() {
            requestPreloadData();
        }
    };

    /**
     * Returns the recent version last recorded by the "choice" path, or an empty string when
     * nothing is saved or reading fails.
     */
    private String getSavedUpdateNotice() {
        String notice = "";
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);
            notice = pref.getString("pref_update_notice", "");
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
        return notice;
    }

    /**
     * Returns the yyyyMMdd day last recorded by the "dailychoice" path, or an empty string when
     * nothing is saved or reading fails.
     */
    private String getSavedDailyUpdateNotice() {
        String notice = "";
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);
            notice = pref.getString("pref_update_notice_daily", "");
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
        return notice;
    }

    /**
     * Opens the store app's market link first; if starting it throws, for instance when no app
     * handles that scheme, it falls back to the store's web page.
     */
    private void openMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvadex.deals"));
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.renvadex.deals"));
            startActivity(intent);
        }
    }

    /**
     * Requests the first tab from the preload reply; a null or empty tabList throws inside the
     * try, which is logged and leaves startup without recommendation data.
     */
    private void loadRecommendData() {
        try {
            // 추천 탭 정보 얻음
            getDataNotProgress(tabList.get(0).getTabArea().getApiUrl(), RecommendData.class);
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Holds the recommendation reply between the RecommendData and RecommendAsyncData replies; the
     * async branch splices cells into this same object before handing it to the listener.
     */
    private RecommendData recommendData = null;

    /**
     * commit writes synchronously, so the version is stored before checkUpdateType returns.
     */
    private void saveUpdateNotice(String version) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);
            Editor ed = pref.edit();
            ed.putString("pref_update_notice", version);
            ed.commit();
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Stores the day the daily prompt last ran, read back by getSavedDailyUpdateNotice.
     */
    private void saveDailyUpdateNotice(String today) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE);
            Editor ed = pref.edit();
            ed.putString("pref_update_notice_daily", today);
            ed.commit();
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * The cart count is only requested for a logged-in user; the login reply sets isLogin just
     * before calling this.
     */
    private void requestCartItemCount() {
        try {
            if (ShockingDealsApplication.isLogin) {
                CartInfo.getInstance().requestItemCount();
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Collects only the permissions not yet granted and requests them with code 200, keeping the
     * callback for onRequestPermissionsResult. When all are granted, which includes an empty
     * array, the callback runs at once with true.
     */
    private void requestPermissionsIfNeeded(Activity context, String[] permissions, PermissionCallback permissionCallback) {
        try {
            boolean isGranted = true;
            List<String> requestPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                    isGranted = false;
                }
            }

            if(!isGranted){
                String[] reqPermissions = new String[requestPermissions.size()];
                requestPermissions.toArray(reqPermissions);
                this.permissionCallback = permissionCallback;
                this.requestPermissions(reqPermissions, 200);
            }else{
                permissionCallback.onPermissionResult(true);
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * Set only when a code-200 request is made; onRequestPermissionsResult calls it and returns
     * without the network recheck.
     */
    private PermissionCallback permissionCallback = null;

    /**
     * Opens the front popup from the stored preload data only when the popup controller reports
     * its display object number as not shown yet; it runs after the recommendation data has gone
     * to the host.
     */
    private void showEventPopup() {
        try {
            // 광고 팝업
            LogUtil.logDebug("SplashFragment", "setEventPopup()");
            ShockingDealsApplication.getInstance().getAdsPopupController().loadShownUrls(getActivity());
            AdsArea eventPopup = ShockingDealsApplication.getInstance().getPreloadData().getFrontPopup();
            if (eventPopup != null) {
                if (ShockingDealsApplication.getInstance().getAdsPopupController().isNotShown(eventPopup.getDispObjNo())) {
                    GlobalWebViewActivity.openWebView(mActivity, eventPopup.getAdsApiUrl(), 3, null, eventPopup.getDispObjNm());
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * 네트워크 단절 다이얼로그 팝업
     */
    private void showNetworkDisconnectDialog() {
        try {
            // The settings button only opens Wi-Fi settings, while cancel and the negative button
            // finish the activity; startup resumes only if checkNetworkAvailability runs again.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setIcon(R.drawable.ic_launcher);
                        dialogBuilder.setTitle(R.string.message_info);
                        dialogBuilder.setMessage(R.string.message_start_network_disconnect);
                        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        // setting button
                        dialogBuilder.setPositiveButton(R.string.btn_text_network_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        // cancel button
                        dialogBuilder.setNegativeButton(R.string.btn_text_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        // While the activity is finishing and has lost focus, no dialog is shown.
                        if(getActivity().isFinishing() && !getActivity().hasWindowFocus()){	// 화면을 벗어났을때
                            return;
                        }
                        dialogBuilder.show();
                    } catch (Exception e) {
                        LogUtil.logException("SplashFragment", e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * 권한 동의 받는 다이얼로그 출력
     */
    private void showPermissionAgreeDialog() {
        permissionDialog = new PermissionDialog(getActivity());
        // Cancel and confirm act alike: both set the agreement flag and start the preload, so
        // checkNetworkAvailability skips this dialog on later launches.
        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                UtilSharedPreferences.getInstance().putBoolean("PERMISSION_AGREE_IS_DONE", true);
                loadPreloadAndMainData(true);
            }
        });
        permissionDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    UtilSharedPreferences.getInstance().putBoolean("PERMISSION_AGREE_IS_DONE", true);
                    loadPreloadAndMainData(true);
                } catch (Exception e) {
                    LogUtil.logException("SplashFragment", e);
                }
            }
        });
        permissionDialog.show();
    }

    /**
     * Preload API 호출
     */
    private void requestPreloadData() {
        try {

            LogUtil.logInfo("API"," startPreload ");
            LogUtil.logDebug("SplashFragment", "runnableGetPreloadJSON ... started !!!! ");
            LogUtil.logDebug("SplashFragment", "preloadUrl " + preloadUrl);
            // The reply is handled by the PreloadData branch of onChangedData.
            getDataNotProgress(preloadUrl, PreloadData.class, true);
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * 푸시 동의 API 호출
     * @param isPushAgree boolean
     */
    private void sendPushAcceptance(final boolean isPushAgree) {
        LogUtil.logDebug("SplashFragment", "callPushInfoAPI(" + isPushAgree + ")");

        // Runs on a new thread; the parameters carry the version code, device ID, FCM token and
        // the user's choice.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final PushParam pushParam = new PushParam(appVersionCode,
                            deviceId,
                            ShockingDealsApplication.sRegistrationId,
                            isPushAgree,
                            "update",
                            true);
                    PushAcceptUtil.setPushAccept(pushParam, new PushAcceptUtil.OnPushAcceptListener() {
                        @Override
                        public void onPushAccept(PushAcceptResponse pushAcceptResponse) {
                            try {
                                // 파싱
                                ArrayList<PushAcceptResponse.Group> arrGroups = pushAcceptResponse.getGroups();
                                // Only group "02" holding an item named NOTI_SHP_EVT_BNFT_INST_YN
                                // with id "0201" shows the result dialog; its value is cast to
                                // Boolean and null shows nothing. When groups exist but none
                                // matches, checkAutoLogin is not called from here.
                                if (arrGroups != null && !arrGroups.isEmpty()) {
                                    for (int i = 0; i < arrGroups.size(); i++) {
                                        PushAcceptResponse.Group group = arrGroups.get(i);
                                        if (group != null && group.getGroupId() != null && "02".equals(group.getGroupId())) {
                                            ArrayList<PushAcceptResponse.Item> items = group.getItems();
                                            if (items != null) {
                                                for (int j = 0; j < items.size(); j++) {
                                                    PushAcceptResponse.Item item = items.get(j);
                                                    if (item != null && item.getName() != null && "NOTI_SHP_EVT_BNFT_INST_YN".equals(item.getName())) {
                                                        if (item.getItemId() != null && "0201".equals(item.getItemId())) {
                                                            Boolean isAgree = (Boolean) item.getValue();
                                                            if (isAgree != null) {
                                                                PushAcceptResponse.PushAgreeInfo pushAgreeInfo = pushAcceptResponse.getPushAgreeInfo();
                                                                // The {{result}} placeholder in the server text is
                                                                // filled with the agree or refuse word, and the
                                                                // message joins sender, date, text and description
                                                                // with line breaks.
                                                                String agree = isAgree ? "동의" : "거부";
                                                                String text = pushAgreeInfo.getText();
                                                                text = text.replace("{{result}}", agree);
                                                                String message = pushAgreeInfo.getSender() + "\n" + pushAgreeInfo.getDate() + "\n" + text + "\n\n" + pushAgreeInfo.getDesc1();
                                                                pushAgreeDialog = new PushInfoDialog(getActivity());
                                                                pushAgreeDialog.setDialogTitle(pushAgreeInfo.getTitle());
                                                                pushAgreeDialog.setCancelable(false);
                                                                pushAgreeDialog.setMessage(message);
                                                                pushAgreeDialog.setSubMessage("");
                                                                pushAgreeDialog.setButtonWeights(4, 11);
                                                                pushAgreeDialog.setOkBold(true);
                                                                // Startup continues to auto-login from this OK
                                                                // button; the dialog cannot be cancelled, so this
                                                                // button is the only way on.
                                                                pushAgreeDialog.setOkButton(R.string.push_reg_dialog_positive_button, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                        checkAutoLogin();
                                                                    }
                                                                });
                                                                if (pushAgreeDialog != null) {
                                                                    pushAgreeDialog.show();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A reply without groups has nothing to show, so startup goes
                                    // straight to auto-login.
                                    checkAutoLogin();
                                }
                            } catch (Exception e) {
                                LogUtil.logException("SplashFragment", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.logException("SplashFragment", e);
                }
            }
        });
        thread.start();
    }

    /**
     * FCM 토큰 등록
     */
    private void registerFcmToken() {
        // Sends device info with the current FCM token, fetching the token first when none is
        // stored; the device-info error dialog calls this again to retry.
        try {
            if (ShockingDealsApplication.sRegistrationId == null) {
                try {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                try {
                                    ShockingDealsApplication.sRegistrationId = task.getResult();
                                    // A null token is sent as an empty fcmPushKey value.
                                    sendDeviceInfo("fcmPushKey=" + (ShockingDealsApplication.sRegistrationId == null ? "" : ShockingDealsApplication.sRegistrationId));
                                } catch (Exception e) {
                                    LogUtil.logInfo("SplashFragment", e.getMessage());
                                }
                            } else {
                                LogUtil.logErrorWithException("SplashFragment", "push key 획득 실패", task.getException());
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.logException("SplashFragment", e);
                }
            } else {
                sendDeviceInfo("fcmPushKey=" + (ShockingDealsApplication.sRegistrationId == null ? "" : ShockingDealsApplication.sRegistrationId));
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * 기기 정보를 push api 에 전송
     * @param fcmPushKeyString String FCM 토큰
     */
    private void sendDeviceInfo(String fcmPushKeyString) {
        try {
            String appId = "03";
            String osTypeCd = "02";
            String deviceType = "02";
            String mode = "update";

            String deviceId = "deviceId=" + this.deviceId;
            // Spaces become underscores, e.g. manufacturer "Maker" and model "Tab 5" give
            // modelNm=Maker_Tab_5.
            String modelNm = "modelNm=" + Build.MANUFACTURER
                    + " "
                    + Build.MODEL;
                modelNm = modelNm.replace(" ", "_");

            String osName = "osName=Android";
            String osVersion = "osVersion=" + Build.VERSION.RELEASE;

            String deviceNm = "deviceNm=" + Build.MANUFACTURER
                    + " "
                    + Build.MODEL;
            deviceNm = deviceNm.replace(" ", "_");

            // Dots are removed from the version name, e.g. 3.2.5 becomes appVersion=325.
            String appVersion = "appVersion=" + ShockingDealsApplication.sAppVersionName.replace(".", "");

            // The form body joins the pairs with &, ending with the fcmPushKey pair built by
            // registerFcmToken.
            String params = "mode=" + mode
                    + "&" + deviceId + "&" + modelNm + "&osTypCd=" + osTypeCd
                    + "&" + osName +"&" + osVersion + "&" + deviceNm
                    + "&deviceType=" + deviceType + "&appId=" + appId + "&" + appVersion + "&" + fcmPushKeyString;

            // Posted as EUC-KR with cookies enabled.
            RequestUtil requestUtil = new RequestUtil();
            requestUtil.setCharset("euc-kr");
            requestUtil.setUsePost(true);
            requestUtil.setCookieEnabled(true);
            requestUtil.requestString(HURLManager.URL_API_SET_DEVICE_INFO, params, new RequestUtil.StringCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply is kept for handleUpdateInfo, which parses it after the login
                        // reply; startup then moves on to push consent.
                        updateInfoResponse = response;

                        //Fragment 에서 권한 요청
                        if (Build.VERSION.SDK_INT >= 33) {
                            // On API 33 and up the notification permission is requested first;
                            // both outcomes continue to checkFirstTimePushAgreement, and the
                            // channel is created only on the granted branch. API 26 to 32 create
                            // the channel directly, and older versions skip it.
                            requestPermissionsIfNeeded(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                    (granted) -> {
                                if(granted){
                                    PushNotificationUtil.createNotificationChannel(getContext()); // 크리에이트 앱 채널
                                    checkFirstTimePushAgreement();
                                }else{
                                    checkFirstTimePushAgreement();
                                }
                            });
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            PushNotificationUtil.createNotificationChannel(getContext());
                            checkFirstTimePushAgreement();
                        }else{
                            checkFirstTimePushAgreement();
                        }
                    } catch (Exception e) {
                        LogUtil.logException("SplashFragment", e);
                        // Even when this step throws, startup continues to push consent.
                        checkFirstTimePushAgreement();
                    }
                }

                // A failed post shows a non-cancelable retry dialog: the neutral button reruns
                // registerFcmToken and the positive button finishes the activity; without an
                // activity nothing is shown and startup stops here.
                @Override
                public void onError(String error) {
                    try {
                        if (getActivity() == null) { return; }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.setTitle("서버연결 실패");
                                    alertDialog.setButton(Dialog.BUTTON_NEUTRAL, "확인", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                registerFcmToken();
                                            } catch (Exception e) {
                                                LogUtil.logException("SplashFragment", e);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.setButton(Dialog.BUTTON_POSITIVE, "취소", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setMessage("재시도 하시겠습니까?");
                                    alertDialog.show();
                                } catch (Exception e) {
                                    LogUtil.logException("SplashFragment", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.logException("SplashFragment", e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }

    }

    /**
     * 최초로 설치후 푸시 약관 동의 팝업 실행
     */
    private void checkFirstTimePushAgreement() {
        try {
            // 최초로 설치후 푸시 약관 동의 팝업 실행
            boolean iState = UtilSharedPreferences.getInstance().getBoolean("GCM_FIRST_TIME_REGISTRATION_IS_DONE");
            boolean iState2 = UtilSharedPreferences.getInstance().getBoolean("GCM_FIRST_TIME_REGISTRATION_IS_DONE_v325");
            LogUtil.logDebug("SplashFragment", "checkFirstTimeAgreementToReceivePushMessage(), iState: " + iState);
            // Either flag marks the consent prompt as done; both buttons below write the v325
            // flag, so the prompt appears only until the first choice.
            if (iState || iState2) {
                // 서비스 안내는 최초 설치 시에만
                checkAutoLogin();
            } else {
                if (getActivity() == null && getResources() == null) { return; }

                // The analytics strings are read once here and captured by both button handlers.
                final Resources res = getResources();
                final String categoryName = res.getString(R.string.ga_event_category_push);
                final String actionName = res.getString(R.string.ga_event_action_push);
                final String labelOn = res.getString(R.string.ga_event_label_push_o);
                final String labelOff = res.getString(R.string.ga_event_label_push_x);

                pushDialog = new PushInfoDialog(getActivity());
                pushDialog.setDialogTitle("");
                pushDialog.setCancelable(false);
                pushDialog.setMessage(R.string.push_reg_dialog_txt);
                pushDialog.setSubMessage(R.string.push_reg_dialog_txt2);
                pushDialog.setButtonWeights(4, 11);
                pushDialog.setOkBold(true);
                // Both buttons write the same flag and differ only in the acceptance value sent
                // and the analytics label; startup goes on from sendPushAcceptance's reply.
                pushDialog.setOkButton(R.string.push_reg_dialog_positive_button, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // 동의
                            UtilSharedPreferences.getInstance().putBoolean(
                                    "GCM_FIRST_TIME_REGISTRATION_IS_DONE_v325", true);

                            sendPushAcceptance(true);

                            sendEvent(categoryName, actionName, labelOn);

                        } catch (Exception e) {
                            LogUtil.logException("SplashFragment", e);
                        }
                    }
                });
                pushDialog.setCancelButton(R.string.push_reg_dialog_negative_button, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // 거부
                            UtilSharedPreferences.getInstance().putBoolean(
                                    "GCM_FIRST_TIME_REGISTRATION_IS_DONE_v325", true);

                            sendPushAcceptance(false);

                            sendEvent(categoryName, actionName, labelOff);
                        } catch (Exception e) {
                            LogUtil.logException("SplashFragment", e);
                        }
                    }
                });
                try {
                    // While the activity is finishing without focus no prompt is shown and a
                    // refusal is sent instead; the flag stays unset, so the prompt returns on the
                    // next launch.
                    if (getActivity().isFinishing() && !getActivity().hasWindowFocus()) {
                        sendPushAcceptance(false);
                        return;
                    }
                    pushDialog.show();
                } catch (Exception e) {
                    LogUtil.logException("SplashFragment", e);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("SplashFragment", e);
        }
    }

    /**
     * 자동로그인처리
     */
    private void checkAutoLogin() {
        LogUtil.logDebug("SplashFragment", "checkAutoLogin()");
        // Runs the auto-login request on its own thread; the reply reaches the LoginInfoData
        // branch of onChangedData.
        new Thread(autoLoginRunnable).start();
    }

    private Runnable autoLoginRunnable = new Runnable() {
        public void run() {
            try {
                LogUtil.logDebug("SplashFragment", "runnableCheckAutoLogin ... started !!!!");
                // Example: with device ID abc, {{deviceId}} in the template becomes abc and the
                // URL then ends with &isForce=true&mode=update.
                String url = HURLManager.URL_API_CHECK_AUTO_LOGIN
                        .replace("{{deviceId}}", deviceId);

                String autoLoginParam = "&isForce=true&mode=update";
                url += autoLoginParam;

                LogUtil.logDebug("SplashFragment", "urlCheckAutoLogin: " + url);
                getDataNotProgress(url, LoginInfoData.class, true);
            } catch (Exception e) {
                LogUtil.logException("SplashFragment", e);
            }
        }
    };
}
