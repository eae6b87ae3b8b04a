/*
 * Receives the outcome of one GET made by ApiController and turns it into a body string or an
 * error. Network failures and unsuccessful responses share one counter on this callback, which is
 * re-enqueued on a clone of the call, so retries keep counting. A success goes to the listener as
 * a raw string when one was given. Otherwise it goes to the controller for parsing, on a new
 * thread when asyncParse is set. Errors go to the listener or, without one, to handleError.
 */
package com.renvadex.deals.v3.controller;

import okhttp3.ResponseBody;

import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.renvadex.deals.v3.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ApiCallback implements Callback<ResponseBody> {
    final ApiController controller;
    final String charset;
    final ApiController.ApiListener listener;
    final String url;
    final Class dataType;
    final boolean asyncParse;
    /**
     * Shared by onFailure and onResponse, so a mix of network failures and error statuses counts
     * toward the same limit.
     */
    private int failureCount;

    ApiCallback(ApiController controller, String charset, ApiController.ApiListener listener, String url, Class dataType, boolean asyncParse) {
        this.controller = controller;
        this.charset = charset;
        this.listener = listener;
        this.url = url;
        this.dataType = dataType;
        this.asyncParse = asyncParse;
        this.failureCount = 0;
    }

    /**
     * The post-increment compares the old value: counts 0, 1 and 2 retry, so the fourth failure,
     * seeing 3, is reported.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // retry up to three times before reporting the failure
        if (this.failureCount++ < 3) {
            // A Retrofit call can be executed only once, so the retry enqueues a clone with this
            // same callback.
            call.clone().enqueue(this);
        } else {
            Exception exception = new Exception(throwable);
            if (this.listener != null) {
                this.listener.onError(this.url, exception, this.dataType);
            } else {
                this.handleError(exception);
            }
        }

    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                // A null charset decodes with euc-kr, matching the Content-type header
                // ApiController sends for a null encoding.
                String defaultCharset = this.charset == null ? "euc-kr" : this.charset;
                if (this.listener != null) {
                    this.listener.onSuccess(this.url, new String(response.body().bytes(), defaultCharset), this.dataType);
                } else {
                    String responseBody = new String(response.body().bytes(), defaultCharset);
                    if (this.asyncParse) {
                        (new Thread(new ResponseParseTask(this, responseBody))).start();
                    } else {
                        this.controller.handleResponse(this.url, responseBody, this.dataType);
                    }
                }
            } else if (this.failureCount++ < 3) {
                call.clone().enqueue(this);
            } else {
                // The exception message is only the status code, e.g. "500".
                Exception exception = new Exception(String.valueOf(response.code()));
                if (this.listener != null) {
                    this.listener.onError(this.url, exception, this.dataType);
                } else {
                    this.handleError(exception);
                }
            }
        } catch (Exception e) {
            // A throw while reading or decoding the body, or from the listener or a synchronous
            // parse, lands here and is reported once, with no retry.
            LogUtil.logException("ApiController", e);
            if (this.listener != null) {
                this.listener.onError(this.url, e, this.dataType);
            } else {
                this.handleError(e);
            }
        }

    }

    private void handleError(Exception exception) {
        try {
            // When offline, only a toast is shown: observers get no ErrorMessageData and nothing
            // is recorded to Crashlytics.
            if (!NetworkUtil.isConnected(ShockingDealsApplication.mContextApplicationGlobal)) {
                Toast.makeText(ShockingDealsApplication.mContextApplicationGlobal, R.string.message_start_network_disconnect, Toast.LENGTH_SHORT).show();
                return;
            }

            ErrorMessageData errorMessageData = new ErrorMessageData();
            errorMessageData.setException(exception);
            errorMessageData.setDataTypeClass(this.dataType);
            errorMessageData.setRequestApiUrl(this.url);
            this.controller.dispatchModel(errorMessageData);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("full URL:" + this.url + ",\n" + exception.getMessage()));
            return;
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
        }

    }
}
