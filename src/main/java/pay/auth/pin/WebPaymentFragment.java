/*
 * Runs a payment and PIN authentication flow in a WebView inside a fragment, and reports the
 * outcome to the host activity as a result intent. onActivityCreated runs three steps in order:
 * initPayment binds the payment manager to the WebView and registers a result callback and a
 * broadcast receiver, setupWebView configures the view and its clients, and loadPaymentUrl chooses
 * a URL and a GET or POST strategy from the integer request type. Outcomes arrive through
 * PaymentCallback.onResult, which may call the auth service again before it sets a result code and
 * finishes the activity. The requestType, token and paymentMethodId fields are shared by the
 * loading code and the callbacks.
 */
package pay.auth.pin;

import android.app.Activity;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import app.session.SyrupPayManager;
import apiconfig.ApiResult;
import apiconfig.AuthParams;
import com.skplanet.payment.common.sms.OperationReceiver;
import com.skplanet.payment.elevenpay.webkit.PaymentWebChromeClient;
import com.skplanet.payment.elevenpay.webkit.PaymentWebViewClient;
import keystore.KeyStoreHelper;
import api.ApiCallback;
import config.AccountStore;
import util.AppLog;
import util.AuthSeedProvider;
import util.UrlBuilder;
import service.AuthServiceClient;
import text.codec.TextCodec;
import config.SettingMenu;
import config.TransactionIds;
import res.AnimIds;
import res.LayoutIds;
import res.ResId;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPaymentFragment
    extends BaseAuthFragment
{
    private WebView webView;
    private SyrupPayManager paymentManager;
    private LinearLayout progressLayout;
    private PaymentWebViewClient webViewClient;
    /**
     * Read from "req_type" with a default of -1; loadPaymentUrl throws for any value outside 0 to
     * 10, and every result intent echoes it back.
     */
    private int requestType;
    /**
     * Held in a field so the broadcast listener can push a CANCEL through the same callback the
     * manager uses.
     */
    private SyrupPayManager.ResultCallback resultCallback;
    /**
     * Read in loadPaymentUrl and required to be non-empty; it is sent as a POST body value,
     * appended to URLs and passed to the auth service calls.
     */
    private String token;
    private String paymentMethodId;
    /**
     * Stays null until registerReceiver2 runs; unregisterReceiver2 checks it so that an
     * unregistered receiver is not removed.
     */
    private OperationReceiver operationReceiver;

    /**
     * Every result this fragment returns has this shape, with extras "req_type", "code" and "msg";
     * most callers also pass the same code as the activity result code.
     */
    private Intent createResultIntent(int requestType, int code, String message)
    {
        Intent intent = new Intent();
        intent.putExtra("req_type", requestType);
        intent.putExtra("code", code);
        intent.putExtra("msg", message);
        return intent;
    }

    /**
     * Maps 1, 2 and 3 to DEVELOPMENT, PRODUCTION and PRODUCTION_READY; any other value, including
     * the -1 default when SERVER_TYPE is absent, returns null, which is passed to init unchanged.
     */
    private SyrupPayManager.Environment toServerType(int serverType)
    {
        AppLog.i("serverType : " + serverType);
        SyrupPayManager.Environment env = null;

        if (serverType == 1) {
            env = SyrupPayManager.Environment.DEVELOPMENT;
        } else if (serverType == 2) {
            env = SyrupPayManager.Environment.PRODUCTION;
        } else if (serverType == 3) {
            env = SyrupPayManager.Environment.PRODUCTION_READY;
        }

        return env;
    }

    /**
     * Needs getView() to be non-null, so it can only run after onCreateView has inflated the
     * layout, which is why it is called from onActivityCreated.
     */
    private void initPayment(Bundle bundle)
    {
        requestType = bundle.getInt("req_type", -1);
        String spassAppId = bundle.getString("SPASS_APP_ID");
        AppLog.i("spassAppId : " + spassAppId);
        SyrupPayManager.Environment env = toServerType(bundle.getInt("SERVER_TYPE", -1));
        // Must be assigned before setupWebView and loadPaymentUrl run, since both dereference
        // webView without a check.
        webView = (WebView) getView().findViewById(ResId.webView);

        paymentManager = SyrupPayManager.create();
        paymentManager.init(env, getActivity(), null, webView, spassAppId,
            new SyrupPayManager.PayOptions()
            {
            });
        SyrupPayManager.AgentMode.setAgentMode(true);
        resultCallback = new PaymentCallback();
        paymentManager.setResultCallback(resultCallback);

        // The checker is installed only on API 23 and above because requestPermission calls
        // checkSelfPermission, which needs API 23.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            paymentManager.setPermissionChecker(new PermissionHandler());
        }
        // Registered once per initPayment call and paired with unregisterReceiver2 in onDestroy.
        registerReceiver2();
    }

    /**
     * Posts to the WebView's thread, so network or key-store callbacks can call it from any
     * thread; it always reports code -1 with the message "Error" under RESULT_OK.
     */
    private void finishWithError(String result)
    {
        webView.post(new Runnable()
        {
            public void run()
            {
                Intent intent = createResultIntent(requestType, -1, "Error");
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts the system request
     * under requestCode and returns false, and the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    @TargetApi(23)
    private boolean requestPermission(String permission, int requestCode)
    {
        if (getActivity().checkSelfPermission(permission)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), permission);
            ActivityCompat.requestPermissions(getActivity(),
                new String[] {permission}, requestCode);
            return false;
        }
        return true;
    }

    private void loadPaymentUrl(Bundle bundle)
    {
        AppLog.d("_in_");

        // Only types 0 to 10 pass, so a missing req_type (-1) makes fragment start-up throw.
        if ((requestType != 0)
            && (requestType != 4)
            && (requestType != 1)
            && (requestType != 5)
            && (requestType != 6)
            && (requestType != 2)
            && (requestType != 3)
            && (requestType != 8)
            && (requestType != 9)
            && (requestType != 10)
            && (requestType != 7)) {
            throw new RuntimeException("Not found reqType.");
        }

        token = bundle.getString("token");
        paymentMethodId = bundle.getString("payment_method_id");
        // TextUtils.isEmpty covers both null and "", so either one aborts before any load.
        if (TextUtils.isEmpty(token)) {
            throw new NullPointerException("Token is empty.");
        }

        // Types 7 and 8 GET the caller's URL as given, but only when URLUtil.isNetworkUrl accepts
        // it as http or https; otherwise the activity finishes with an error.
        if ((requestType == 8)
            || (requestType == 7)) {
            String url = bundle.getString("url");
            if (URLUtil.isNetworkUrl(url))
                webView.loadUrl(url);
            else
                finishWithError("url error");
            return;
        } else if (requestType == 9) {
            AuthServiceClient.from(getActivity()).loadToken(token,
                new ApiCallback.ResponseListener<ApiResult>()
                {
                    public void onSuccess(int httpStatus, final ApiResult result, Object extraData)
                    {
                        webView.post(new Runnable()
                        {
                            public void run()
                            {
                                // This result has no handler and always fails
                                throw new NullPointerException();
                            }
                        });
                    }

                    public void onError(int httpStatus, String message, Object extraData)
                    {
                        finishWithError(message);
                    }
                });
            return;
        } else if (requestType != 10) {
            if (requestType == 0) {
                String url = TransactionIds.urlFor(requestType);
                String postData = "authorizationGrant=" + token;
                AppLog.d("url : " + url);
                AppLog.d("postData : authorizationGrant=****");
                // The token travels in the form body rather than the URL, and the log line above
                // masks it.
                webView.postUrl(url, postData.getBytes());
                return;
            }
            // Types 1, 4, 5 and 6 pass validation but return here with nothing loaded.
            if ((requestType != 2)
                && (requestType != 3)) {
                return;
            }

            // ROOT selects urlFor(2) and PAYMENT_METHOD_ADDING_CARD selects urlFor(3); any other
            // menu leaves url[0] null, which later fails isNetworkUrl and ends in finishWithError.
            SettingMenu settingMenu = (SettingMenu) bundle.getSerializable("SETTING_MENU");
            // A one-element array lets the anonymous callback below reassign the URL.
            final String[] url = {null};
            switch (settingMenu) {
            case ROOT:
                url[0] = TransactionIds.urlFor(2);
                break;
            case PAYMENT_METHOD_ADDING_CARD:
                url[0] = TransactionIds.urlFor(3);
                break;
            }

            // The seed arrives asynchronously; its bytes are encoded with TextCodec and appended
            // as a "useragent" parameter before the token is posted as "authenticatedContext".
            AuthSeedProvider.fetchSeed(getContext(), false,
                new AuthSeedProvider.AuthSeedCallback()
                {
                    public void onSeedReceived(String seed)
                    {
                        String encoded = TextCodec.encodeBytes(seed.getBytes());
                        url[0] = UrlBuilder.appendParam(url[0], "useragent", encoded);
                        String postData = "authenticatedContext=" + token;
                        AppLog.d("url : " + url[0]);
                        AppLog.d("postData : authenticatedContext=****");

                        if (URLUtil.isNetworkUrl(url[0]))
                            webView.postUrl(url[0], postData.getBytes());
                        else
                            finishWithError("url error");
                    }
                });
            return;
        } else {
            // Type 10 appends authenticatedContext, paymentMethodId and reqSeedOnly=t to the
            // caller's URL and loads it with GET; the log prints the URL from before the
            // parameters were added.
            String url = bundle.getString("url");
            url = UrlBuilder.appendParam(url, "authenticatedContext", token);
            url = UrlBuilder.appendParam(url, "paymentMethodId", paymentMethodId);
            url = UrlBuilder.appendParam(url, "reqSeedOnly", "t");
            AppLog.i(bundle.getString("url"));

            if (URLUtil.isNetworkUrl(url))
                webView.loadUrl(url);
            else {
                finishWithError("url error");
            }
        }
    }

    /**
     * Must run after initPayment, because the PaymentWebViewClient takes the paymentManager and
     * requestType that initPayment sets.
     */
    private void setupWebView()
    {
        AppLog.d("_in_");
        progressLayout = (LinearLayout) getView().findViewById(ResId.progressLayout);
        Animation fadeIn = AnimationUtils.loadAnimation(
            progressLayout.getContext(), AnimIds.fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationEnd(Animation animation)
            {
            }
        });
        // The progress layout fades in and is left visible here; nothing in this class hides it.
        progressLayout.startAnimation(fadeIn);
        progressLayout.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        // Appends the manager's user-agent fragment to the WebView default, separated by a single
        // space.
        String useragent = webSettings.getUserAgentString();
        useragent = useragent + ' ' + SyrupPayManager.buildUserAgent(getActivity());
        webSettings.setUserAgentString(useragent);

        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollbarFadingEnabled(true);
        webViewClient = new PaymentWebViewClient(getActivity(), webView, paymentManager, requestType);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new PaymentWebChromeClient(getActivity()));

        // Together with LOAD_NO_CACHE, clearing the cache makes every page load fetch from the
        // network.
        webView.clearCache(true);
        WebView.setWebContentsDebuggingEnabled(false);

        // The mixed-content and third-party cookie calls both need API 21; mixed content is
        // blocked outright.
        if (sdkVersion >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Returns false when no page is loaded so the host handles back; it walks WebView history when
     * it can; otherwise it delegates to the manager only when the host contains one of the four
     * listed domain fragments (a substring match, not an exact one).
     */
    @Override
    public boolean onBackPressed()
    {
        String currentUrl = webView.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        String host = Uri.parse(currentUrl).getHost();

        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return (!TextUtils.isEmpty(host))
            && ((host.contains("alpha-wallet.example")) || (host.contains("beta-wallet.example")) || (host.contains("gamma-market.example")) || (host.contains("delta-market.example")))
            && (paymentManager.onBackPressed());
    }

    /**
     * On API 33 and above the export flag is required, and RECEIVER_NOT_EXPORTED limits delivery
     * to broadcasts from within the app. Operation 100 becomes a CANCEL result, which sets code 0
     * and finishes the activity.
     */
    protected void registerReceiver2()
    {
        operationReceiver = new OperationReceiver();
        IntentFilter filter = new IntentFilter("SyrupPayOperation.intent.MAIN");
        if (Build.VERSION.SDK_INT >= 33) getActivity().registerReceiver(operationReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else getActivity().registerReceiver(operationReceiver, filter);

        operationReceiver.setListener(new OperationReceiver.OperationListener()
        {
            public void onOperation(int operationType)
            {
                if ((operationType == 100)
                    && (resultCallback != null))
                    resultCallback.onResult(
                        SyrupPayManager.ResultType.CANCEL,
                        0, null);
            }
        });
    }

    /**
     * The order matters: the manager and webView must exist before the settings are applied, and
     * the clients must be in place before the first load.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initPayment(getArguments());
        setupWebView();
        loadPaymentUrl(getArguments());
    }

    /**
     * Forwarded so the manager receives results for activities it started through this fragment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        paymentManager.onActivityResult(requestCode, resultCode, data);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.webPayment, container, false);
    }

    /**
     * The manager is destroyed and the receiver removed before super.onDestroy, while
     * getActivity() is still available for unregisterReceiver.
     */
    public void onDestroy()
    {
        AppLog.d("_in_");
        paymentManager.destroy();
        unregisterReceiver2();
        super.onDestroy();
    }

    public void onPause()
    {
        AppLog.d("_in_");
        paymentManager.onPause();
        super.onPause();
    }

    /**
     * Request codes 100, 101 and 102 match those PermissionHandler uses for the camera, SMS and
     * phone-state permissions; a denial is only logged and the payment flow is not told.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        String strMsg = null;
        switch (requestCode) {
        case 100:
            strMsg = "카메라 사용권한에 동의해주셔야 이용이 가능합니다.";
            break;
        case 101:
            strMsg = "SMS 받기 사용권한에 동의해주셔야 이용이 가능합니다.";
            break;
        case 102:
            strMsg = "휴대폰 번호 읽기권한에 동의해주셔야 이용이 가능합니다.";
        }

        // Only the first grant result is checked, because each request asks for a single
        // permission.
        if ((grantResults.length > 0)
            && (grantResults[0] != PackageManager.PERMISSION_GRANTED)
            && (!TextUtils.isEmpty(strMsg)))
            AppLog.i(strMsg);
    }

    public void onResume()
    {
        super.onResume();
        paymentManager.onResume();
    }

    /**
     * Saves the WebView's back and forward state into the bundle; nothing in this class restores
     * it.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    protected void unregisterReceiver2()
    {
        if (operationReceiver != null)
            getActivity().unregisterReceiver(operationReceiver);
    }

    /**
     * Turns the manager's result types into result intents; for request types 9 and 10 it first
     * makes further auth-service calls and finishes only once they complete.
     */
    class PaymentCallback
        implements SyrupPayManager.ResultCallback
    {
        PaymentCallback()
        {
        }

        /**
         * Maps 0 to 0, 1 to 1 (case 1 falls into default's break), -1 to -9 and -2 to -1; any
         * other input stays at -1.
         */
        private int convertResultCode(int errorCode)
        {
            int code = -1;

            switch (errorCode) {
            case 0:
                code = 0;
                break;
            case 1:
                code = 1;
            default:
                break;
            case -1:
                code = -9;
                break;
            case -2:
                code = -1;
            }
            return code;
        }

        /**
         * Used for type 10: it extracts authorizationSeed from the JSON result and calls authorize
         * with the token and the "offer_token" and "order_number" arguments; malformed JSON
         * finishes with an error.
         */
        private void processAuthResult(String resultMsg)
        {
            String authorizationSeed = null;
            try {
                JSONObject object = new JSONObject(resultMsg);
                authorizationSeed = object.getString("authorizationSeed");
            } catch (JSONException e) {
                AppLog.e(e.getMessage(), e);
                finishWithError(resultMsg);
                return;
            }
            String productId = getArguments().getString("offer_token");
            String paymentId = getArguments().getString("order_number");
            AuthServiceClient client = AuthServiceClient.from(getActivity());
            client.authorize(false,
                token, authorizationSeed, productId, paymentId,
                new ApiCallback.ResponseListener()
                {
                    public void onSuccess(int httpStatus, Object result, Object extraData)
                    {
                        handleResult(httpStatus, (String) result, extraData);
                    }

                    public void onError(int httpStatus, String message, Object extraData)
                    {
                        finishWithError(message);
                    }

                    // Any status below 400 gives code 1, anything else gives -9; for example, HTTP
                    // 200 returns code 1 with the server's response string as msg.
                    public void handleResult(int httpStatus, String message, Object extraData)
                    {
                        int code = -9;

                        if (httpStatus < 400) {
                            code = 1;
                        }

                        Intent intent = createResultIntent(requestType, code, message);
                        getActivity().setResult(code, intent);
                        getActivity().finish();
                    }
                });
        }

        /**
         * Sends the JSON-serialized AuthParams to registerSeed; on success it stores the returned
         * authorizationSeed under paymentMethodId in AccountStore and reports code 1 "Success".
         */
        private void requestAuthorization(String params, String token)
        {
            AuthServiceClient authClient = AuthServiceClient.from(getActivity());
            authClient.registerSeed(token, params,
                new ApiCallback.ResponseListener()
                {
                    public void onSuccess(int httpStatus, Object result, Object extraData)
                    {
                        handleResult(httpStatus, (String) result, extraData);
                    }

                    public void onError(int httpStatus, String message, Object extraData)
                    {
                        finishWithError(message);
                    }

                    public void handleResult(int httpStatus, String message, Object extraData)
                    {
                        try {
                            JSONObject json = new JSONObject(message);
                            String seed = json.getString("authorizationSeed");
                            AccountStore.get(getActivity())
                                .save(paymentMethodId, seed);
                            int code = 1;
                            String resultMessage = "Success";
                            Intent intent = createResultIntent(requestType, code, resultMessage);
                            getActivity().setResult(code, intent);
                            getActivity().finish();
                        } catch (JSONException e) {
                            AppLog.e(e.getMessage(), e);
                            finishWithError(message);
                        }
                    }
                });
        }

        /**
         * Used for type 9: it parses the seed, then on the key-store worker loads the key payload,
         * fetches a user-agent token through the PIN flow and passes the Gson-serialized
         * AuthParams to requestAuthorization.
         */
        private void handleAuthenticate(String authPayload)
        {
            String seed = null;
            try {
                JSONObject json = new JSONObject(authPayload);
                seed = json.getString("authorizationSeed");
            } catch (JSONException e) {
                AppLog.e(e.getMessage(), e);
                finishWithError(authPayload);
                return;
            }

            if (KeyStoreHelper.isReady()) {
                KeyStoreHelper.generate();
            }
            // A final copy is needed because the anonymous Runnable captures it.
            final String capturedSeed = seed;

            KeyStoreHelper.runAsync(new Runnable()
            {
                public void run()
                {
                    try {
                        String keyPayload = KeyStoreHelper.loadKey();
                        final AuthParams authParams = new AuthParams();
                        authParams.authorizationSeed = capturedSeed;
                        authParams.publicKey = keyPayload;

                        AuthSeedProvider.fetchSeedWithPin(getActivity(),
                            new AuthSeedProvider.AuthSeedCallback()
                            {
                                // The parameter named token shadows the field, so the fragment's
                                // token is reached through WebPaymentFragment.this.token.
                                public void onSeedReceived(String token)
                                {
                                    authParams.userAgent = token;
                                    Gson mapper = new Gson();
                                    String params = mapper.toJson(authParams);
                                    requestAuthorization(params, WebPaymentFragment.this.token);
                                }
                            });
                    } catch (Exception e) {
                        AppLog.e(e.getMessage(), e);
                        finishWithError(authPayload);
                    }
                }
            });
        }

        /**
         * For AUTHENTICATE_RESULT, code 1 with type 9 or 10 hands off and returns without
         * finishing, and type 7 wraps the message as {"authenticatedToken": ...}. Code 0 counts as
         * success for type 3 and as "Cancel" otherwise; then convertResultCode runs and two
         * special messages override the result. For example, type 2 with code 0 gives 0 "Cancel",
         * and -1 with "over_failure_PinNumber" maps to -9 and is then overridden to -8.
         */
        public void onResult(SyrupPayManager.ResultType resultType, int errorCode, String resultMessage)
        {
            switch (resultType) {
            case AUTHENTICATE_RESULT:
                String _errorMsg = "Success";
                if (errorCode == 1) {
                    if (requestType == 9) {
                        handleAuthenticate(resultMessage);
                        return;
                    }
                    if (requestType == 10) {
                        processAuthResult(resultMessage);
                        return;
                    }
                    if (requestType == 7) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("authenticatedToken", resultMessage);
                            resultMessage = obj.toString();
                        } catch (JSONException e) {
                            AppLog.trace(e.getMessage(), e);
                        }
                    }
                } else if (errorCode == 0) {
                    if (requestType == 3) {
                        resultMessage = "Success";
                        errorCode = 1;
                    } else {
                        resultMessage = "Cancel";
                    }
                }

                errorCode = convertResultCode(errorCode);

                if (resultMessage.equals("over_failure_PinNumber")) {
                    errorCode = -8;
                    _errorMsg = "Over Pin fail count";
                } else if (resultMessage.equals("PIN_Setting_Completed")) {
                    _errorMsg = "Success";
                    errorCode = 1;
                } else {
                    _errorMsg = resultMessage;
                }

                Intent intent = createResultIntent(requestType, errorCode, _errorMsg);

                getActivity().setResult(errorCode, intent);

                break;
            // Also reached from the broadcast receiver's operation 100.
            case CANCEL:
                int code = 0;
                String msg = "Cancel";
                Intent intent2 = createResultIntent(requestType, code, msg);
                getActivity().setResult(code, intent2);

                break;
            // These four types always report code 1 and pass the manager's message through
            // unchanged.
            case PAYMENT_AUTH:
            case SUBSCRIPTION_AUTH:
            case SIGNIN:
            case SIGNUP:
                int result = 1;
                String message = resultMessage;
                Intent intent3 = createResultIntent(requestType, result, message);
                getActivity().setResult(result, intent3);
                break;
            // Unhandled result types return before finish(), so the activity stays open.
            default:
                return;
            }
            getActivity().finish();
        }
    }

    /**
     * Maps phone-state, SMS and camera permissions to request codes 102, 101 and 100; an unknown
     * permission logs a warning and returns false. False also means a request was just started and
     * the permission is not yet granted.
     */
    class PermissionHandler
        implements SyrupPayManager.PermissionChecker
    {
        PermissionHandler()
        {
        }

        public boolean checkPermission(String permission)
        {
            AppLog.d("_in_");
            boolean result = false;

            switch (permission) {
            case "android.permission.READ_PHONE_STATE":
                result = requestPermission("android.permission.READ_PHONE_STATE", 102);
                break;
            case "android.permission.RECEIVE_SMS":
                result = requestPermission("android.permission.RECEIVE_SMS", 101);
                break;
            case "android.permission.CAMERA":
                result = requestPermission("android.permission.CAMERA", 100);
                break;
            default:
                AppLog.w("Undefine permission.");
            }

            AppLog.d("result : " + result);
            return result;
        }
    }
}
