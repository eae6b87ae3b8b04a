/*
 * Shows the settings screen. On creation, GetDealSettingTask fetches a deal-settings JSON over
 * HTTP and parses it on a background thread into static fields and the application's login flags,
 * then fills the login, auto-login, version, customer-service and notification rows on the main
 * thread. One click listener routes taps to the dialer, the store page, sub-screens, login or
 * LogoutTask, or to a confirm dialog that clears the cache directory on a worker thread.
 * LogoutTask uses the logout URL captured by the last parse, so it depends on that fetch having
 * run first. finish() reports RESULT_OK when a login present at creation is gone.
 */
package com.renvadex.deals.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.CartInfo;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.activity.OptimumPriceSettingActivity;
import com.renvadex.deals.v3.activity.PermissionSettingActivity;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;

import java.io.File;

import com.renvadex.deals.v3.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설정 화면
 */
public class SettingActivity extends BaseActivity{

    private String placeholderText =  null;
    /**
     * Login state captured in onCreate; finish() compares it with the current flag to tell the
     * caller a logout happened here.
     */
    private boolean wasLoggedIn = false;
    /**
     * Keeps a second cache-deletion thread from starting while one runs; it is set on the main
     * thread and cleared by the worker when deletion ends.
     */
    private boolean deleteInProgress = false;
    private TextView loginStatusText;
    private TextView autoLoginText;
    private TextView customerServiceTitleText;
    private TextView customerServiceDescriptionText;
    private Button callCustomerServiceButton;
    private RelativeLayout notificationLayout;
    private TextView notificationTitleText;
    private TextView notificationDescriptionText;
    private ImageButton backButton;
    private Button updateButton;
    private TextView latestVersionText;
    private TextView currentVersionText;
    private LinearLayout progressLayout;
    private Button loginButton;
    private String currentVersion;
    /**
     * Filled by parseDealSettingJson. Because these fields are static they outlive this activity,
     * so a later instance sees values from an earlier fetch until a new parse overwrites them.
     */
    private static String latestVersion;
    private static String storeUrl;
    private static String customerServiceAddText;
    private static String customerServiceText;
    private static String phoneNumber;
    private static String notificationDescription;
    private static String notificationTitle;
    private static String loginMessage;
    private static String logoutApiUrl;
    /**
     * Text colors for the auto-login label: onColor when auto-login is on, offColor when it is
     * off.
     */
    private int onColor;
    private int offColor;

    private TextView headerTitleText;

