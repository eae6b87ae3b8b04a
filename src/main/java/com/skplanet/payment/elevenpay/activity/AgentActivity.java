/*
 * Shows the payment web page in a WebView and returns its outcome to the caller as an activity
 * result. onCreate runs initPayment, which reads the launch extras, creates the SDK manager bound
 * to the keyboard-detecting layout and WebView, and installs the result and permission handlers
 * and the cancel receiver. It then runs setupWebView and loadPaymentPage, which use webView,
 * paymentSdk and reqType, so initPayment must run first. Every outcome, from the SDK or a cancel
 * broadcast, passes through ResultHandler, which sets a result intent and finishes.
 */
package com.skplanet.payment.elevenpay.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import app.session.SyrupPayManager;
import app.session.SyrupPayManager.AgentMode;
import app.session.SyrupPayManager.Environment;
import app.session.SyrupPayManager.PayOptions;
import app.session.SyrupPayManager.PermissionChecker;
import app.session.SyrupPayManager.ResultCallback;
import app.session.SyrupPayManager.ResultType;

import com.skplanet.payment.common.sms.OperationReceiver;
import com.skplanet.payment.elevenpay.ElevenPayAgent.ServerType;
import com.skplanet.payment.elevenpay.webkit.PaymentWebChromeClient;
import com.skplanet.payment.elevenpay.webkit.PaymentWebViewClient;
import com.skplanet.payment.elevenpay.widget.LinearLayoutThatDetectsSoftKeyboard;

import util.AppLog;
import config.TransactionIds;
import res.LayoutIds;
import res.ResId;

public class AgentActivity extends Activity implements LinearLayoutThatDetectsSoftKeyboard.SoftKeyboardListener {
    private WebView webView;

    /**
     * Request type from the launch extras, or -1 if it is absent. It picks the token key and the
     * page URL, and it is echoed in every result intent.
     */
    private int reqType;
    private SyrupPayManager paymentSdk;
    private SyrupPayManager.ResultCallback resultListener;

    private OperationReceiver payReceiver;
    private PaymentWebViewClient webViewClient;

    /**
     * These extra keys must match the ones ElevenPayOp.onActivityResult reads.
     */
    private Intent createResultIntent(int requestType, int code, String msg) {
        Intent intent = new Intent();
        intent.putExtra("req_type", requestType);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        return intent;
    }

    /**
     * Types 0, 2 and 4 post the token as mctAccToken, and types 1, 5 and 6 as mctTAToken. Any
     * other value, including 3 and the default -1, throws. loadPaymentPage checks the same set
     * first, so change both together.
     */
    private String getTokenKey(int requestType) {
        String tokenKey;
        switch (requestType) {
            case 0: {
                tokenKey = "mctAccToken";
                break;
            }
            case 1: {
                tokenKey = "mctTAToken";
                break;
            }
            case 2: {
                tokenKey = "mctAccToken";
                break;
            }
            case 4: {
                tokenKey = "mctAccToken";
                break;
            }
            case 5: {
                tokenKey = "mctTAToken";
                break;
            }
            case 6: {
                tokenKey = "mctTAToken";
                break;
            }
            default: {
                throw new RuntimeException("Not found reqType.");
            }
        }

        return tokenKey;
    }

    /**
     * Maps the launcher's enum onto the SDK's Environment value by value. A missing SERVER_TYPE
     * extra gives null, which is passed to init unchanged.
     */
    private Environment toSdkServerType(ServerType serverType) {
        Environment sdkServerType;

        if (serverType == ServerType.DEVELOPMENT) {
            sdkServerType = Environment.DEVELOPMENT;
        } else if (serverType == ServerType.PRODUCTION) {
            sdkServerType = Environment.PRODUCTION;
        } else if (serverType == ServerType.PRODUCTION_READY) {
            sdkServerType = Environment.PRODUCTION_READY;
        } else {
            sdkServerType = null;
        }
        return sdkServerType;
    }

