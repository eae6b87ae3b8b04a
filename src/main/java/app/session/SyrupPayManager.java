/*
 * Connects a payment web page shown in a WebView to native device features and reports the page's
 * results to the host app. init must be called first: it stores the Activity, WebView and client
 * id, creates the JavaScript bridge and the optional card scanner, and selects the server
 * environment. Page requests reach the WebJsBridge overrides, including app-scheme URLs that
 * shouldOverrideUrl forwards to it. Each request does native work such as a card scan, a phone
 * number lookup, SMS receivers, authentication or FDS collection, and answers through runScript,
 * which loads a javascript: URL on the UI thread. Final results go to ResultCallback. The paused
 * flag set by onPause/onResume holds back delayed retries, and receivers stay registered until
 * destroy or a disable request.
 */
package app.session;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Locale;

import com.skplanet.payment.common.sms.SmsCodeReceiver;
import com.skplanet.payment.common.sms.SmsPduReceiver;
import com.skplanet.payment.elevenpay.auth.Authenticator;
import com.skplanet.payment.elevenpay.webkit.JsBridge;

import util.AppLog;
import util.AuthSeedProvider;
import util.FdsCollector;
import util.SdkInfo;
import config.FeatureFlags;
import card.CardRecognizer;
import card.CardScanner;
import env.EnvironmentSelector;
import model.ClientMetadata;
import model.CardResult;
import res.StringRes;
import session.UrlInterceptor;
import com.google.gson.Gson;

/**
 * 페이 SDK를 실행하는 메인 클래스입니다.
 */
public class SyrupPayManager implements SmsCodeReceiver.SmsCodeListener, UrlInterceptor {

    /**
     * Holds an SmsPduReceiver that listens for screen on/off, boot and SMS_RECEIVED broadcasts;
     * null means it is not registered, so the null checks keep registration and unregistration
     * from running twice.
     */
    private SmsPduReceiver screenReceiver         = null;
    /**
     * Created only in init when the card scanner flag is on; otherwise it stays null and
     * shouldOverrideUrl skips it.
     */
    private CardScanner    cardScanner;
    /**
     * Stays null until init. runScript tolerates null, but receiver, permission and Handler code
     * dereference it, so init must run before the bridge or the lifecycle methods are used.
     */
    private Activity       activity;
    private WebView        webView;
    /**
     * Passed to Authenticator in requestAuth; the three-argument init leaves it null.
     */
    private String         clientId;
    /**
     * shouldOverrideUrl dereferences this without a check, so URL routing needs init to have run
     * first.
     */
    private WebJsBridge    jsBridge;
    /**
     * Optional; every bridge result checks it for null and drops the result when no callback is
     * set.
     */
    private ResultCallback resultCallback;
    /**
     * Non-null only while registered, which lets unregisterReceivers avoid calling
     * unregisterReceiver on a receiver that is not registered (Android throws in that case).
     */
    private SmsCodeReceiver         smsReceiver;
    /**
     * On Android M and later, a null checker means the permission checks in this class are skipped
     * and the guarded action goes ahead.
     */
    private PermissionChecker       permissionChecker;

    // onPause, onResume에서 사용합니다.
    private boolean        paused;

    // SDK 환경을 지정합니다.(개발/연동테스트/운영)
    public enum Environment {
        DEVELOPMENT, PRODUCTION_READY, PRODUCTION
    }

    /**
     * SyrupPayManager 생성자.
     */
    private SyrupPayManager() {}

    // 개발서버, 운영준비서버, 운영서버 설정을 변경합니다.
    private void applyEnvironment(Environment env) {

        // A null environment selects 0. The enum constants map to 1, 3 and 2, which is not their
        // declaration order, so reordering the constants must not change the numbers.
        if (null != env) {

            switch (env) {
            case DEVELOPMENT:
                EnvironmentSelector.select(1);
                break;

            case PRODUCTION_READY:
                EnvironmentSelector.select(3);
                break;

            case PRODUCTION:
                EnvironmentSelector.select(2);
                break;

            // Reached only if a constant has no case; it returns without selecting anything, so
            // the previous selection stays in effect.
            default:
                return;

            }

        } else {
            EnvironmentSelector.select(0);
        }

    }

    // 신용카드 인식 결과를 처리합니다.
    private boolean handleCardResult(int result, Intent data) {

        // A null or empty string means nothing was recognized. The method then returns false, and
        // onActivityResult reports the result as unhandled.
        String response = CardRecognizer.parseResult(activity, result, data);

        if (TextUtils.isEmpty(response)) {
            return false;
        }

        // 카드번호를 JavaScript에 전달합니다.
        runScript("javascript:SyrupPay.Native.onCardRecognize('" + escapeJs(response) + "')");

        return true;
    }

