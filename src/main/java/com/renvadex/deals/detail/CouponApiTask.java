/*
 * Loads coupon data off the main thread. doInBackground fetches JSON from the URL given to the
 * constructor and parses it with Gson, and onPostExecute passes the result to the callback on the
 * UI thread.
 */
package com.renvadex.deals.detail;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.CouponListsData;

public class CouponApiTask extends AsyncTask<String, Integer, CouponListsData > {

    public interface CouponCallback
    {
        void onCouponLoaded(CouponListsData couponData);
    }

    private String url;
    private CouponCallback callback;

    public CouponApiTask(String url, CouponCallback couponCallback)
    {
        this.url = url;
        this.callback = couponCallback;
    }

    @Override
    protected CouponListsData doInBackground(String... strings) {

        String recvString = DeviceUtil.httpGet(url);
        Gson jsonMapper = new Gson();
        CouponListsData couponListData = null;

        try {
            couponListData = jsonMapper.fromJson(recvString, CouponListsData.class);
        } catch (Exception e) {
            LogUtil.logException("CouponApiTask",  e);
        }

        return couponListData;
    }

    @Override
    protected void onPostExecute(CouponListsData couponListsData) {
        super.onPostExecute(couponListsData);

        // The callback is called without a null check, so a callback must be given to the
        // constructor.
        callback.onCouponLoaded(couponListsData);
    }
}
