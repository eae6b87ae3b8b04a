/*
 * Performs HTTP requests whose results are a decoded Bitmap, raw bytes or a String, and can share
 * WebView cookies with the network layer. Each entry point splits the url into a base (scheme plus
 * authority) and a remaining path. It then picks a Retrofit interface method by verb, content type
 * and whether a Cookie header is present, and either enqueues the call or, in fetchString, runs it
 * on the calling thread. On a 2xx response with a body, any Set-Cookie headers go into
 * CookieManager before the body is converted and passed on. Every other outcome reaches onError as
 * a message string.
 */
package com.renvadex.deals.v3.util;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import useragent.UserAgentHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Wraps Retrofit for one-off requests. Setters return this so options can be chained. Every call
 * builds a new Retrofit for the url's scheme, host and port. The response handlers read cookieEnabled
 * and charset again when the response arrives, so changing them after a call still affects that
 * call.
 */
public class RequestUtil {
    /**
     * Used in the form and GET Content-type headers and to decode string responses. A name that
     * String cannot decode with makes the decode throw; that exception is logged and passed to
     * the callback's onError.
     */
    private String charset = "euc-kr";
    /**
     * Connect timeout in seconds. Only the OkHttpClient built in requestString and fetchString
     * uses it; the download methods use Retrofit's default client. No setter changes it, so it is
     * always 10.
     */
    private int connectTimeout = 10;
    /**
     * When true, the WebView CookieManager's cookies for the url are sent as a Cookie header, and
     * Set-Cookie headers from responses are written back to it.
     */
    private boolean cookieEnabled = false;
    /**
     * Read timeout in seconds, with the same scope and fixed value as connectTimeout.
     */
    private int readTimeout = 10;
    /**
     * Only read by requestString, and only when usePost is true. It switches the POST from a form
     * body with the charset to application/json.
     */
    private boolean jsonBody = false;
    /**
     * Makes requestString POST its body. fetchString and the download methods ignore it and always
     * GET. It is read when the call starts.
     */
    private boolean usePost = false;

    /**
     * The async callbacks run on Retrofit's callback executor, which on Android is the main
     * thread. The onError string can be null when the underlying exception has no message.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onError(String s);
    }

    /**
     * Both variants send the same fixed headers; the second also sends a Cookie header.
     */
    interface RetrofitDownload {
        @Headers({"Content-type: application/octet-stream; charset=euc-kr", "connection: keep-alive"})
        @GET
        Call<ResponseBody> downloadRetrofit(@Header("User-Agent") String userAgent, @Url String url);

        @Headers({"Content-type: application/octet-stream; charset=euc-kr", "connection: keep-alive"})
        @GET
        Call<ResponseBody> downloadRetrofit(@Header("User-Agent") String userAgent, @Header("Cookie") String cookie, @Url String url);
    }

    public interface BytesCallback {
        void onError(String s);

        void onResponse(byte[] bArr);
    }

    public interface StringCallback {
        void onError(String s);

        void onResponse(String str);
    }

    /**
     * Each method comes in a pair that differs only by the Cookie header, so callers can leave the
     * header out entirely when no cookie is stored. The content type is passed on every call,
     * which keeps the charset and JSON choices in RequestUtil.
     */
    private interface WebService {
        @Headers({"connection: keep-alive", "Cache-Control: no-cache"})
        @GET
        Call<ResponseBody> getString(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Url String url);

        @Headers({"connection: keep-alive", "Cache-Control: no-cache"})
        @GET
        Call<ResponseBody> getString(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Header("Cookie") String cookie, @Url String url);

        @Headers({"connection: keep-alive", "Cache-Control: no-cache"})
        @POST
        Call<ResponseBody> postJson(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Url String url, @Body String body);

        @Headers({"connection: keep-alive", "Cache-Control: no-cache"})
        @POST
        Call<ResponseBody> postJson(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Header("Cookie") String cookie, @Url String url, @Body String body);

        @Headers({"connection: keep-alive", "Cache-Control: no-cache"})
        @POST
        Call<ResponseBody> postString(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Url String url, @Body String body);

        @Headers({"connection: keep-alive", "Cache-Control: no-cache"})
        @POST
        Call<ResponseBody> postString(@Header("Content-type") String contentType, @Header("User-Agent") String userAgent, @Header("Cookie") String cookie, @Url String url, @Body String body);
    }