    // WebView에 자바스크립트를 실행합니다.
    private void runScript(final String script) {

        // 실행할 스크립트를 로그로 남깁니다.
        AppLog.debug(script);

        // Activity가 전달되지 않으면 리턴합니다.
        if (null == activity) {
            // Before init the script is still logged but then dropped, so calls made early are
            // lost rather than queued.
            return;
        }

        // 메인 UI 스레드에서 실행합니다.
        activity.runOnUiThread(new Runnable() {
            // WebView.loadUrl must run on the UI thread; posting here lets bridge and SDK
            // callbacks call runScript from any thread. webView is read when the Runnable runs,
            // not when it is posted.
            @Override
            public void run() {

                // WebView가 존재하면 JavaScript를 실행합니다.
                if (null != webView) {
                    webView.loadUrl(script);
                }

            }
        });

    }

    // JavaScript 문자열 리터럴에 넣을 값을 이스케이프합니다.
    private static String escapeJs(String value) {

        // Null becomes the bare text null, which inside the surrounding quotes reaches JavaScript
        // as the four-letter string, not as a JavaScript null.
        if (null == value) {
            return "null";
        }

        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Covers characters that could end or break the single-quoted literal or the
            // javascript: URL: backslash, both quotes, percent (percent sequences in javascript:
            // URLs can be decoded before the script runs), angle brackets, control characters, DEL
            // and U+2028/U+2029, which end a JavaScript string literal.
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x7f || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // SMS 수신 리시버를 등록합니다.
    private void registerSmsReceiver() {

        // 진입 로그를 남깁니다.
        AppLog.debug("_in_");

        // 권한 검사를 위해 PackageManager를 불러옵니다.
        PackageManager pm = activity.getPackageManager();

        // 마시멜로 이상인지 검사합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 권한 검사 콜백함수가 존재하면 권한을 요청합니다.
            if (null != permissionChecker) {
                // On M and later the checker is consulted for RECEIVE_SMS. Below M the
                // install-time grant is checked instead, and a missing grant ends the method
                // before any receiver is created.
                permissionChecker.checkPermission(Manifest.permission.RECEIVE_SMS);
            }

        } else {

            // RECEIVE_SMS 권한을 검사합니다.
            int permission = pm.checkPermission(Manifest.permission.RECEIVE_SMS, activity.getPackageName());

            // RECEIVE_SMS 권한을 보유하고 있지 않으면 리턴합니다.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Returns before either receiver is registered, so neither receiver is created
                // below M without the grant.
                return;
            }

        }

        // SMS 수신 리시버가 등록되어 있지 않으면 등록합니다.
        if (null == smsReceiver) {

            // SMS 수신 리시버를 생성합니다.
            smsReceiver = new SmsCodeReceiver(this);

            // SMS 수신 리시버가 응답하는 메시지를 등록합니다.
            IntentFilter filter = new IntentFilter("SyrupPaySms.intent.MAIN");

            // SMS 수신 리시버를 등록합니다.
            if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else activity.registerReceiver(smsReceiver, filter);

        }

