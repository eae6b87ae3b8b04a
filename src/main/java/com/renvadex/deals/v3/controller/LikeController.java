/*
 * Builds a like-request URL for a plan or a product by appending the id to a base URL. It sends
 * the request through ApiController when the app flags the user as logged in; otherwise it opens
 * the login web view and logs that navigation. The response is parsed as LikeAddResultData.
 */
package com.renvadex.deals.v3.controller;

import android.content.Context;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v2.model.LikeAddResultData;
import com.renvadex.deals.v2.model.mymenu.MyMenuData;

/**
 * 찜하기 기능 핸들링
 */
public class LikeController {

    private static LikeController instance;

    public static LikeController getInstance() {
        if (instance == null) {
            instance = new LikeController();
        }
        return instance;
    }

    private void handleLike(Context context, String url) {
        if (ShockingDealsApplication.isLogin) {
            requestLike(url);
        } else {
            showLogin(context);
        }
    }

    private void showLogin(Context context) {
        GlobalWebViewActivity.openWebView(context, MyMenuData.LINK_LOGIN, 1, null, null);
        WebLogController.logDepthPath(context, "myPageArea", "loginArea", "login");
    }

    private void requestLike(String url) {
        ApiController.getInstance().requestPlain(url, LikeAddResultData.class);
    }

    public void likePlan(Context context, String dispNo) {
        String url = HURLManager.ADD_PLAN_LIKE;
        url += "plnDispNo=";
        // The id is appended as given, without encoding: dispNo "123" yields ADD_PLAN_LIKE +
        // "plnDispNo=123".
        url += dispNo;

        handleLike(context, url);
    }

    public void likeProduct(Context context, String prdNo) {
        String url = HURLManager.ADD_LIKE;
        url += "prdNo=";
        url += prdNo;

        handleLike(context, url);
    }
}