    private void initPayment(Intent intent) {
        reqType = intent.getIntExtra("req_type", -1);
        String spassAppId = intent.getStringExtra("SPASS_APP_ID");

        AppLog.log("spassAppId : " + spassAppId);

        ServerType serverType = (ServerType) intent.getSerializableExtra("SERVER_TYPE");
        Environment sdkServerType = toSdkServerType(serverType);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(LayoutIds.PAYMENT);

        final LinearLayoutThatDetectsSoftKeyboard keyboard = (LinearLayoutThatDetectsSoftKeyboard) findViewById(ResId.KEYBOARD);
        keyboard.setListener(this);

        webView = (WebView) findViewById(ResId.WEB_VIEW);

        paymentSdk = SyrupPayManager.create();
        paymentSdk.init(sdkServerType, this, keyboard, webView, spassAppId, new PayOptions() {
        });
        // Sets a static flag in the SDK, so it holds for the whole process and not just this
        // activity.
        AgentMode.setAgentMode(true);

        // Assigned before registerCancelReceiver runs, so the receiver's null check passes from
        // the first broadcast on.
        resultListener = new ResultHandler();
        paymentSdk.setResultCallback(resultListener);

        // Runtime permissions exist only from Android 6.0, so the checker is installed only there.
        // Below that the SDK gets no checker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            paymentSdk.setPermissionChecker(new PermissionHandler());
        }
        registerCancelReceiver();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestPermission(String permission, int requestCode) {
        if (checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                return false;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSoftKeyboardVisibilityChanged(boolean visible) {

    }

    /**
     * 토큰을 POST로 전달하여 요청 유형에 맞는 페이지를 연다.
     */
    private void loadPaymentPage(Intent intent) {
        AppLog.debug("_in_");

        // This is the same set of types that getTokenKey accepts. A missing req_type extra (-1)
        // fails here and throws out of onCreate.
        if (reqType != 0 &&
                reqType != 4 &&
                reqType != 1 &&
                reqType != 5 &&
                reqType != 6 &&
                reqType != 2) {
            throw new RuntimeException("Not found reqType.");
        }

        String token = intent.getStringExtra("token");
        if (TextUtils.isEmpty(token)) {
            throw new NullPointerException("Token is empty.");
        }

        String url = TransactionIds.getUrl(reqType);
        String tokenKey = getTokenKey(reqType);
        // For example, reqType 1 with token abc posts the body mctTAToken=abc.
        String postData = tokenKey + "=" + token;

        AppLog.debug("url : " + url);
        AppLog.debug("postData : " + tokenKey + "=***");

        webView.postUrl(url, postData.getBytes());
    }

    /**
     * WebView의 각종 설정을 처리한다.
     */
    private void setupWebView() {
        AppLog.debug("_in_");

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        int sdkInt = Build.VERSION.SDK_INT;

        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setJavaScriptEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // No-cache mode together with clearCache below means every load is fetched from the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabasePath(getDir("databases", 0).getPath());

        String userAgent = settings.getUserAgentString();
        // The SDK's agent string is appended to the default one, not put in its place.
        userAgent += " " + SyrupPayManager.buildUserAgent(this);
        settings.setUserAgentString(userAgent);

        // set scroll bar
        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollbarFadingEnabled(true);

        // The client receives paymentSdk and reqType, so this call must run after initPayment.
        webViewClient = new PaymentWebViewClient(this, webView, paymentSdk, reqType);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new PaymentWebChromeClient(this));

        // web cache 지우기
        webView.clearCache(true);

        WebView.setWebContentsDebuggingEnabled(false);
        // These settings exist only from Lollipop on. HTTP content on HTTPS pages is blocked, and
        // third-party cookies are accepted for this WebView.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    protected void registerCancelReceiver() {
        payReceiver = new OperationReceiver();

        IntentFilter filter = new IntentFilter("SyrupPayOperation.intent.MAIN");
        // From API 33 a runtime receiver must state whether it is exported. This one is not, so
        // only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(payReceiver, filter);

        payReceiver.setListener(new OperationReceiver.OperationListener() {
            @Override
            public void onOperation(int operationId) {
                // 100: 결제 취소 요청
                if (operationId == 100) {
                    if (resultListener != null) {
                        resultListener.onResult(ResultType.CANCEL, 0, null);
                    }
                }
            }
        });
    }

    protected void unregisterCancelReceiver() {
        // Skips unregistering when registerCancelReceiver never ran.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of activities the SDK launched are forwarded so the SDK can complete its own
        // flows.
        paymentSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        String currentUrl = webView.getUrl();

        // With no page loaded, back closes the screen. No result has been set, so the caller gets
        // RESULT_CANCELED with null data.
        if (TextUtils.isEmpty(currentUrl)) {
            super.onBackPressed();
            return;
        }

        AppLog.log("onBackPressed url : " + currentUrl);

        String currentHost = Uri.parse(currentUrl).getHost();

        // Hosts are matched by substring. On the listed payment domains the SDK decides first, and
        // if it returns false the default back action runs instead of web history. On other hosts
        // the WebView history is walked back before the screen closes.
        if (currentHost != null
                && (currentHost.contains("syrup.co.kr")
                || currentHost.contains("syruppay.co.kr")
                || currentHost.contains("11pay.co.kr")
                || currentHost.contains("11st.co.kr"))) {
            if (paymentSdk.onBackPressed()) {
                return;
            }
        } else if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // Disable screen shot.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        initPayment(getIntent());
        setupWebView();

        loadPaymentPage(getIntent());
    }

    @Override
    protected void onDestroy() {
        AppLog.debug("_in_");
        // The SDK is torn down before the receiver is removed, and both steps rely on initPayment
        // having run.
        paymentSdk.destroy();
        unregisterCancelReceiver();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLog.debug("_in_");

        paymentSdk.onPause();
        super.onPause();
    }

    /**
     * Android 6.0환경에서 RunTime 권한 설정을 위한 부분.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String message = null;
        switch (requestCode) {
            case 100: {
                message = "카메라 사용권한에 동의해주셔야 이용이 가능합니다.";
                break;
            }
            case 101: {
                message = "SMS 받기 사용권한에 동의해주셔야 이용이 가능합니다.";
                break;
            }
            case 102: {
                message = "휴대폰 번호 읽기권한에 동의해주셔야 이용이 가능합니다.";
                break;
            }
        }

        // Only a denial of the first permission is acted on, and only by logging its message;
        // nothing is requested again. Request codes other than 100 to 102 leave message null, so
        // nothing is logged.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(message)) {
                AppLog.log(message);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart fires only when the activity returns from the stopped state, so the SDK's
        // onStart is not called on the first launch.
        paymentSdk.onStart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate, so the WebView state saved in onSaveInstanceState replaces the page
        // loaded there.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paymentSdk.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        webView.saveState(outState);
    }

    class ResultHandler implements ResultCallback {
        // SDK 결과 코드를 Activity 결과 코드로 변환한다.
        int toAndroidResultCode(int sdkResultCode) {
            int androidResultCode;

            switch (sdkResultCode) {
                case -2: {
                    androidResultCode = -1;
                    break;
                }
                case -1: {
                    androidResultCode = -9;
                    break;
                }
                case 0: {
                    androidResultCode = 0;
                    break;
                }
                case 1: {
                    androidResultCode = 1;
                    break;
                }
                default: {
                    androidResultCode = -1;
                    break;
                }
            }

            return androidResultCode;
        }

        @Override
        public void onResult(ResultType resultType, int code, String message) {
            // ResultType values not listed here leave the activity open with no result set.
            switch (resultType) {
                case SIGNUP:
                case SIGNIN:
                case SUBSCRIPTION_AUTH:
                case PAYMENT_AUTH: {
                    // Completed flows report code 1 and result code 1 (RESULT_FIRST_USER), with
                    // the SDK's message.
                    Intent intent = createResultIntent(reqType, 1, message);
                    setResult(1, intent);

                    finish();
                    break;
                }
                case CANCEL: {
                    Intent intent = createResultIntent(reqType, 0, "cancel");
                    setResult(RESULT_CANCELED, intent);

                    finish();
                    break;
                }

                case AUTHENTICATE_RESULT: {
                    // The mapped code is used both as the result code and as the code extra.
                    Intent intent = createResultIntent(reqType, toAndroidResultCode(code), message);
                    setResult(toAndroidResultCode(code), intent);
                    finish();

                    break;
                }
            }
        }
    }

    class PermissionHandler implements PermissionChecker {
        @Override
        public boolean checkPermission(String name) {
            AppLog.debug("_in_");

            boolean result = false;
            switch (name) {
                case Manifest.permission.CAMERA: {
                    result = requestPermission(Manifest.permission.CAMERA, 100);
                    break;
                }
                case Manifest.permission.RECEIVE_SMS: {
                    result = requestPermission(Manifest.permission.RECEIVE_SMS, 101);
                    break;
                }
                case Manifest.permission.READ_PHONE_STATE: {
                    result = requestPermission(Manifest.permission.READ_PHONE_STATE, 102);
                    break;
                }
                default: {
                    AppLog.error("Undefine permission.");
                    break;
                }
            }

            AppLog.debug("result : " + result);
            return result;
        }
    }
}
