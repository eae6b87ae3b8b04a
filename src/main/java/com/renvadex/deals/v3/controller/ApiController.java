/*
 * Sends GET requests and turns their JSON bodies into models pushed to registered observers. A url
 * passes through normalizeUrl and appendDeviceParams and is split into base and path for a
 * per-request Retrofit client. ApiCallback answers it by calling handleResponse, which parses with
 * the shared Gson and dispatches the model, or an ErrorMessageData, through ModelObservable.
 * ModelObservable first maps some model types into their data holders. initObservable must run
 * before observers are added, setDataParser before responses arrive, and initQueryParams before
 * requests, or the dpi and appVCA parameters go out empty.
 */
package com.renvadex.deals.v3.controller;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.data.DataManager;
import com.renvadex.deals.v2.model.BaseDefalutItemData;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.BaseSubItemData;
import com.renvadex.deals.v2.model.CategorySelectData;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v2.model.HomeData;
import com.renvadex.deals.v2.model.MoreData;
import com.renvadex.deals.v3.model.PreloadData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import useragent.UserAgentHelper;

import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class ApiController {
    private com.google.gson.Gson dataParser;
    /**
     * Null until initObservable runs; until then addObserver, removeObserver and dispatchModel do
     * nothing.
     */
    private ModelObservable modelObservable;

    private String queryParams = "";
    /**
     * Empty until buildQueryParams fills them, and appendDeviceParams appends them as they are.
     */
    private String dpi = "";
    private String appVca = "";

    /**
     * Seconds, applied to every client requestApi builds.
     */
    private int connectTimeout = 10;
    private int readTimeout = 10;

    public ApiController() {
    }

    /**
     * Observable notifies only while its changed flag is set, so setChanged must come first;
     * notifyObservers clears the flag again.
     */
    final void dispatchModel(BaseModel baseModel) {
        try {
            if (modelObservable != null) {
                modelObservable.setChanged();
                modelObservable.notifyObservers(baseModel);
            }
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
        }
    }

    final void handleResponse(String requestUrl, String responseBody, Class<? extends BaseModel> dataType) {
        BaseModel model = null;

        try {
            // A null dataParser makes this throw, which ends in the catch like any parse error.
            model = dataParser.fromJson(responseBody, dataType);

            // Gson returns null for an empty body, in which case the finally block dispatches
            // null.
            if (model != null) {
                model.setRequestApiUrl(requestUrl);

                if (model instanceof PreloadData) {
                    PreloadData preloadData = (PreloadData) model;

                    if (preloadData.getPrefixArea() == null) {
                        FirebaseCrashlytics.getInstance().recordException(new Throwable(requestUrl + "preload error \n" + responseBody));
                    }
                }
            }
        } catch (Exception e) {
            // For the push log url a failure is not turned into an error model; model keeps
            // whatever it held, and that is dispatched.
            if (!requestUrl.contains(HURLManager.UPDATE_PUSH_LOG)) {
                ErrorMessageData errorMessageData = new ErrorMessageData();
                errorMessageData.setException(e);
                errorMessageData.setDataTypeClass(dataType);
                errorMessageData.setRequestApiUrl(requestUrl);
                model = errorMessageData;
                LogUtil.logErrorWithException("ApiController", responseBody, e);
            }
        } finally {
            // Runs on every path, so observers are notified once per response, possibly with null.
            dispatchModel(model);
        }

    }

    public void addObserver(Observer observer) {
        if (modelObservable != null) {
            modelObservable.addObserver(observer);
        }
    }

    public String appendDeviceParams(String url) {
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            if ((uri.getQueryParameter("deviceType") == null)) {
                builder.appendQueryParameter("deviceType", "android");
            }

            if ((uri.getQueryParameter("dpi") == null)) {
                builder.appendQueryParameter("dpi", dpi);
            }

            if ((uri.getQueryParameter("appVCA") == null)) {
                builder.appendQueryParameter("appVCA", appVca);
            }

            url = builder.build().toString();
            return url;
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
            return url;
        }
    }

    public void removeObserver(Observer observer) {
        if (modelObservable != null) {
            modelObservable.deleteObserver(observer);
        }
    }

    public String requestEucKr(String requestUrl, Class<? extends BaseModel> clsDataType, boolean isAsyncParse) {
        return requestApi(requestUrl, clsDataType, isAsyncParse, "euc-kr", null);
    }

    public String requestApi(String url, Class<? extends BaseModel> clsDataType, boolean isAsyncParse, String contentEncoding, ApiController.ApiListener listener) {
        try {
            url = normalizeUrl(url);
            url = appendDeviceParams(url);
            DevPreferences.getInstance().doNothing(url);
            Uri uri = Uri.parse(url);
            String baseUrl = (uri.getScheme() == null ? "http://" : uri.getScheme()) + "://" + uri.getAuthority();
            String serviceUrl = url.replace(baseUrl, "");
            // A new client and Retrofit service are built for every request, each with the
            // timeouts above.
            OkHttpClient httpClient = (new OkHttpClient.Builder()).connectTimeout((long) connectTimeout, TimeUnit.SECONDS).readTimeout((long) readTimeout, TimeUnit.SECONDS).build();
            WebService webservice = (new Retrofit.Builder()).baseUrl(baseUrl).addConverterFactory(ScalarsConverterFactory.create()).client(httpClient).build().create(WebService.class);
            String cookie = getCookie(url);
            Call<ResponseBody> call;
            // A null encoding sends euc-kr in the header, and ApiCallback decodes with euc-kr in
            // that case too.
            String contentType = contentEncoding == null ? "application/json; charset=euc-kr" : "application/json; charset=" + contentEncoding;
            // getCookie never returns null, so an empty string selects the overload that sends no
            // Cookie header.
            if ("".equals(cookie)) {
                call = webservice.getString(contentType, UserAgentHelper.getInstance().getUserAgent(), serviceUrl);
            } else {
                call = webservice.getString(contentType, UserAgentHelper.getInstance().getUserAgent(), cookie, serviceUrl);
            }

            // The callback keeps the full rewritten url, which the parsed model is stamped with
            // and which errors report.
            call.enqueue(new ApiCallback(this, contentEncoding, listener, url, clsDataType, isAsyncParse));
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
        }
        // Returned even when a step throws, rewritten as far as it got before the throw.
        return url;
    }

    public String requestPlain(String requestUrl, Class<? extends BaseModel> clsDataType) {
        return this.requestEucKr(requestUrl, clsDataType, false);
    }

    private interface WebService {
        @GET
        @Headers({"connection: keep-alive","Cache-Control: no-cache"})
        Call<ResponseBody> getString(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Header("Cookie") String cookie, @Url String url);

        @GET
        @Headers({"connection: keep-alive","Cache-Control: no-cache"})
        Call<ResponseBody> getString(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Url String url);
    }

    /**
     * Looks cookies up by the whole url. Returns "" for an empty url, a parse failure or no
     * cookies, never null.
     */
    private String getCookie(String url) {
        String cookies = "";

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (!url.isEmpty()) {
                URL requestUrl = new URL(url);
                cookies = cookieManager.getCookie(url);
            }
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
        }

        return cookies == null ? "" : cookies;
    }

    public String buildQueryParams(Context context) {
        // The local shadows the field; initQueryParams stores the result. The leading "&" lets it
        // follow an existing query, e.g. "&deviceType=android&dpi=1080&appVCA=42".
        String queryParams = "";

        try {
            queryParams = queryParams + "&";
            queryParams = queryParams + "deviceType=android";
            queryParams = queryParams + "&dpi=";
            int[] windowDimension = new int[] {0, 0};
            // "window" is the WindowManager service name. dpi gets the first value getScreenSize
            // writes into windowDimension.
            DeviceUtil.getScreenSize((WindowManager) context.getSystemService("window"), windowDimension);
            queryParams = queryParams + Integer.toString(windowDimension[0]);
            queryParams = queryParams + "&appVCA=";
            queryParams = queryParams + DeviceUtil.getAppVersionCode(context.getApplicationContext());
            // These copies feed appendDeviceParams; if anything above throws, they keep their
            // earlier values and the returned string is partial.
            dpi = Integer.toString(windowDimension[0]);
            appVca = "" + DeviceUtil.getAppVersionCode(context.getApplicationContext());
        } catch (Exception e) {
            LogUtil.logException("ApiController", e);
        }

        return queryParams;
    }

    // keeps only the first '?' when a url carries more than one
    public String normalizeUrl(String url) {
        if (url == null) {
            return "";
        } else {
            try {
                if (url.contains("?")) {
                    if (url.length() - url.replace("?", "").length() > 1) {
                        Uri uri = Uri.parse(url);
                        if (uri.getQuery() != null && !"?".equals(uri.getQuery())) {
                            url = url.replace(uri.getQuery(), uri.getQuery().replace("?", ""));
                        }
                    }

                    return url;
                } else {
                    return url;
                }
            } catch (Exception e) {
                LogUtil.logException("ApiController", e);
                return url;
            }
        }
    }

    /**
     * Returns the instance held by the application instead of creating one.
     */
    public static ApiController getInstance() {
        return ShockingDealsApplication.getInstance().getApiController();
    }

    public void ensureInstance() {
        // Calls the same accessor and discards the result.
        ShockingDealsApplication.getInstance().getApiController();
    }

    public com.google.gson.Gson getDataParser() {
        return dataParser;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public void initQueryParams(Context context) {
        queryParams = buildQueryParams(context);
    }

    public void initObservable() {
        modelObservable = new ModelObservable();
    }

    public void setDataParser(com.google.gson.Gson dataParser) {
        this.dataParser = dataParser;
    }

    /**
     * Maps model data before observers see it; a mapping failure is logged and observers are still
     * notified.
     */
    private class ModelObservable extends Observable {
        ModelObservable() {
        }

        @Override
        public void notifyObservers(Object arg) {
            try {
                if (arg instanceof BaseModel) {
                    this.mapModelData((BaseModel) arg);
                }
            } catch (Exception e) {
                LogUtil.logException("ApiController", e);
            }

            super.notifyObservers(arg);
        }

        private void mapModelData(BaseModel model) {
            try {
                if (model != null) {
                    // HomeData is stored in DataManager and mapped no further. The listed types
                    // map themselves, and any other model passes through unmapped.
                    if (model instanceof HomeData) {
                        HomeData tabData = (HomeData) model;
                        DataManager.getInstance().setHomeData(tabData);
                        return;
                    }

                    if (model instanceof CategorySelectData) {
                        CategorySelectData categoryData = (CategorySelectData) model;
                        BaseDefalutItemData data = categoryData.getResponse();
                        // A category answer without a response object is skipped without mapping.
                        if (data == null) {
                            return;
                        }

                        data.mappingData(model, "");
                    } else if (model instanceof BaseSubItemData) {
                        BaseSubItemData itemData = (BaseSubItemData) model;
                        itemData.mappingData();
                    } else if (model instanceof MoreData) {
                        MoreData moreData = (MoreData) model;
                        moreData.mappingData();
                    }
                }
            } catch (Exception e) {
                LogUtil.logException("ApiController", e);
            }

        }

        /**
         * Observable.setChanged is protected; this public override lets dispatchModel in the outer
         * class call it.
         */
        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }
    }

    /**
     * When passed to requestApi, it receives the raw body instead of a parsed and dispatched
     * model, and errors instead of handleError.
     */
    public interface ApiListener {
        void onError(String url, Exception exception, Class<? extends BaseModel> dataType);

        void onSuccess(String url, String body, Class<? extends BaseModel> dataType);
    }
}
