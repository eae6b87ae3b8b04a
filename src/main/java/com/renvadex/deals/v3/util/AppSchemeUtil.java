/*
 * Launches deep links and checks whether a link points at a screen the app knows, judging by the
 * host of the parsed Uri. startAppScheme fires an implicit Intent that carries only the link as
 * its data. isAppSchemeValid accepts a fixed set of hosts, and some of them also need a first path
 * segment or a usable page url. A link that matches no branch, or fails its branch's check, yields
 * false.
 */
package com.renvadex.deals.v3.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.renvadex.deals.util.LogUtil;

import java.net.URLDecoder;
import java.util.List;

public class AppSchemeUtil {
    /**
     * A failure to start, such as ActivityNotFoundException when nothing handles the link, is
     * logged and swallowed, so the caller gets no signal.
     */
    public static void startAppScheme(Context context, String appScheme) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(appScheme));
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException("AppSchemeUtil", e);
        }
    }

    public static boolean isAppSchemeValid(String appScheme) {
        LogUtil.logDebug("AppSchemeUtil", "scheme " + appScheme);
        if (appScheme != null && appScheme.length() >= 1) {

            Uri uri = Uri.parse(appScheme);

            String host = uri.getHost();
            if (host == null) {
                return false;
            }

            List<String> pathSeg = uri.getPathSegments();

            // The host match uses equals, so it is exact and case-sensitive. maintab and
            // searchPage pass with any path or none.
            if (host.equals("maintab")) {
                // 메인 이동 딥링크
                return true;
            } else if (host.equals("itemdetail")) {
                // 상품 상세 이동 딥링크
                if (uri.getPathSegments() == null || uri.getPathSegments().isEmpty()) {
                    return false;
                }
                String pno = uri.getPathSegments().get(0);
                if (pno == null || pno.length() <= 0) {
                    return false;
                }
                return true;
            } else if (host.equals("plandetail")) {
                // 기획전 상세 이동 딥링크
                if (uri.getPathSegments() == null || uri.getPathSegments().isEmpty()) {
                    return false;
                }
                String epCd = uri.getPathSegments().get(0);
                if (epCd == null || epCd.length() <= 0) {
                    return false;
                }
                return true;
            } else if (host.equals("webview")) {
                // 웹뷰 이동
                try {
                    int pagePos = appScheme.indexOf("webview");
                    String pageUrl = uri.getQueryParameter("pageUrl");
                    if (pageUrl == null && pagePos + 8 < appScheme.length()) {
                        pageUrl = appScheme.substring(pagePos + 8, appScheme.length());
                    }
                    // Percent-escapes are decoded as euc-kr bytes. A decoded url that URLUtil
                    // rejects falls through to the final false.
                    pageUrl = URLDecoder.decode(pageUrl, "euc-kr");
                    if (pageUrl == null || pageUrl.length() <= 0) {
                        return false;
                    }
                    if (URLUtil.isValidUrl(pageUrl)) {
                        return true;
                    }
                } catch (Exception e) {
                    LogUtil.logException("AppSchemeUtil", e);
                }
            } else if (host.equals("setup")) {
                // 설정 이동
                String pageParam = pathSeg.isEmpty() ? null : pathSeg.get(0);
                // Only the home and alarm pages are accepted as the first segment. An empty path
                // gives a null pageParam and fails.
                if (pageParam != null && (pageParam.equals("home") || pageParam.equals("alarm"))) {
                    return true;
                }
            } else if (host.equals("category")) {
                // 카테고리 이동
                if (uri.getPathSegments() == null) {
                    return false;
                }
                // category and shortcutdetail reject only a null segment list, so an empty path
                // passes here, unlike itemdetail and plandetail.
                return true;
            } else if (host.equals("shortcutdetail")) {
                // 숏컷 이동
                if (uri.getPathSegments() == null) {
                    return false;
                }
                return true;
            } else if (host.equals("searchPage")) {
                // 검색 이동
                return true;
            }
        }
        return false;
    }
}
