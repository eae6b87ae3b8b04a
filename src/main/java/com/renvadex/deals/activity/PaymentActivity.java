/*
 * Trampoline activity that receives custom-scheme links, routes them and always finishes itself.
 * onCreate syncs cookies and then picks a handler from the incoming URI. Payment results (ISP,
 * MPI, CMD, RBT) build a buy-site URL from the BUY_SITE cookie through resolveRedirectUrl and open
 * it in GlobalWebViewActivity. loadurl links go to MainV3Activity, and anything else opens either
 * the main screen or an empty web view. Every step catches and logs its own exceptions, so
 * finish() is still reached.
 */
package com.renvadex.deals.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 결제 결과 및 앱 딥링크 스킴을 받는 엔트리 액티비티
 *
 * ======================
 * ** Scheme 명세 **
 *
 * [[[[[[ 1. 결제결과 수신 ]]]]]]
 * scheme : dealelevenst://ISP
 * scheme : dealelevenst://MPI
 * scheme : dealelevenst://CMD
 * scheme : dealelevenst://RBT
 * 구매 사이트의 결과 페이지를 웹뷰로 연다
 *
 *
 * [[[[[[ 2. 앱딥링크 수신 ]]]]]]
 * scheme : dealelevenst://loadurl?url=uri
 * scheme : dealelevenst://loadurl?loadurl=uri
 * 메인 화면으로 이동 (loadurl 값은 LOAD_URL 로 전달)
 * */
public class PaymentActivity extends BaseActivity {

