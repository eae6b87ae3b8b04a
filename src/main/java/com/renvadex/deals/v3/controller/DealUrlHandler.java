package com.renvadex.deals.v3.controller;

import android.content.Context;
import android.webkit.WebView;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView 에서 전달된 (keyword)://(host)/(parameter) 형태의 URL 을 받아 정해진 기능을 수행한다.<br/>
 * <ul>
 *     <li>keyword : deal 이면 처리된 URL 로 본다</li>
 *     <li>host : 작업 종류, 예)shakemotion, clickLike</li>
 *     <li>parameter : 작업 실행에 필요한 값, 예)shakemotion 일 때 start</li>
 * </ul>
 */
public class DealUrlHandler {

    private static Pattern URL_PATTERN;

    private static void handleLike(String host, String value) {
        if (host.equals("clickLike")) {
            LikeStateController.getInstance().notifyLike(value, true);
        }
    }

    private static void handleShake(final Context context, String host, String parameter, final WebView webView) {
        if (host.equals("shakemotion")) {
            // Any parameter other than "start" stops detection and removes every observer.
            if (parameter.equals("start")) {
                ShakeDetector.getInstance().startShake(context, new Observer() {
                    @Override
                    public void update(Observable o, Object transfer) {
                        String task;
                        // A non-Integer argument means a shake occurred; an Integer marks the end
                        // of shaking, which also stops the detector.
                        if (ShakeDetector.isShakeEvent(transfer)) {
                            task = "javascript:shakeStart();";
                        } else {
                            ShakeDetector.getInstance().stopShake(context, null);
                            task = "javascript:shakeStop();";
                        }
                        // The try/catch wrapper keeps a page that lacks the function from raising
                        // a script error.
                        DealUrlHandler.runJavascript(webView, "try{" + task + "}catch(e){}");
                    }
                });
            } else {
                ShakeDetector.getInstance().stopShake(context, null);
            }
        }
    }

    public static boolean handleUrl(Context context, String url, WebView webView) {
        URL_PATTERN = Pattern.compile("([a-zA-Z]+)://([^/]+)/(.+)$");

        Matcher matchedUrl = URL_PATTERN.matcher(url);
        String keyword;
        String host;
        String parameter;
        boolean isHandled = false;

        if (matchedUrl.find()) {
            keyword = matchedUrl.group(1);
            host = matchedUrl.group(2);
            parameter = matchedUrl.group(3);
            isHandled = keyword.equals("deal");

            if (host.equals("shakemotion")) {
                handleShake(context, host, parameter, webView);
            } else if (host.equals("clickLike")) {
                handleLike(host, parameter);
            }
        }

        return isHandled;
    }

    private static void runJavascript(final WebView webView, final String script) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The "javascript:" prefix is added only when missing, so loadUrl runs the
                    // text as script.
                    String url = script.startsWith("javascript:") ? script : String.format("javascript:%s", script);
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }
}