    /**
     * Changes the Content-type of form and GET requests and the decoding of String responses. The
     * download methods never read it.
     */
    public RequestUtil setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public RequestUtil setJsonBody(boolean jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    public RequestUtil setUsePost(boolean usePost) {
        this.usePost = usePost;
        return this;
    }

    public RequestUtil setCookieEnabled(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
        return this;
    }

    /**
     * Delivers a Bitmap decoded at half resolution. When the bytes are not an image, decodeStream
     * returns null and that null is passed to onBitmap.
     */
    public void downloadBitmap(final String url, final BitmapCallback callback) {
        final String cookie;
        try {
            Uri uri = Uri.parse(url);
            final String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
            String reqUrl = url.replace(baseUrl, "");
            // There is no custom client or converter, because the raw ResponseBody that Retrofit
            // gives by default is all the download needs.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();
            if (this.cookieEnabled) {
                cookie = getCookieHeader(url);
            } else {
                cookie = "";
            }
            // Unlike downloadBytes, this always uses the Cookie overload, so when cookies are off
            // an empty Cookie value is passed.
            retrofit.create(RetrofitDownload.class).downloadRetrofit(UserAgentHelper.getInstance().getUserAgent(), cookie, reqUrl).enqueue(new Callback<ResponseBody>() {
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (callback != null) {
                            // isSuccessful means a status from 200 to 299. Any other status sends
                            // the HTTP reason phrase to onError.
                            if (response.isSuccessful() && response.body() != null) {
                                // Cookies are stored before the callback runs, so a follow-up
                                // request made from inside the callback already carries them. The
                                // string handlers below do the same.
                                if (RequestUtil.this.cookieEnabled) {
                                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ShockingDealsApplication.mContextApplicationGlobal);
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    if (cookieManager != null) {
                                        cookieManager.setAcceptCookie(true);
                                        okhttp3.Headers headers = response.raw().headers();
                                        // Every header is walked by index so that repeated
                                        // Set-Cookie headers are all stored, not only the first.
                                        // The name match ignores case.
                                        for (int i = 0; i < headers.size(); i++) {
                                            String headerName = headers.name(i);
                                            String cookieValue = headers.value(i);
                                            if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                                                cookieManager.setCookie(url, cookieValue);
                                            }
                                        }
                                        // sync writes the cookies that were just stored out of
                                        // memory.
                                        cookieSyncManager.sync();
                                    }
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // inSampleSize 2 keeps every second pixel in each direction, so an
                                // 800x600 image arrives as 400x300 and uses a quarter of the
                                // memory.
                                options.inSampleSize = 2;
                                callback.onBitmap(BitmapFactory.decodeStream(response.body().byteStream(), null, options));
                                return;
                            }
                            callback.onError(response.message());
                        }
                    } catch (Exception e) {
                        LogUtil.logException("NetworkUtil", e);
                        callback.onError(response.message());
                    }
                }

                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        if (callback != null) {
                            callback.onError(t.getMessage());
                        }
                    } catch (Exception e) {
                        LogUtil.logException("NetworkUtil", e);
                    }
                }
            });
        } catch (Exception e2) {
            LogUtil.logException("NetworkUtil", e2);
            if (callback != null) {
                callback.onError(e2.getMessage());
            }
        }
    }

    /**
     * Delivers the whole response body as one byte array held in memory.
     */
    public void downloadBytes(final String url, final BytesCallback callback) {
        try {
            Uri uri = Uri.parse(url);
            final String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
            String reqUrl = url.replace(baseUrl, "");
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            String cookie = "";
            if (this.cookieEnabled) {
                cookie = getCookieHeader(url);
            }
            RetrofitDownload service = retrofit.create(RetrofitDownload.class);

            Call<ResponseBody> client;

            // An empty string means cookies are off or none are stored for the url, and then the
            // overload without a Cookie header is used.
            if ("".equals(cookie)) {
                client = service.downloadRetrofit(UserAgentHelper.getInstance().getUserAgent(), reqUrl);
            } else {
                client = service.downloadRetrofit(UserAgentHelper.getInstance().getUserAgent(), cookie, reqUrl);
            }

            client.enqueue(new Callback<ResponseBody>() {
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (callback != null) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (RequestUtil.this.cookieEnabled) {
                                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ShockingDealsApplication.mContextApplicationGlobal);
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    if (cookieManager != null) {
                                        cookieManager.setAcceptCookie(true);
                                        okhttp3.Headers headers = response.raw().headers();
                                        for (int i = 0; i < headers.size(); i++) {
                                            String headerName = headers.name(i);
                                            String cookieValue = headers.value(i);
                                            if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                                                cookieManager.setCookie(url, cookieValue);
                                            }
                                        }
                                        cookieSyncManager.sync();
                                    }
                                }
                                // bytes() reads the whole body and closes it.
                                callback.onResponse(response.body().bytes());
                                return;
                            }
                            callback.onError(response.message());
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the callback's own onResponse also land here, so a
                        // callback can receive onResponse and then onError.
                        LogUtil.logException("NetworkUtil", e);
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                }

                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        if (callback != null) {
                            callback.onError(t.getMessage());
                        }
                    } catch (Exception e) {
                        LogUtil.logException("NetworkUtil", e);
                    }
                }
            });
        } catch (Exception e2) {
            LogUtil.logException("NetworkUtil", e2);
            if (callback != null) {
                callback.onError(e2.getMessage());
            }
        }
    }

    /**
     * Sends an empty body. With usePost off this is a plain GET; with usePost on it POSTs an empty
     * form or JSON body.
     */
    public void getString2(final String url, StringCallback callback) {
        requestString(url, "", callback);
    }

    /**
     * Picks one of three shapes: POST application/json when usePost and jsonBody are both set, a
     * POST form with the charset when only usePost is set, and otherwise a GET with a JSON content
     * type plus the charset, where body is ignored.
     */
    public void requestString(final String url, String body, final StringCallback callback) {
        final String cookie;
        try {
            Uri uri = Uri.parse(url);
            final String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
            String reqUrl = url.replace(baseUrl, "");

            // A fresh client is built on every call to carry the connect and read timeouts.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            OkHttpClient client = builder
                    .connectTimeout(this.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(this.readTimeout, TimeUnit.SECONDS)
                    .build();

            // The scalars converter lets the String body be sent as the request body.
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client).build();
            if (this.cookieEnabled) {
                cookie = getCookieHeader(url);
            } else {
                cookie = "";
            }
            WebService service = retrofit.create(WebService.class);
            if (this.usePost) {
                Call<ResponseBody> call;
                if (this.jsonBody) {
                    if ("".equals(cookie)) {
                        call = service.postJson("application/json", UserAgentHelper.getInstance().getUserAgent(), reqUrl, body);
                    } else {
                        call = service.postJson("application/json", UserAgentHelper.getInstance().getUserAgent(), cookie, reqUrl, body);
                    }
                } else if ("".equals(cookie)) {
                    call = service.postString("application/x-www-form-urlencoded; charset=" + this.charset, UserAgentHelper.getInstance().getUserAgent(), reqUrl, body);
                } else {
                    call = service.postString("application/x-www-form-urlencoded; charset=" + this.charset, UserAgentHelper.getInstance().getUserAgent(), cookie, reqUrl, body);
                }
                // The anonymous callbacks read cookieEnabled and charset through RequestUtil.this,
                // so they keep this instance alive until the response arrives.
                call.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (callback != null) {
                                if (response.isSuccessful() && response.body() != null) {
                                    if (RequestUtil.this.cookieEnabled) {
                                        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ShockingDealsApplication.mContextApplicationGlobal);
                                        CookieManager cookieManager = CookieManager.getInstance();
                                        if (cookieManager != null) {
                                            cookieManager.setAcceptCookie(true);
                                            okhttp3.Headers headers = response.raw().headers();
                                            for (int i = 0; i < headers.size(); i++) {
                                                String headerName = headers.name(i);
                                                String cookieValue = headers.value(i);
                                                if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                                                    cookieManager.setCookie(url, cookieValue);
                                                }
                                            }
                                            cookieSyncManager.sync();
                                        }
                                    }
                                    callback.onResponse(new String(response.body().bytes(), RequestUtil.this.charset));
                                    return;
                                }
                                callback.onError(response.message());
                            }
                        } catch (Exception e) {
                            LogUtil.logException("NetworkUtil", e);
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        }
                    }

                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            if (callback != null) {
                                callback.onError(t.getMessage());
                            }
                        } catch (Exception e) {
                            LogUtil.logException("NetworkUtil", e);
                        }
                    }
                });
            } else {
                Call<ResponseBody> call2;
                // The GET sends a Content-type header with the charset even though it carries no
                // body.
                if ("".equals(cookie)) {
                    call2 = service.getString("application/json; charset=" + this.charset, UserAgentHelper.getInstance().getUserAgent(), reqUrl);
                } else {
                    call2 = service.getString("application/json; charset=" + this.charset, UserAgentHelper.getInstance().getUserAgent(), cookie, reqUrl);
                }
                call2.enqueue(new Callback<ResponseBody>() {
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (callback != null) {
                                if (response.isSuccessful() && response.body() != null) {
                                    if (RequestUtil.this.cookieEnabled) {
                                        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ShockingDealsApplication.mContextApplicationGlobal);
                                        CookieManager cookieManager = CookieManager.getInstance();
                                        if (cookieManager != null) {
                                            cookieManager.setAcceptCookie(true);
                                            okhttp3.Headers headers = response.raw().headers();
                                            for (int i = 0; i < headers.size(); i++) {
                                                String headerName = headers.name(i);
                                                String cookieValue = headers.value(i);
                                                if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                                                    cookieManager.setCookie(url, cookieValue);
                                                }
                                            }
                                            cookieSyncManager.sync();
                                        }
                                    }
                                    callback.onResponse(new String(response.body().bytes(), RequestUtil.this.charset));
                                    return;
                                }
                                callback.onError(response.message());
                            }
                        } catch (Exception e) {
                            LogUtil.logException("NetworkUtil", e);
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        }
                    }

                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            if (callback != null) {
                                callback.onError(t.getMessage());
                            }
                        } catch (Exception e) {
                            LogUtil.logException("NetworkUtil", e);
                        }
                    }
                });
            }
        } catch (Exception e2) {
            LogUtil.logException("NetworkUtil", e2);
            if (callback != null) {
                callback.onError(e2.getMessage());
            }
        }
    }

    /**
     * A blocking GET. execute() runs on the calling thread, so calling it on the main thread fails
     * with NetworkOnMainThreadException, which is caught and gives an empty string. usePost and
     * jsonBody are ignored.
     */
    public String fetchString(final String url) {
        try {
            Uri uri = Uri.parse(url);
            final String baseUrl = uri.getScheme() + "://" + uri.getAuthority();
            String reqUrl = url.replace(baseUrl, "");

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            OkHttpClient client = builder
                    .connectTimeout(this.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(this.readTimeout, TimeUnit.SECONDS)
                    .build();

            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(client).build();

            // The cookie header is chosen the same way as in requestString: an empty result
            // selects the overload without a Cookie header.
            String cookie = "";

            if (cookieEnabled) {
                cookie = getCookieHeader(url);
            }

            WebService service = retrofit.create(WebService.class);

            Call<ResponseBody> call;
            if ("".equals(cookie)) {
                call = service.getString("application/json; charset=" + charset, UserAgentHelper.getInstance().getUserAgent(), reqUrl);
            } else {
                call = service.getString("application/json; charset=" + charset, UserAgentHelper.getInstance().getUserAgent(), cookie, reqUrl);
            }

            // Cookies are stored for any response that arrives, including non-2xx ones, unlike in
            // the async methods.
            Response<ResponseBody> response = call.execute();

            if (cookieEnabled) {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(ShockingDealsApplication.mContextApplicationGlobal);
                CookieManager cookieManager = CookieManager.getInstance();
                if (cookieManager != null) {
                    cookieManager.setAcceptCookie(true);
                    okhttp3.Headers headers = response.raw().headers();
                    for (int i = 0; i < headers.size(); i++) {
                        String headerName = headers.name(i);
                        String cookieValue = headers.value(i);
                        if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                            cookieManager.setCookie(url, cookieValue);
                        }
                    }
                    cookieSyncManager.sync();
                }
            }

            // For a non-2xx response Retrofit leaves body() null, so this throws and the method
            // returns an empty string. Callers can't tell that from a genuinely empty body.
            return new String(response.body().bytes(), charset);

        } catch (Exception e) {
            LogUtil.logException("NetworkUtil", e);
        }
        return "";
    }

    /**
     * Returns CookieManager's Cookie header for the url, or an empty string when the url is empty,
     * can't be parsed, or has no cookies stored.
     */
    private String getCookieHeader(String url) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (!url.isEmpty()) {
                // Building a URL throws for strings java.net.URL cannot parse, such as ones
                // without a known protocol, which sends them to the empty result.
                URL reqUrl = new URL(url);
                String cookie = cookieManager.getCookie(url);
                // getCookie returns null when nothing is stored. Mapping that to an empty string
                // keeps callers on the overloads without a Cookie header.
                return cookie == null ? "" : cookie;
            }
        } catch (Exception e) {
            LogUtil.logException("NetworkUtil", e);
        }
        return "";
    }
}