    /**
     * Handles the views wired up in onCreate: it first reports the tap to GaClickUtil, then
     * switches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            GaClickUtil.onClick(v);

            LogUtil.logDebug("SettingActivity", "onClick(View: " + viewId + ")");

            switch (viewId) {
                case R.id.btn_top_back:
                    LogUtil.logDebug("SettingActivity", "setting EXIT button is clicked");
                    finish();
                    break;
                case R.id.btn_setting_call_customer_service:
                    LogUtil.logDebug("SettingActivity", "setting CALL customer service button is clicked, phone number: " + phoneNumber);
                    //Call to CS 
                    TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    // PHONE_TYPE_NONE means the device has no telephony radio, so a toast is shown
                    // instead of opening the dialer.
                    int phoneType = telephonyManager.getPhoneType();

                    // No telephony on this device
                    if(phoneType == TelephonyManager.PHONE_TYPE_NONE){
                        Toast.makeText(SettingActivity.this, R.string.device_not_support_call, Toast.LENGTH_SHORT).show();
                        LogUtil.logInfo("SettingActivity", "DEVICE DOES NOT SUPPORT CALL");
                        break;
                    }

                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    String callUri = "tel:" + phoneNumber;
                    callIntent.setData(Uri.parse(callUri));
                    startActivity(callIntent);
                    break;
                case R.id.btn_setting_application_update:
                    LogUtil.logDebug("SettingActivity", "setting APPLICATION UPDATE button is clicked");

                    // Without a network the tap is ignored; the return leaves onClick entirely.
                    if (!NetworkUtil.isConnected(getApplicationContext()))
                        return;

                    //Call to Google Play store
                    if (storeUrl != null && storeUrl.length() >= 1) {
                        LogUtil.logDebug("SettingActivity", "going to call Google Play: " + storeUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                    break;
                case R.id.rl_setting_optimum_price_set:
                    // 최적가 서비스
                    Intent optimumPriceIntent = new Intent(SettingActivity.this, OptimumPriceSettingActivity.class);
                    startActivity(optimumPriceIntent);
                    break;
                case R.id.rl_setting_permission_set:
                    // 권한 설명 페이지
                    Intent permissionIntent = new Intent(SettingActivity.this, PermissionSettingActivity.class);
                    startActivity(permissionIntent);
                    break;
                case R.id.btn_top_type_title_back:
                    finish();
                    break;
                case R.id.btn_setting_login:
                    LogUtil.logDebug("SettingActivity", "setting LOGIN button is clicked");

                    // One button serves both login and logout. When logged in it runs LogoutTask;
                    // otherwise it opens the login page from the preload prefix in
                    // GlobalWebViewActivity, and any failure there is only logged.
                    if (ShockingDealsApplication.isLogin) {
                        //Call logout API
                        new LogoutTask().execute();
                    }
                    else {
                        //To login screen
                        try {
                            String loginUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
                            LogUtil.logDebug("SettingActivity", "LOGIN URL (from PRELOAD): " + loginUrl);
                            GlobalWebViewActivity.openWebView(SettingActivity.this, loginUrl, 1, null, null);
                        } catch (Exception e) {
                            LogUtil.logException("SettingActivity", e);
                        }
                    }
                    break;
                case R.id.rl_setting_notification :
                    LogUtil.logDebug("SettingActivity", "setting notification button is clicked");
                    Intent intent = new Intent(SettingActivity.this, SettingNotificationActivity.class);
                    startActivity(intent);
                    break;

                case R.id.iv_btn_top_type_title_basket:
                    FragmentController.getInstance().updateCategory("webview", true);
                    break;
                case R.id.iv_btn_top_type_title_search:
                    Intent searchIntent = new Intent(SettingActivity.this, SearchV3Activity.class);
                    startActivity(searchIntent);
                    break;
                    case R.id.rl_setting_license :
                        Intent licenseIntent = new Intent(SettingActivity.this, SettingLicenseActivity.class);
                        startActivity(licenseIntent);
                        break;
                    case R.id.rl_setting_cache :
                        // Asks for confirmation first. Deletion runs on a named worker thread so
                        // the file I/O stays off the main thread, and a repeat tap while it runs
                        // just closes the dialog.
                        AlertBuilder cacheDeleteBuilder = new AlertBuilder(SettingActivity.this,
                                getString(R.string.setting_cache_delete_title), getString(R.string.setting_cache_delete_message));
                        cacheDeleteBuilder.setPositiveButtonText(getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(!deleteInProgress) {
                                            deleteInProgress = true;
                                            Thread deleteCacheThread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        deleteCacheFiles(null);
                                                    }catch(Exception e){
                                                        LogUtil.logException("SettingActivity", e);
                                                    }
                                                    // Reset after the try, so a failed deletion still
                                                    // allows another attempt.
                                                    deleteInProgress = false;
                                                }
                                            });
                                            deleteCacheThread.setName("cacheDeleteThread");
                                            deleteCacheThread.start();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        cacheDeleteBuilder.setNegativeButtonText(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        cacheDeleteBuilder.show();
                        break;
            }

        }
    };

    /**
     * Recursively deletes the regular files under dir, starting at getCacheDir() when called with
     * null; folders are emptied but kept. A file that refuses deletion is logged and the walk goes
     * on. Any exception, for instance from a null listing, is logged and ends the walk of that one
     * directory only, because each recursive call has its own try.
     */
    private void deleteCacheFiles(File dir) {
        if(dir == null) dir = getCacheDir();
        if(dir== null) return;
        File[] children = dir.listFiles();
        try{
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory())
                    deleteCacheFiles(children[i]);
                else {
                    if(!children[i].delete()) LogUtil.logInfo("SettingActivity", "Fail to delete file:"+children[i]);
                }

            }
        }catch(Exception e){
            LogUtil.logErrorWithException("SettingActivity","Fail to clearApplicationCache()"+e.getMessage(), e);
        }
    }

    /**
     * Runs on GetDealSettingTask's background thread and needs status.code 200. Each response
     * element is classified by the first key it has, in the order recentVersion, isLogin, tel,
     * apiUrl, and its values go into the static fields, the application's login flags and
     * HURLManager's push URL. A missing required key throws JSONException and aborts the loop:
     * elements already handled keep their new values and later ones are skipped. Elements with
     * none of these keys are ignored.
     */
    private void parseDealSettingJson(String preloadJsonString) {
        LogUtil.logDebug("SettingActivity", "parseDealSettingJSON(" + preloadJsonString + ")");

        try {
            JSONObject jsonObject = new JSONObject(preloadJsonString);
            JSONObject statusJson = jsonObject.getJSONObject("status");

            if (statusJson.getInt("code") == 200) {
                JSONArray responseJsonArray = jsonObject.getJSONArray("response");

                int length = responseJsonArray.length();

                for (int i = 0; i < length; i ++) {
                    JSONObject elementJson =  responseJsonArray.getJSONObject(i);

                    if (elementJson != null) {
                        if (elementJson.has("recentVersion")) {
                            latestVersion = elementJson.getString("recentVersion");
                            // storeURL is required alongside recentVersion; without it the
                            // exception ends the parse with latestVersion already set.
                            storeUrl = elementJson.getString("storeURL");

                            LogUtil.logDebug("SettingActivity", "item " + i + ", recentVersion: " + latestVersion + ", storeURL: " + storeUrl);
                        }
                        else if (elementJson.has("isLogin")) {
                            // Optional keys fall back to false or null, so login data from a
                            // previous parse does not linger.
                            if (elementJson.has("isLogin")) ShockingDealsApplication.isLogin = elementJson.getBoolean("isLogin");
                            else ShockingDealsApplication.isLogin = false;

                            if (elementJson.has("isAutoLogin")) ShockingDealsApplication.isAutoLogin = elementJson.getBoolean("isAutoLogin");
                            else ShockingDealsApplication.isAutoLogin = false;
                            LogUtil.logDebug("SettingActivity", "----- Change ShockingDealsApplication.isLogin="+ShockingDealsApplication.isLogin);

                            if (elementJson.has("id")) ShockingDealsApplication.sId = elementJson.getString("id");
                            else ShockingDealsApplication.sId = null;

                            if (elementJson.has("message")) loginMessage = elementJson.getString("message");
                            else loginMessage = null;

                            if (elementJson.has("logoutApiUrl")) logoutApiUrl = elementJson.getString("logoutApiUrl");
                            else logoutApiUrl = null;

                            LogUtil.logDebug("SettingActivity", "item " + i + ", isLogin: " + ShockingDealsApplication.isLogin + ", isAutoLogin: " + ShockingDealsApplication.isAutoLogin + ", id: " + ShockingDealsApplication.sId + ", message: " + loginMessage + ", logoutApiUrl: " + logoutApiUrl);
                        }
                        else if (elementJson.has("tel")) {
                            // Once tel is present, addText and text are required too; a missing
                            // one aborts the parse.
                            customerServiceAddText = elementJson.getString("addText");
                            customerServiceText = elementJson.getString("text");
                            phoneNumber = elementJson.getString("tel");

                            LogUtil.logDebug("SettingActivity", "item " + i + ", addText: " + customerServiceAddText + ", text: " + customerServiceText + ", tel: " + phoneNumber);
                        }
                        else if (elementJson.has("apiUrl")) {
                            notificationDescription = elementJson.getString("value");

                            String apiUrl = elementJson.getString("apiUrl");
                            // An empty apiUrl keeps the existing push-info URL rather than
                            // overwriting it.
                            if (apiUrl != null && apiUrl.length() > 0) {
                                HURLManager.URL_API_PUSH_INFO_MODE_SELECT = apiUrl;
                            }
                            notificationTitle = elementJson.getString("title");

                            LogUtil.logDebug("SettingActivity", "item " + i + ", value: " + notificationDescription + ", apiUrl: " + HURLManager.URL_API_PUSH_INFO_MODE_SELECT + ", title: " + notificationTitle);
                        }
                    }
                }

            }
            else {
                // Nothing is updated here, yet doInBackground still returns true, so the UI is
                // refilled from whatever the static fields held before.
                LogUtil.logInfo("SettingActivity", "parse JSON but status is NOT 200, it is " + statusJson.getInt("code"));
            }

        } catch (JSONException e) {
            LogUtil.logException("SettingActivity", e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Snapshot taken before anything on this screen can change the flag, for the logout check
        // in finish().
        wasLoggedIn = ShockingDealsApplication.isLogin;
        LogUtil.logDebug("SettingActivity", "onCreate()");
        setContentView(R.layout.activity_setting);

        //Title
        backButton = (ImageButton) findViewById(R.id.btn_top_type_title_back);
        backButton.setOnClickListener(clickListener);

        //Login
        loginStatusText = (TextView) findViewById(R.id.tv_setting_login_status);
        loginButton = (Button) findViewById(R.id.btn_setting_login);
        loginButton.setOnClickListener(clickListener);
        autoLoginText = (TextView) findViewById(R.id.tv_setting_auto_login_on_off);

        //Notification
        notificationLayout = (RelativeLayout) findViewById(R.id.rl_setting_notification);
        notificationLayout.setOnClickListener(clickListener);
        findViewById(R.id.rl_setting_optimum_price_set).setOnClickListener(clickListener);
        // From API 23 (M) the permission explanation row is hidden and gets no click listener;
        // older versions show it and wire it up.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.rl_setting_permission_set).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_setting_permission_set).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_setting_permission_set).setOnClickListener(clickListener);
        }

        //Customer service
        customerServiceTitleText = (TextView) findViewById(R.id.tv_setting_shocking_deals_customer_service);
        customerServiceDescriptionText = (TextView) findViewById(R.id.tv_setting_shocking_deals_customer_service_description);
        callCustomerServiceButton = (Button) findViewById(R.id.btn_setting_call_customer_service);
        callCustomerServiceButton.setOnClickListener(clickListener);
        
        //Application update
        updateButton = (Button) findViewById(R.id.btn_setting_application_update);
        updateButton.setOnClickListener(clickListener);
        //Current version
        currentVersion = "1.0.0";
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.logException("SettingActivity", e);
        }
        LogUtil.logDebug("SettingActivity", "currentVersion: "+currentVersion);
        currentVersionText = (TextView) findViewById(R.id.tv_setting_current_version);
        currentVersionText.setText(Html.fromHtml(getString(R.string.setting_current_version, "V"+currentVersion)));
        //Latest version
        latestVersionText = (TextView) findViewById(R.id.tv_setting_latest_version);
        
        //Progress bar
        progressLayout = (LinearLayout) findViewById(R.id.ll_setting_progress_bar);
        progressLayout.setVisibility(View.GONE);

        //HTTP Get Setting
        new GetDealSettingTask().execute();

        // GetDealSettingTask was started just above. Its onPreExecute ran at once and needed only
        // updateButton and progressLayout. Its onPostExecute is posted to the main thread, so it
        // runs only after onCreate returns, by which time these views and the colors below are
        // assigned.
        notificationTitleText = (TextView) findViewById(R.id.tv_setting_notification);
        notificationDescriptionText = (TextView) findViewById(R.id.tv_setting_notification_description);

        // Read once here and used only to color the auto-login text.
        onColor = getResources().getColor(R.color.c_ff272f);
        offColor = getResources().getColor(R.color.c_333333);

        //Set title
        headerTitleText = (TextView) findViewById(R.id.tv_header_title);
        headerTitleText.setText(getString(R.string.setting));

        // The shared title bar's basket, search and basket count are hidden on this screen.
        findViewById(R.id.iv_btn_top_type_title_basket).setVisibility(View.GONE);
        findViewById(R.id.iv_btn_top_type_title_search).setVisibility(View.GONE);
        findViewById(R.id.tv_count_main_top_basket).setVisibility(View.GONE);

        WebLogController.logCategoryMenu(this, "benefit", "setting");

        findViewById(R.id.rl_setting_license).setOnClickListener(clickListener);
        findViewById(R.id.rl_setting_cache).setOnClickListener(clickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logDebug("SettingActivity", "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("SettingActivity", "onDestroy()");

    }
    @Override
    public void finish() {
        // RESULT_OK is set only when a user logged in at creation has logged out; otherwise the
        // default result stands.
        if(ShockingDealsApplication.isLogin == false && wasLoggedIn == true){
            setResult(RESULT_OK);
        }
        super.finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logDebug("SettingActivity", "onActivityResult(" + requestCode + ", " + resultCode + ", Intent)");
            
        // For request code 1022, a successful login shows sMemName and a logout button at once,
        // then refetches settings so the masked id and the other rows replace it.
        if (requestCode == 1022) {
            if (ShockingDealsApplication.isLogin == true) {
                loginStatusText.setText(ShockingDealsApplication.sMemName);
                loginButton.setText(getString(R.string.logout));
                loginButton.setContentDescription(getString(R.string.desc_setting_logout));
                new GetDealSettingTask().execute();
            }
            LogUtil.logDebug("SettingActivity", "ShockingDealsApplication.isLogin: " + ShockingDealsApplication.isLogin);          
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logDebug("SettingActivity", "onPause()");
    }
    
    /**
     * Fetches the deal-settings JSON with cookies enabled and parses it off the main thread;
     * onPostExecute then copies the parsed values into the views.
     */
    private class GetDealSettingTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... voids) {

            LogUtil.logDebug("SettingActivity", "GetDealSettingTask.doInBackground(...)");

            //Call to HTTP get
            String preloadString = new RequestUtil().setCookieEnabled(true).fetchString(HURLManager.URL_API_DEAL_SETTING);

            // A null or empty response returns false, which leaves every view as it was except the
            // progress overlay.
            if (preloadString != null && preloadString.length() >= 1) {
                parseDealSettingJson(preloadString);
                return true;
            }

            return false;
        }

        protected void onPostExecute(Boolean result) {
            LogUtil.logDebug("SettingActivity", "GetDealSettingTask.onPostExecute(" + result + ")");

            if (result) {

                // The id is masked by replacing its last two characters: "abcdef" shows as
                // "abcd**", and a null id or one of two characters or fewer shows just "**".
                if (ShockingDealsApplication.isLogin) {
                    String memId = ShockingDealsApplication.sId;
                    String displayedId = "**";
                    if (memId != null && memId.length() > 2) {
                        displayedId = memId.substring(0, memId.length()-2) + "**"; 
                    }
                    loginStatusText.setText(displayedId);
                    loginButton.setText(getString(R.string.logout));
                    loginButton.setContentDescription(getString(R.string.desc_setting_logout));
                }
                else {
                    loginStatusText.setText(loginMessage);
                    loginButton.setText(getString(R.string.login));
                    loginButton.setContentDescription(getString(R.string.desc_setting_login));
                }

                if (ShockingDealsApplication.isAutoLogin) {
                    autoLoginText.setText(getString(R.string.on));
                    autoLoginText.setTextColor(onColor);
                }
                else {
                    autoLoginText.setText(getString(R.string.off));
                    autoLoginText.setTextColor(offColor);
                }

                if (latestVersion != null && latestVersion.length() > 0) {
                    LogUtil.logDebug("SettingActivity", "recentVersion: " + latestVersion + ", currentVersion: " + currentVersion);

                    // Versions are compared part by part as numbers, e.g. "10.0.0" is newer than
                    // "9.9.9".
                    if (compareVersion(latestVersion, currentVersion) > 0) {
                        // A newer remote version shows the update button and the latest version;
                        // an equal or older one hides the button.
                        updateButton.setVisibility(View.VISIBLE);
                        latestVersionText.setText(Html.fromHtml(getString(R.string.setting_latest_version, latestVersion)));
                    }
                    else {
                        updateButton.setVisibility(View.GONE);
                        latestVersionText.setText(R.string.setting_no_need_to_update_to_latest_version);
                    }

                }
                else {
                    updateButton.setVisibility(View.GONE);
                    latestVersionText.setText(R.string.setting_no_need_to_update_to_latest_version);
                }

                customerServiceTitleText.setText(customerServiceText);
                customerServiceDescriptionText.setText(phoneNumber + " " + customerServiceAddText);

                notificationTitleText.setText(notificationTitle);
                notificationDescriptionText.setText(notificationDescription);
            }

            // Hidden on both outcomes; on failure the update button keeps the visibility
            // onPreExecute gave it.
            progressLayout.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            LogUtil.logDebug("SettingActivity", "GetDealSettingTask.onPreExecute()");

            // When offline, cancel(true) here means the fetch and onPostExecute never run, so the
            // progress overlay is never shown.
            if (!NetworkUtil.isConnected(SettingActivity.this)) {
                Toast.makeText(SettingActivity.this, R.string.message_start_network_disconnect, Toast.LENGTH_SHORT).show();
                updateButton.setVisibility(View.GONE);
                cancel(true);
            }
            else {
                updateButton.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Calls the logout URL captured by the last parse and treats any non-empty response as
     * success, setting the application's isLogin to false from the background thread. On success
     * the main thread resets the login row, drops customized data, shows a toast and clears the
     * cart count.
     */
    private class LogoutTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... voids) {

            LogUtil.logDebug("SettingActivity", "LogoutTask.doInBackground(...)");

            String logoutResultText = new RequestUtil().setCookieEnabled(true).fetchString(logoutApiUrl);
            LogUtil.logDebug("SettingActivity", "logout result: " + logoutResultText);

            // An empty or null response leaves the login flag and the UI unchanged.
            if (logoutResultText != null && logoutResultText.length() >= 1) {
                ShockingDealsApplication.isLogin = false;
                LogUtil.logDebug("SettingActivity", "----- Change ShockingDealsApplication.isLogin="+ShockingDealsApplication.isLogin);
                return true;
            }

            return false;
        }

        protected void onPostExecute(Boolean result) {
            LogUtil.logDebug("SettingActivity", "LogoutTask.onPostExecute(" + result + ")");

            if (result) {
                loginStatusText.setText(getString(R.string.setting_login_status_not_login));
                loginButton.setText(getString(R.string.login));
                loginButton.setContentDescription(getString(R.string.desc_setting_login));
                autoLoginText.setText(getString(R.string.off));

                //remove customized data
                CustomizedDataManager.getInstance().removeCustomizedData(SettingActivity.this);
                showLogoutToast();

                CartInfo.getInstance().setItemCount("");
            }

            progressLayout.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            LogUtil.logDebug("SettingActivity", "LogoutTask.onPreExecute()");
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // Returns the first nonzero part difference, so only its sign matters. "1.10" vs "1.9"
        // gives 10 - 9 = 1, newer; "1.2" vs "1.2.0" compares 0 with 0 in the third part and
        // returns 0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = versionPart(pa, i) - versionPart(pb, i);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            // Parts are trimmed before parsing. "2b" fails parseInt and counts as 0, so "1.2b"
            // compares equal to "1.0".
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Called from onResume, so the screen is logged each time it returns to the foreground.
     */
    private void trackScreen() {
        String screenName = getResources().getString(R.string.ga_screen_setting);
        logScreen(screenName);
    }
    
    private void showLogoutToast() {
        // Skips the toast when the activity is already finishing, since LogoutTask can complete
        // after the user leaves.
        if (this.isFinishing()) {
            return;
        }
        
        Toast.makeText(this, 
            getString(R.string.easylogin_msg_logout_title), Toast.LENGTH_SHORT).show();
    }

}