        // PDU수신 리시버가 등록되어 있지 않으면 등록합니다.
        if (null == screenReceiver) {

            // PDU 수신 리시버를 생성합니다.
            screenReceiver = new SmsPduReceiver();

            // PDU 수신 리시버가 응답하는 메시지를 등록합니다.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON); //screen on
            // The null checks make repeated enable requests register each receiver only once. On
            // API 33 and later both receivers are registered RECEIVER_NOT_EXPORTED.
            filter.addAction(Intent.ACTION_SCREEN_OFF); //screen off
            filter.addAction(Intent.ACTION_BOOT_COMPLETED); //reboot
            // This filter mixes screen, boot and SMS_RECEIVED actions for the single
            // SmsPduReceiver; the other receiver listens only for the custom action.
            filter.addAction("android.provider.Telephony.SMS_RECEIVED"); //sms

            // PDU수신 리시버를 등록합니다.
            if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else activity.registerReceiver(screenReceiver, filter);

        }

    }

    // 등록한 Receiver를 모두 해제합니다.
    private void unregisterReceivers() {

        // 진입 로그를 남깁니다.
        AppLog.debug("_in_");

        // SMS 수신 리시버가 등록되어 있으면 해제합니다.
        if (null != smsReceiver) {

            // Activity에 등록된 SMS 수신 리시버를 해제합니다.
            activity.unregisterReceiver(smsReceiver);

            // SMS 수신 리시버를 초기화합니다.
            smsReceiver = null;

        }

        // PDU 수신 리시버가 등록되어 있으면 해제합니다.
        if (null != screenReceiver) {

            // Activity에 등록된 PDU 수신 리시버를 해제합니다.
            activity.unregisterReceiver(screenReceiver);

            // PDU 수신 리시버를 초기화합니다.
            screenReceiver = null;

        }

    }

    // 신용카드 인식기를 실행합니다.
    private boolean startCardRecognize() {

        // 진입 로그를 남깁니다.
        AppLog.debug("_in_");

        // 카드 인식 기능을 사용하지 않는다면 리턴합니다.
        if (!FeatureFlags.isEnabled()) {
            // A false result makes requestCardRecognize fall back to retryCardRecognize, which
            // scans only if the camera permission is granted at that point.
            return false;
        }

        // 마시멜로 이상인지 검사합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 권한 검사 콜백함수가 존재하고 카메라 권한이 없으면 리턴 합니다.
            if (null != permissionChecker && !permissionChecker.checkPermission(Manifest.permission.CAMERA)) {
                // A false answer from the checker sends requestCardRecognize into the delayed
                // retry. With no checker, the scan starts with no permission check.
                return false;
            }

        }

       // Request code 9090 must match the code onActivityResult tests, or the scan result is never
       // routed to handleCardResult.
       CardRecognizer.startScan(activity, 9090);

        // True means the scan was launched; the card number comes back later through
        // onActivityResult, not from this call.
        return true;
    }

    // 단말의 전화번호를 조회합니다.
    private String getLineNumber() {

        // 마시멜로 이상인지 검사합니다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 권한 검사 콜백함수가 존재하고 전화번호 권한이 없으면 리턴 합니다.
            if (null != permissionChecker && !permissionChecker.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                // The empty string tells requestLineNumber that the number is unavailable; on M
                // and later it then schedules retryLineNumber.
                return "";
            }

        }

        // 단말의 전화번호를 불러옵니다.
        return AuthSeedProvider.getPhoneNumber(activity);
    }

    // 신용카드 인식기를 지연해서 호출합니다.
    private void retryCardRecognize() {

        // 100 milli-second later.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            // Runs 100 ms after posting. While paused it reposts itself with no retry limit, so it
            // keeps waiting until onResume clears the flag.
            @Override
            @TargetApi(23)
            public void run() {

                // onPause 상태로 남아 있으면 재호출합니다.
                if (paused) {
                    // Each rescheduling posts a new 100 ms Runnable on the main looper; at most
                    // one chain exists per call, but repeated calls start separate chains.
                    retryCardRecognize();
                    return;
                }

                // Used only on the denied branch, where it holds the JSON of the failure result.
                String responseJson;

                // 카메라 권한이 있으면 카드 인식기를 실행합니다.
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                   // Reuses request code 9090 so the result takes the same onActivityResult path
                   // as a direct scan.
                   CardRecognizer.startScan(activity, 9090);

                } else {
                    // 카메라 권한이 없으면 결과 코드 4를 JavaScript에 전달합니다.
                    CardResult number = new CardResult(null, null, null, null, null, null, 4);
                    // Every card field is null and only the code 4 is set, so the page gets a
                    // result object rather than silence when the camera permission is missing.
                    responseJson = new Gson().toJson(number);
                    runScript("javascript:SyrupPay.Native.onCardRecognize('" + escapeJs(responseJson) + "')");
                }
            }
        }, 100L);

    }

    // 지정한 Context에서 User-Agent문자열을 생성합니다.
    public static String buildUserAgent(Context context) {

        // Context가 매개변수로 전달되질 않은 경우 예외를 던집니다.
        if (null == context) {
            // Fails fast, because the package lookups below need a Context.
            throw new NullPointerException("context is null.");
        }

        // 패키지 정보를 조회하기 위해 PackageManager를 획득합니다.
        PackageManager manager = context.getPackageManager();

        // Stays null when the lookup fails, which makes the version code below fall back to 0.
        PackageInfo info = null;
        try {
            // 설치되어 있는 Package정보를 불러옵니다.
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged and swallowed, so the User-Agent is still built with a
            // version code of 0.
            AppLog.error(e.getLocalizedMessage(), e);
        }

        // User-Agent 문자열을 생성합니다.
        String userAgent = "11Pay/{SDK_VERSION} (Android {RELEASE}; {MODE}) {CALLER_PACKAGE_NAME}/{CALLER_VERSIONCODE}"
        // 안드로이드 버전을 지정합니다.
        .replace("{RELEASE}",           Build.VERSION.RELEASE)
        // 현재 동작 모드를 플러그인 모드 또는 에이전트 모드 정보를 지정합니다.
        .replace("{MODE}",              (!AgentMode.isAgentMode()) ? "plugin-mode" : "agent-mode")
        // 호출측 프로세스의 패키지명을 지정합니다.
        .replace("{CALLER_PACKAGE_NAME}", (null == context.getPackageName()) ? "None" :  context.getPackageName())
        // 호출측 프로세스의 패키지의 버전코드를 지정합니다.
        .replace("{CALLER_VERSIONCODE}",      String.valueOf((null == info) ? "0" : info.versionCode))
        // SDK의 버전을 지정합니다.
        .replace("{SDK_VERSION}",       "1.3.5");

        // 카드 스캐너를 지원한다면
        if (FeatureFlags.isCardScannerEnabled()) {

            // User-Agent문자에 카드 스캐너 버전을 추가합니다.
            userAgent += " " + CardScanner.getVersion();

        }

        // 생성한 User-Agent 문자열을 리턴합니다.
        AppLog.debug("userAgent : " + userAgent);
        // Example: Android 13 without agent mode gives "(Android 13; plugin-mode)", followed by
        // the caller package, a slash and its version code; the scanner version is appended after
        // a space when the scanner flag is on.
        return userAgent;
    }

    // 단말의 전화번호를 불러오지 못하는 경우 지연해서 전화번호 요청를 다시 호출합니다.
    private void retryLineNumber() {

        // Waits 500 ms, then rechecks paused and reposts while it is set, like the card retry.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // onPause 상태로 남아 있으면 재호출합니다.
                if (paused) {
                    // After resuming, the number is read directly with no permission check; unlike
                    // the immediate path in requestLineNumber, no carrier name is appended.
                    retryLineNumber();
                    return;
                }

                // 단말의 전화번호를 조회합니다.
                String lineNumber = AuthSeedProvider.getPhoneNumber(activity);

                // 조회한 전화번호를 JavaScript에 전달합니다.
                runScript("javascript:SyrupPay.Native.onLineNumber('" + escapeJs(lineNumber) + "')");

            }
        }, 500L);

    }

    /**
     * SyrupPayManager의 인스턴스를 생성합니다.
     *
     * @return SyrupPayManager의 인스턴스를 반환합니다.
     */
    public static SyrupPayManager create() {

        // Agent 모드를 비활성화합니다.
        AgentMode.setAgentMode(false);

        // SyrupPayManager의 인스턴스를 생성하고 리턴합니다.
        return new SyrupPayManager();

    }

    /**
     * 신용카드 인식 처리를 하기 위한 함수입니다.
     *
     * @param requestCode Activity에 전달된 요청코드입니다.
     * @param resultCode Activity의 실행결과코드입니다.
     * @param intent Activity에 전달된 인텐트의 정보입니다.
     * @return 호출에 성공하면 true를, 실패하면 false를 반환합니다.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 진입 로그를 남깁니다.
        AppLog.info("_func_");

        // 카드 인식 요청코드를 처리한다.
        if (requestCode == 9090) {
            // Only the card scan request code is handled. Any other code returns false so the host
            // can handle its own results.
            return handleCardResult(resultCode, intent);
        }

        // 아니면 지원하지 않는 요청코드로 처리한다.
        return false;
    }

    /**
     * 외부에서 스마트폰 백키를 눌렀을 때에 처리를 위한 함수입니다.
     *
     * <p><strong> 에이전트 모드에서만 동작합니다.</strong></p>
     * <p>JavaScript로 BACK키 이벤트를 전달합니다.</p>
     *
     * @return 전달된 백키가 처리되면 true를, 아니면 false를 리턴합니다.
     */
    public boolean onBackPressed() {

        // create() resets the static flag to false, so back presses are consumed only if
        // AgentMode.setAgentMode(true) is called after create; otherwise the host handles them.
        if (AgentMode.isAgentMode()) {

            // JavaScript를 구동하여 백키 이벤트를 전달합니다.
            runScript("javascript:try{ SyrupPay.Native.onBackPressed() }catch(e){}");

            // 전달된 백키가 처리되었으므로 true를 리턴합니다.
            return true;

        }

        // 아니면 처리되지 않았으므로 false를 리턴합니다.
        return false;
    }

    /**
     * SDK을 종료하기 위해 Receiver를 해제하는 함수입니다.
     */
    public void destroy() {

        // Releases both receivers and nulls them, so calling destroy twice does nothing the second
        // time; activity must still be valid while receivers are registered.
        unregisterReceivers();

    }

    /**
     * 외부에서 발생되는 onPause 라이프사이클 메소드를 처리합니다.
     */
    public void onPause() {

        // 일시정지 상태 플래그를 온 상태로 설정합니다.
        paused = true;

        // JavaScript를 구동하여 onPause Lifecycle Event를 WebView에 전달합니다.
        runScript("javascript:try{ SyrupPay.Native.onPause() }catch(e){}");


    }

    public void onStart(){
    }
    /**
     * 외부에서 발생되는 onResume 라이프사이클 메소드를 처리합니다.
     */
    public void onResume() {

        // 일시정지 상태 플래그를 오프 상태로 설정합니다.
        paused = false;

        // JavaScript를 구동하여 onResume Lifecycle Event를 WebView에 전달합니다.
        runScript("javascript:try{ SyrupPay.Native.onResume() }catch(e){}");

    }

    /**
     * SDK 인증 결과를 수신하기 위한 콜백함수를 등록한다.
     *
     * @param callback 결제 인증 결과를 수신하기 위한 콜백함수
     */
    public void setResultCallback(ResultCallback callback) {

        // 콜백함수를 저장합니다.
        resultCallback = callback;

    }

    /**
     * 런타임 권한 처리를 위한 콜백함수를 등록합니다.
     *
     * @param checker 런타임 권한 처리를 위한 콜백함수
     */
    @TargetApi(23)
    public void setPermissionChecker(PermissionChecker checker) {

        // 진입 로그를 남깁니다.
        AppLog.debug("_in_");

        // 권한 검사 콜백함수를 재정의합니다.
        permissionChecker = checker;

    }

    /**
     * WebView Client 객체에서 발생하는 URL 재정의 이벤트를 처리하기 위한 함수입니다.
     *
     * <p>재정의된 WebViewClient의 shouldOverrideUrlLoading 메소드에서 호출합니다.</p>
     *
     * @param view 발생한 URL 재정의 이벤트가 전달된 WebView
     * @param url 발생한 URL 재정의 이벤트의 URL 문자열
     * @return 재정의된 URL이 처리되면 True를, 아니면 False를 반환합니다.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {

        // 앱스킴 URL 재정의인 경우
        if (url.startsWith("syruppay://")) {

            // JavaScript Bridge로 메소드 호출을 전달합니다.
            jsBridge.callMethod(url);

            // 발생한 URL 재정의 이벤트가 처리되었으므로 true를 리턴합니다.
            return true;

        }

        // 카드 스캐너를 지원한다면
        if (FeatureFlags.isCardScannerEnabled()) {

            // 카드 스캐너가 존재하고 이벤트 처리에 성공하면 true를 리턴합니다.
            if (null != cardScanner && cardScanner.handleUrl(view, url)) {
                // Reached only for URLs outside the app scheme. Returning false lets the WebView
                // load the URL itself.
                return true;
            }

        }

        // 카드 스캐너가 없거나 이벤트 처리에 실패하면 false를 리턴합니다.
        return false;

    }

    // 수신한 SMS 인증번호를 JavaScript에 전달합니다.
    @Override
    public void onCodeReceived(String code) {

        // Called by SmsCodeReceiver through the listener this class passes to it; the code is
        // escaped before it is placed in the script.
        AppLog.debug("Auth SMS : " + code);
        runScript("javascript:SyrupPay.Native.onSmsAuthNumber('" + escapeJs(code) + "')");

    }

    /**
     * SDK를 초기화합니다.
     *
     * @param env SDK 환경
     * @param activity SDK를 실행하는 Activity
     * @param container 사용하지 않는 컨테이너
     * @param webView JavaScript를 실행할 WebView
     * @param clientId 인증 요청에 사용할 클라이언트 ID
     * @param options 추가 옵션
     */
    public void init(Environment env, Activity activity, ViewGroup container, WebView webView, String clientId, PayOptions options) {

        // These lines log fixed values only; they do not change any setting.
        AppLog.debug("SUPPORT_11ST : true");
        AppLog.debug("DEBUG_MODE : false");
        // SdkInfo is initialized before the fields are stored; SdkInfo.isDebugMode is later read
        // in prepareMetadata.
        SdkInfo.init(activity, null);
        this.activity = activity;
        this.webView = webView;
        // A new bridge is created on every init, so a second init replaces the bridge that
        // shouldOverrideUrl uses.
        jsBridge = new WebJsBridge();
        this.clientId = clientId;

        // 카드 스캐너를 지원한다면 생성합니다.
        if (FeatureFlags.isCardScannerEnabled()) {
            // The scanner exists only when the flag is on at init time; turning the flag on later
            // leaves cardScanner null.
            cardScanner = CardScanner.create(activity);
        }

        // Applied last, after the Activity and WebView are stored.
        applyEnvironment(env);

    }

    /**
     * SDK를 초기화합니다.
     *
     * @param env SDK 환경
     * @param activity SDK를 실행하는 Activity
     * @param webView JavaScript를 실행할 WebView
     */
    public void init(Environment env, Activity activity, WebView webView) {

        // Delegates with null container, client id and options, so requestAuth later passes a null
        // client id to Authenticator.
        init(env, activity, null, webView, null, null);

    }

    // JavaScriptBridge 구현
    public class WebJsBridge extends JsBridge {

        // 결제 인증 결과를 전달합니다.
        @Override
        public void onAuthenticateResult(Integer code, String response) {

            // 콜백함수가 존재하면
            if (null != resultCallback) {

                // 결과코드와 결과를 전달합니다.
                resultCallback.onResult(ResultType.AUTHENTICATE_RESULT, code, response);

            }
        }

        // SDK를 종료합니다.
        @Override
        public void onExit() {

            // 진입 로그를 남깁니다.
            AppLog.debug("_in_");

            // 콜백함수가 존재하면
            if (null != resultCallback) {

                // 취소 결과를 전달합니다.
                resultCallback.onResult(ResultType.CANCEL, 0, "Cancel");

            }
        }

        // 결제인증 결과를 전달합니다.
        @Override
        public void onPaymentAuthResult(Boolean isSuccess, String response) {

            // 결과를 로그로 남깁니다.
            AppLog.debug("_in_");
            // isSuccess is logged and then mapped to 1 for true and -1 for false, the same
            // encoding the sign-in, sign-up and subscription results use.
            AppLog.debug("isSuccess : " + isSuccess);
            AppLog.debug("response : " + response);

            // 콜백함수가 존재하면
            if (null != resultCallback) {

                // 결과코드를 전달합니다.
                resultCallback.onResult(ResultType.PAYMENT_AUTH, ((isSuccess) ? 1 : -1), response);

            }
        }

        // 간편로그인 결과를 전달합니다.
        @Override
        public void onSignInResult(Boolean isSuccess, String response) {

            // 결과를 로그로 남깁니다.
            AppLog.debug("_in_");
            // Reported as ResultType.SIGNIN with the same 1/-1 code mapping.
            AppLog.debug("isSuccess : " + isSuccess);
            AppLog.debug("response : " + response);

            // 콜백함수가 존재하면
            if (null != resultCallback) {

                // 결과코드를 전달합니다.
                resultCallback.onResult(ResultType.SIGNIN, ((isSuccess) ? 1 : -1), response);

            }
        }

        // 회원가입 결과를 전달합니다.
        @Override
        public void onSignUpResult(Boolean isSuccess, String response) {

            // 결과를 로그로 남깁니다.
            AppLog.debug("_in_");
            // Reported as ResultType.SIGNUP with the same 1/-1 code mapping.
            AppLog.debug("isSuccess : " + isSuccess);
            AppLog.debug("response : " + response);

            // 콜백함수가 존재하면
            if (null != resultCallback) {

                // 회원가입 결과를 전달합니다.
                resultCallback.onResult(ResultType.SIGNUP, ((isSuccess) ? 1 : -1), response);

            }
        }

        // 자동결제인증 결과를 전달합니다.
        @Override
        public void onSubscriptionAuthResult(Boolean isSuccess, String response) {

            // 결과를 로그로 남깁니다.
            AppLog.debug("_in_");
            // Reported as ResultType.SUBSCRIPTION_AUTH with the same 1/-1 code mapping.
            AppLog.debug("isSuccess : " + isSuccess);
            AppLog.debug("response : " + response);

            // 콜백함수가 존재하면
            if (null != resultCallback) {

                // 결과코드를 전달합니다.
                resultCallback.onResult(ResultType.SUBSCRIPTION_AUTH, ((isSuccess) ? 1 : -1), response);

            }
        }

        // 자바스크립트로 ClientMetadata 객체를 리턴합니다.
        @Override
        public void prepareMetadata() {

            // User-Agent를 로그로 남깁니다.
            AppLog.debug("User Agent (1): " + webView.getSettings().getUserAgentString());

            // 기능 지원 여부, 동작모드, SDK버전, 디버깅 모드 여부 정보로 메타데이터를 생성합니다.
            ClientMetadata metadata = new ClientMetadata(
                    // 카드 인식 기능 지원 여부
                    FeatureFlags.isEnabled(),
                    // 카드 스캐너 지원 여부
                    FeatureFlags.isCardScannerEnabled(),
                    // 에이전트 모드 여부
                    (AgentMode.isAgentMode() ? "agent-mode" : "plugin-mode"),
                    // SDK버전
                    "1.3.5",
                    // 디버깅 모드 여부
                    SdkInfo.isDebugMode()
            );

            // ClientMetadata 정보를 JSON 문자열로 변환합니다.
            String jsonData = new Gson().toJson(metadata);

            // JavaScript에 ClientMetadata 객체를 전달합니다.
            runScript("javascript:SyrupPay.Native.onPrepareMetadata('" + jsonData + "')");

            // User-Agent를 로그로 남깁니다.
            AppLog.debug("User Agent (2): " + webView.getSettings().getUserAgentString());

        }

        // 본인 인증(Authentication)을 처리한다
        @Override
        public void requestAuth(String serverKey) {

            // 공통 인증을 수행하기 위해 Authenticator를 생성합니다.
            Authenticator.create(activity).startAuth(serverKey, clientId, new Authenticator.AuthCallback() {

                // 결과코드와 결과를 전달합니다.
                @Override
                public void onResult(int code, String data) {
                    // This runs whenever Authenticator calls back; runScript moves the script to
                    // the UI thread, so the calling thread does not matter.
                    AppLog.info("code : " + code);
                    AppLog.info("result : " + data);
                    // The code is inserted as an unquoted JavaScript number argument; only the
                    // data string is escaped and quoted.
                    runScript("javascript:SyrupPay.Native.onAuthentication(" + code + "," + "'" + escapeJs(data) + "')");
                }

            });

        }

        // 신용카드 정보 인식을 요청한다.
        @Override
        public void requestCardRecognize() {

            // 진입 로그를 남깁니다.
            AppLog.debug("_in_");

            // 메인 UI 스레드에서 실행합니다.
            activity.runOnUiThread(new Runnable() {
                // Posted to the UI thread so the permission check, the scan start and the retry
                // Handler all run on the main thread whatever thread the bridge call came from.
                @Override
                public void run() {

                    // 카드 인식기를 실행하지 못하면
                    if (!startCardRecognize()) {

                        // 지연해서 신용카드 인식기를 다시 호출합니다.
                        retryCardRecognize();
                    }

                }
            });

        }

        // 자바스크립트로 FDS 정보를 전달합니다.
        @Override
        public void requestFdsMetadata() {

            // FDS 정보를 수집합니다.
            FdsCollector.collect(activity, new FdsCollector.FdsCallback() {

                // 수집한 FDS 정보를 JavaScript에 전달합니다.
                @Override
                public void onFdsMetadata(String data) {
                    // The collected data is escaped before it is quoted, like every other string
                    // sent back to the page.
                    runScript("javascript:SyrupPay.Native.onFdsMetadata('" + escapeJs(data) + "')");
                }

            });

        }

        // 사용자 전화번호를 조회한다.
        @Override
        public void requestLineNumber() {

            // 진입 로그를 남깁니다.
            AppLog.debug("_in_");

            // 메인 UI 스레드에서 실행합니다.
            activity.runOnUiThread(new Runnable() {
                // Runs on the UI thread. Lookup failure on M and later defers to retryLineNumber;
                // otherwise the number and carrier are sent at once.
                @Override
                public void run() {

                    // 단말의 전화번호를 조회합니다.
                    String lineNumber = getLineNumber();

                    // 단말의 통신사명을 조회합니다.
                    String carrierName = AuthSeedProvider.getCarrierName(activity);

                    // 통신사명을 로그 데이터에 추가합니다.
                    AppLog.debug("carrierName : " + carrierName);

                    // 전달받은 전화번호가 문자열이 없고 마시멜로 이상이면
                    if (TextUtils.isEmpty(lineNumber) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // 단말의 전화번호를 지연해서 다시 조회합니다.
                        retryLineNumber();

                    } else {

                        // 전화번호와 통신사명을 결합합니다.
                        lineNumber += ":" + carrierName;

                        // 조회한 전화번호를 JavaScript에 전달합니다.
                        runScript("javascript:SyrupPay.Native.onLineNumber('" + escapeJs(lineNumber) + "')");

                    }

                }
            });

        }

        // 오픈소스 라이선스 정보를 전달합니다.
        @Override
        public void requestOSS() {

            // 오픈소스 라이선스 정보를 구성한다.
            String middlewareOss = "<div class='cmm-box read-txt' id='detail'>" +
                    activity.getResources().getString(StringRes.OSS_TEXT).replace("'", "'");

            // 카드 인식 기능을 지원한다면 추가 고지를 덧붙입니다.
            if (FeatureFlags.isEnabled()) {
                // The notice is appended inside the div, after two line breaks, only when card
                // recognition is enabled.
                middlewareOss += "<br><br>" + activity.getResources().getString(StringRes.OSS_NOTICE);
            }

            // Closing the div completes the HTML before it is encoded, so the page receives one
            // well-formed fragment.
            middlewareOss += "</div>";

            // BASE64 인코딩을 위한 바이트 배열을 생성합니다.
            byte[] templateOssData = middlewareOss.getBytes();

            // BASE64 인코딩 처리를 합니다
            String ossData = Base64.encodeToString(templateOssData, Base64.NO_PADDING | Base64.NO_WRAP);

            // 생성한 오픈소스 라이선스 정보를 스크립트에 전달한다.
            runScript("javascript:SyrupPay.Native.onOSS(\"" + ossData + "\")");

        }

        // 단말기의 SMS 수신 리시버를 등록 또는 해제합니다.
        @Override
        public void requestSmsReceiver(Boolean isEnable) {

            // 요청 값을 로그로 남깁니다.
            AppLog.debug("isEnable : " + isEnable);

            // SMS 수신 리시버를 등록합니다.
            if (isEnable) {

                // true registers both the SMS code receiver and the screen/PDU receiver; false
                // unregisters both.
                registerSmsReceiver();

            } else {

                // 등록된 SMS 수신 리시버 및 PDU 수신 리시버를 해제합니다.
                unregisterReceivers();

            }

        }

        // 단말기에 Toast를 표시합니다.
        @Override
        public void showToast(final String message) {

            // 메인 스레드에서 실행합니다.
            activity.runOnUiThread(new Runnable() {
                // Toasts must be shown from the UI thread, so the message is posted there;
                // activity must be set by init.
                @Override
                public void run() {

                    // 단말기에 Toast를 표시합니다.
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    // Agent모드 지원 여부를 플래그로 가지는 클래스입니다.
    // 플러그인 모드에서는 false, 에이전트 모드에서는 true로 쓰입니다.
    static public class AgentMode {

        /**
         * Static, so one value is shared by every instance in the process. create() resets it to
         * false each time.
         */
        private static boolean agentMode;

        // Agent모드 지원 여부를 지정합니다.
        public static void setAgentMode(boolean isAgentMode) {

            // 매개변수로 전달된 플래그를 저장합니다.
            agentMode = isAgentMode;

        }

        // 현재 에이전트 모드 지원 여부를 정적으로 반환
        public static boolean isAgentMode() {

            // 저장된 플래그를 반환합니다.
            return agentMode;
        }
    }

    // 런타임 권한을 확인하기 위한 콜백인터페이스입니다.
    public interface PermissionChecker {

        // 권한을 확인합니다
        // @param permission 확인하려는 권한 문자열
        boolean checkPermission(String permission);

    }

    // SDK 결과를 수신을 위한 콜백함수입니다.
    public interface ResultCallback {

        // SDK 결과를 전달합니다.
        void onResult(ResultType type, int errorCode, String message);

    }

    // 초기화 시 전달하는 추가 옵션 인터페이스입니다.
    public interface PayOptions {}

    // ResultCallback 콜백인터페이스에서 결과를 전달하기 위한 응답타입입니다.
    public enum ResultType {

        SIGNUP,                 // 회원가입 결과
        SIGNIN,                 // 로그인 결과
        PAYMENT_AUTH,           // 결제인증 결과
        SUBSCRIPTION_AUTH,      // 자동결제인증 결과
        CANCEL,                 // 사용자 취소
        AUTHENTICATE_RESULT     // 인증 결과
    }
}