    /**
     * Returns the value of the last cookie segment whose text contains cookieName, or null when
     * none matches. Matching is by substring over the whole segment, name and value alike. The
     * value is the text after the first '=' up to any next '='. A null cookie string throws inside
     * the try and yields null.
     */
    public String getCookieValue(String siteName, String cookieName) {
        String cookieValue = null;
        try {
            String buySiteCookie = CookieManager.getInstance().getCookie(siteName);
            String[] temp = buySiteCookie.split(";");
            for (String ar1 : temp) {
                if (ar1 != null && ar1.contains(cookieName)) {
                    String[] temp1 = ar1.split("=");
                    cookieValue = temp1[1];
                }
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
        return cookieValue;
    }

    /**
     * Splits a bare query string (no '?') on '&' and then on '=', keeping only pairs with exactly
     * two parts. Values are URL-decoded as UTF-8 but keys are not, and a repeated key keeps its
     * last value. Example: "url=a%2Fb&flag" gives {url=a/b} and drops "flag".
     */
    public Map<String, String> parseQuery(String url) {
        Map<String, String> query_pairs = new HashMap<String, String>();
        String query;
        String pair[];

        try {
            query = url;
            String[] pairs = query.split("&");
            if (pairs != null) {
                for (int i = 0; i < pairs.length; i++) {
                    if (pairs[i] != null) {
                        pair = pairs[i].split("=");
                        if (pair != null && pair.length == 2) {
                            try {
                                String s2 = URLDecoder.decode(pair[1], "UTF-8");
                                query_pairs.put(pair[0], s2);
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.logException("shopapp-PaymentActivity", e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }

        return query_pairs;
    }

    /**
     * Builds the result page URL for a payment scheme and returns "" when no scheme matches.
     */
    protected String resolveRedirectUrl(String deepLink) {
        String buySiteUrl = "https://buy.m.shop.example";
        String redirectUrl = "";
        try {
            // The BUY_SITE cookie is read from the dev-prefixed main site URL and decoded as
            // EUC-KR, and it replaces the default host. If the cookie is absent or fails to
            // decode, the default host stays.
            String result = getCookieValue(DevPreferences.getInstance().getDevPrefixUrl(getApplicationContext(), "http://m.shop.example/"), "BUY_SITE");
            if (result != null) {
                try {
                    result = URLDecoder.decode(result, "euc-kr");
                    buySiteUrl = result;
                } catch (Exception e) {
                    LogUtil.logException("shopapp-PaymentActivity", e);
                }
            }

            // Each test asks whether the scheme literal contains the argument, so callers pass the
            // exact scheme string. ISP and RBT both lead to the same order detail page.
            if ("dealelevenst://ISP".contains(deepLink)) {
                redirectUrl = buySiteUrl + "/MW/Order/viewOrderDetailInfo.tmall";
            } else if ("dealelevenst://MPI".contains(deepLink)) {
                redirectUrl = buySiteUrl + "/MW/Order/ccHanaReturn.tmall";
            } else if ("dealelevenst://CMD".contains(deepLink)) {
                redirectUrl = buySiteUrl + "/MW/Order/ccPayPinReceiveData.jsp";
            } else if ("dealelevenst://RBT".contains(deepLink)) {
                redirectUrl = buySiteUrl + "/MW/Order/viewOrderDetailInfo.tmall";
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
        return redirectUrl;
    }

    protected void openMainActivity() {
        try {
            Intent intent = new Intent(PaymentActivity.this, MainV3Activity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing main screen in the task and drops the
            // activities above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void openWebView(String url) {
        try {
            Intent intent = new Intent(PaymentActivity.this, GlobalWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Without a URL the web view is started with no URL_PAYMENT extra.
            if (url != null) {
                intent.putExtra("URL_PAYMENT", url);
            }
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void handleLoadUrlScheme(String deepLink) {
        try {
            // Requires a '?' after at least one character; otherwise nothing is started.
            int urlIndex = deepLink.indexOf("?");
            if (urlIndex > 0) {
                String loadUrlQueryString = deepLink.substring(urlIndex + 1);
                Map<String, String> queryParam = parseQuery(loadUrlQueryString);
                String googleLinkUrl = queryParam.get("url");
                String kakaoChannelUrl = queryParam.get("loadurl");
                // When both parameters are present, url wins and its value is not forwarded.
                if (googleLinkUrl != null) {
                    // url 파라미터는 메인 화면만 연다
                    Intent intent = new Intent(PaymentActivity.this, MainV3Activity.class);
                    startActivity(intent);
                } else if (kakaoChannelUrl != null) {
                    // loadurl 파라미터는 메인 화면에 전달
                    Intent intent = new Intent(PaymentActivity.this, MainV3Activity.class);
                    intent.putExtra("LOAD_URL", kakaoChannelUrl);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void handleRbtResult(Uri intentUri) {
        try {
            // Only a URI that contains SUCCESS anywhere leads to a redirect; any other result
            // starts nothing.
            if (intentUri.toString().contains("SUCCESS")) {// 결제 성공
                String redirectUrl = resolveRedirectUrl("dealelevenst://RBT");

                int getUrlQueryIndex = intentUri.toString().indexOf("?");
                if (getUrlQueryIndex > 0) {
                    redirectUrl += "?" + intentUri.toString().substring(getUrlQueryIndex + 1);
                }

                openWebView(redirectUrl);
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void handleIspResult(Uri intentUri) {
        try {
            if (intentUri.toString().contains("SUCCESS")) {// 결제 성공
                String redirectUrl = resolveRedirectUrl("dealelevenst://ISP");

                openWebView(redirectUrl);
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void handleMpiResult(Uri intentUri) {
        try {
            if (intentUri.toString().contains("SUCCESS")) {// 결제 성공
                // Also requires res_cd to be exactly "000". A URI without a query has no res_cd,
                // so it is skipped.
                if ("000".equals(intentUri.getQueryParameter("res_cd"))) {
                    int getUrlQueryIndex = intentUri.toString().indexOf("?");
                    String queryParam = intentUri.toString().substring(getUrlQueryIndex + 1);
                    String redirectUrl = resolveRedirectUrl("dealelevenst://MPI");
                    redirectUrl += "?" + queryParam;
                    openWebView(redirectUrl);
                }
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void handleCmdResult(Uri intentUri) {
        try {
            // Unlike the other results, CMD is forwarded without a SUCCESS check. With no query,
            // the URL ends in a bare '?'.
            String queryParam = intentUri.toString().indexOf("?") > 0 ? intentUri.toString().substring(intentUri.toString().indexOf("?") + 1) : "";
            String redirectUrl = resolveRedirectUrl("dealelevenst://CMD");
            redirectUrl += "?" + queryParam;
            openWebView(redirectUrl);
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cookie 동기화
        try {
            // Cookies are synced before any handler reads the BUY_SITE cookie.
            CookieSyncManager.createInstance(this).sync();
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }

        // Scheme 처리
        try {
            Uri intentUri = getIntent().getData();

            if (intentUri != null) {
                String targetUrlString = intentUri.toString();

                // The payment checks use contains, so the scheme may appear anywhere in the URI,
                // and they are tried in this order. loadurl must be the prefix, and the bare
                // scheme must match exactly.
                if (targetUrlString.contains("dealelevenst://ISP")) {
                    handleIspResult(intentUri);
                } else if (targetUrlString.contains("dealelevenst://MPI")) {
                    handleMpiResult(intentUri);
                } else if (targetUrlString.contains("dealelevenst://CMD")) {
                    handleCmdResult(intentUri);
                } else if (targetUrlString.contains("dealelevenst://RBT")) {
                    handleRbtResult(intentUri);
                } else if (targetUrlString.startsWith("dealelevenst://loadurl")) {
                    handleLoadUrlScheme(targetUrlString);
                } else if (targetUrlString.equals("dealelevenst://")) {
                    openMainActivity();
                } else {
                    // Any other URI opens the web view with no URL.
                    openWebView(null);
                }
            } else {
                openMainActivity();
            }
        } catch (Exception e) {
            LogUtil.logException("shopapp-PaymentActivity", e);
        }

        // Always finishes, whether or not a target was started or an exception was logged;
        // BaseActivity.finish adds the slide-out transition.
        finish();
    }
}
