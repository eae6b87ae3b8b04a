/*
 * Keeps the shopping cart item count in one shared LiveData so that any screen can show it as a
 * badge. requestItemCount fetches the count from the server for a logged-in user, and setItemCount
 * sets it directly; both post the value. observeItemCount binds a TextView that is hidden for an
 * empty or zero count and shows the number otherwise.
 */
package com.renvadex.deals.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.review.AppLogger;

import org.json.JSONObject;

public class CartInfo {
    private final String TAG = "CartInfo";
    private static CartInfo INSTANCE;
    private MutableLiveData<String> itemCount = new MutableLiveData<>();

    /**
     * Created on the first call and reused afterwards, so all callers share one itemCount.
     */
    public static CartInfo getInstance(){
        if(INSTANCE == null){
            INSTANCE = new CartInfo();
        }
        return INSTANCE;
    }

    private void updateCountTextView(TextView cartTextView, String count) {
        try {
            // Example: null, "" or "0" hides the badge; "3" shows it with the text 3.
            if (TextUtils.isEmpty(count) || "0".equals(count)) {
                cartTextView.setVisibility(View.GONE);
            } else {
                cartTextView.setVisibility(View.VISIBLE);
                cartTextView.setText(count);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    public void observeItemCount(LifecycleOwner owner, TextView cartTextView) {
        if (cartTextView == null)
            return;

        // The current value is applied at once so the badge is right before the observer first
        // fires; observe throws if called off the main thread, and the catch logs that.
        updateCountTextView(cartTextView, itemCount.getValue());
        try {
            itemCount.observe(owner, count ->{
                updateCountTextView(cartTextView, count);
            });
        } catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    public void requestItemCount() {

        if (ShockingDealsApplication.isLogin) {
            RequestUtil requestUtil = new RequestUtil();
            // Sends a GET with cookies on and reads the reply as EUC-KR; when not logged in
            // nothing is sent and the count keeps its last value.
            requestUtil.setCharset("euc-kr").setUsePost(false).setCookieEnabled(true).getString2("https://m.shop.example/MW/Common/getAllCartCnt.tmall", new RequestUtil.StringCallback() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optString yields an empty string when "count" is missing, which hides
                        // the badge.
                        String count = object.optString("count");
                        itemCount.postValue(count);
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtil.logInfo("StringRequest", "onErrorResponse " + error);
                }
            });
        }
    }

    public void setItemCount(String count){
        // postValue hands the value to the main thread, so it can be called from a network
        // callback or any other thread.
        itemCount.postValue(count);
    }
}
