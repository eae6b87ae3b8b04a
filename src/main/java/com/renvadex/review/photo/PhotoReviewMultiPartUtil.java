/*
 * Builds a multipart/form-data POST over HttpURLConnection and reports progress to a listener on
 * the activity's UI thread. The constructor opens the connection, copies WebView cookies onto it
 * and opens the body stream. Callers then add fields with addParam and addFile, which also grow
 * the expected byte total, and call upload once. upload writes every text part, then every file
 * part, and hands off to execute. execute closes the body, runs a timer that keeps progress moving
 * while waiting, reads the reply and saves returned cookies. cancel sets a flag that the write and
 * read loops check, so they return a canceled JSON reply.
 */
package com.renvadex.review.photo;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvadex.review.AppLogger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhotoReviewMultiPartUtil {
    /**
     * Falls back to UTF-8 when charsetName is null, and builds the boundary from the current time
     * in milliseconds between "===" markers. Any exception here is logged and swallowed, so the
     * object can come out with later fields still null.
     */
    public PhotoReviewMultiPartUtil(Activity activity, String url, ProgressListener progressListener, String charsetName) throws IOException {
        try {
            this.boundary = "";
            this.charset = charsetName;
            if (charsetName == null) {
                this.charset = "UTF-8";
            }
            this.context = activity;
            this.activity = activity;
            this.listener = progressListener;
            this.boundary = "===" + System.currentTimeMillis() + "===";
            HttpURLConnection httpURLConnectionUrl = (HttpURLConnection) new URL(url).openConnection();
            this.connection = httpURLConnectionUrl;
            httpURLConnectionUrl.setConnectTimeout(4000);
            this.connection.setReadTimeout(30000);
            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);
            this.connection.setRequestProperty("Accept-Charset", this.charset);
            this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
            applyCookies(activity, url, this.connection);
            // getOutputStream connects, so all request headers, including the boundary in
            // Content-Type and any cookie, must be set before this point.
            this.output = new DataOutputStream(this.connection.getOutputStream());
            this.progress = 0;
            this.totalSize = 0L;
            this.timer = new Timer();
            // Advances the progress step by step while waiting for the server response.
            this.progressTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (PhotoReviewMultiPartUtil.this.listener != null) {
                            // Each tick adds one percent to whatever updateProgress last set,
                            // capped at 100. With a 300 ms period, going from 50 to 100 takes 50
                            // ticks, about 15 seconds.
                            PhotoReviewMultiPartUtil.this.progress++;
                            if (PhotoReviewMultiPartUtil.this.progress > 100) {
                                PhotoReviewMultiPartUtil.this.progress = 100;
                            }
                            PhotoReviewMultiPartUtil.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PhotoReviewMultiPartUtil.this.listener.onProgress(PhotoReviewMultiPartUtil.this.progress);
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLogger.logError("PhotoReviewMultiPartUtil", e);
                    }
                }
            };
            this.textParams = new HashMap<>();
            this.fileParams = new HashMap<>();
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Builds the reply returned whenever an upload is cancelled: JSON with resultCode and code
     * "499" and resultMessage "CANCELED", or an empty string if building the JSON fails.
     */
    private String buildCanceledResponse() {
        try {
            return new JSONObject().put("resultCode", "499").put("code", "499").put("resultMessage", "CANCELED").toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes one file part: boundary line, disposition with the field and file names, a content
     * type guessed from the file name, then the raw bytes in 4096-byte chunks and a closing CRLF,
     * each write counted by updateProgress. When cancelled it stops between chunks without the
     * trailing CRLF. An exception after cancel is ignored; any other stops the timer, disconnects
     * and is rethrown, so upload returns an empty string.
     */
    private void writeFilePart(String fieldName, File file) throws IOException {
        try {
            String name = file.getName();
            String boundaryLine = "--" + this.boundary;
            String disposition = "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + name + "\"";
            String contentType = "Content-Type: " + URLConnection.guessContentTypeFromName(name);
            byte[] header = (boundaryLine + "\r\n" + disposition + "\r\n" + contentType + "\r\nContent-Transfer-Encoding: binary\r\n\r\n")
                    .getBytes(this.charset);
            this.output.write(header);
            this.output.flush();
            updateProgress(header.length);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                if (this.cancelled) {
                    fileInputStream.close();
                    return;
                } else {
                    this.output.write(buffer, 0, read);
                    updateProgress(read);
                }
            }
            this.output.flush();
            fileInputStream.close();
            byte[] bytes = "\r\n".getBytes(this.charset);
            this.output.write(bytes);
            this.output.flush();
            updateProgress(bytes.length);
        } catch (Exception e) {
            if (this.cancelled) {
                return;
            }
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
            this.timer.cancel();
            this.connection.disconnect();
            throw e;
        }
    }

    /**
     * Writes one text part in the same layout as writeFilePart, declaring text/plain in the
     * request charset. Errors are only logged, so a failed text part does not stop the upload.
     */
    private void writeTextPart(String fieldName, String value) throws IOException {
        try {
            String boundaryLine = "--" + this.boundary;
            String disposition = "Content-Disposition: form-data; name=\"" + fieldName + "\"";
            String contentType = "Content-Type: text/plain; charset=" + this.charset;
            byte[] bytes = (boundaryLine + "\r\n" + disposition + "\r\n" + contentType + "\r\n\r\n" + value + "\r\n").getBytes(this.charset);
            this.output.write(bytes);
            this.output.flush();
            updateProgress(bytes.length);
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Takes the charset parameter from the response Content-Type, else the request charset.
     * Example: "text/html; charset=UTF-8" loses its spaces, splits on ';' into "text/html" and
     * "charset=UTF-8", and yields "UTF-8".
     */
    private String getResponseCharset() {
        String defaultCharset = this.charset;
        try {
            String headerField = this.connection.getHeaderField("Content-Type");
            if (headerField == null) {
                return defaultCharset;
            }
            for (String part : headerField.replace(" ", "").split(";")) {
                if (part.startsWith("charset=")) {
                    return part.split("=", 2)[1];
                }
            }
            return defaultCharset;
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
            return defaultCharset;
        }
    }

    /**
     * Adds the written count to bytesSent and sets progress to bytesSent*100/totalSize using
     * integer division. Example: a 1,000,000-byte file and a param with 2 characters give
     * totalSize 2,000,004 after doubling; about 1,000,200 bytes sent with headers gives
     * 1,000,200*100/2,000,004 = 50. A totalSize of 0 makes the division throw, which is logged and
     * reports nothing.
     */
    private void updateProgress(long written) {
        try {
            long sent = this.bytesSent + written;
            this.bytesSent = sent;
            this.progress = (int) ((sent * 100) / this.totalSize);
            if (this.listener != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoReviewMultiPartUtil.this.listener.onProgress(PhotoReviewMultiPartUtil.this.progress);
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Ends the body with "--boundary--", closes the stream, signals onRequestSent, starts the
     * progress timer and blocks on the response code. A non-200 code cancels the timer and throws.
     * That exception and any other failure are caught below, so the method returns an empty
     * string, or the canceled reply if cancel was called.
     */
    private String execute() throws IOException {
        String result = new String();
        try {
            String closingBoundary = "--" + this.boundary + "--";
            byte[] bytes = ("\r\n" + closingBoundary + "\r\n").getBytes(this.charset);
            this.output.write(bytes);
            this.output.flush();
            this.output.close();
            updateProgress(bytes.length);
            if (this.listener != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoReviewMultiPartUtil.this.listener.onRequestSent();
                    }
                });
            }
            // First tick 300 ms after the body is sent, then every 300 ms until the timer is
            // cancelled on success or failure.
            this.timer.schedule(this.progressTask, 300L, 300L);
            int responseCode = this.connection.getResponseCode();
            if (responseCode != 200) {
                this.timer.cancel();
                throw new IOException("Server returned non-OK status: " + responseCode);
            }
            // Decodes the reply in the charset the server declares, reading 4096 chars at a time
            // and checking for cancel after each read.
            InputStreamReader reader = new InputStreamReader(this.connection.getInputStream(), getResponseCharset());
            StringWriter writer = new StringWriter();
            char[] buffer = new char[4096];
            while (true) {
                int read = reader.read(buffer);
                if (read == -1) {
                    break;
                }
                if (this.cancelled) {
                    return buildCanceledResponse();
                }
                writer.write(buffer, 0, read);
            }
            result = writer.toString();
            // Cookies are saved before disconnecting because they come from this connection's
            // response headers.
            saveCookies(this.context, this.connection.getURL().toString(), this.connection);
            writer.close();
            reader.close();
            this.connection.disconnect();
            if (this.listener != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoReviewMultiPartUtil.this.listener.onComplete();
                    }
                });
            }
            this.timer.cancel();
            return result;
        } catch (Exception e) {
            if (this.timer != null) {
                this.timer.cancel();
            }
            if (this.cancelled) {
                return buildCanceledResponse();
            }
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
        return result;
    }

    /**
     * Sends whatever cookies the WebView cookie store holds for the URL as the Cookie header. If
     * it has none, or there is no CookieManager, the header stays unset.
     */
    private void applyCookies(Context context, String url, URLConnection connection) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager == null) {
                return;
            }
            String cookie = cookieManager.getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Stores each non-null Set-Cookie value from the response in the WebView cookie store under
     * the given URL, then syncs. Returns early when the response has no Set-Cookie header.
     */
    private void saveCookies(Context context, String url, URLConnection connection) {
        try {
            List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookies == null) {
                return;
            }
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager == null) {
                return;
            }
            cookieManager.setAcceptCookie(true);
            for (String cookie : cookies) {
                if (cookie != null) {
                    cookieManager.setCookie(url, cookie);
                    new StringBuilder().append(cookie).append("\n");
                }
            }
            syncManager.sync();
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Queues a file field and adds its length to totalSize. A repeated name replaces the earlier
     * file, but both lengths stay counted. Must run before upload, which reads the total.
     */
    public void addFile(String name, File file) {
        try {
            this.fileParams.put(name, file);
            this.totalSize += file.length();
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Counts only the characters of name plus value toward totalSize, not headers or encoded
     * bytes. Example: name "id" and value "42" add 4.
     */
    public void addParam(String name, String value) {
        try {
            this.textParams.put(name, value);
            this.totalSize += (long) (name + value).length();
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Sets the flag checked by upload, writeFilePart and execute, stops the progress task, closes
     * and drops the stream and disconnects. Writes still running then fail on the null stream;
     * those failures are swallowed because the flag is set, and upload returns the canceled JSON
     * at its next check. Counters go back to 0.
     */
    public void cancel() {
        try {
            this.cancelled = true;
            this.progressTask.cancel();
            this.output.flush();
            this.output.close();
            this.output = null;
            this.connection.disconnect();
            this.connection = null;
            this.progress = 0;
            this.totalSize = 0L;
            this.bytesSent = 0L;
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
        }
    }

    /**
     * Call once, after adding every field. Signals onStart, then writes text parts and then file
     * parts in each map's iteration order, checking for cancel before each. Returns execute's
     * reply, the canceled JSON, or an empty string when a part throws.
     */
    public String upload() throws IOException {
        try {
            if (this.listener != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PhotoReviewMultiPartUtil.this.listener.onStart();
                    }
                });
            }
            // Doubled so that writing the body covers about half of the progress;
            // the timer advances the rest while waiting for the response.
            this.totalSize *= 2;
            Iterator<String> textKeys = this.textParams.keySet().iterator();
            while (textKeys.hasNext()) {
                if (this.cancelled) {
                    return buildCanceledResponse();
                }
                String key = textKeys.next();
                writeTextPart(key, this.textParams.get(key));
            }
            Iterator<String> fileKeys = this.fileParams.keySet().iterator();
            while (fileKeys.hasNext()) {
                if (this.cancelled) {
                    return buildCanceledResponse();
                }
                String fileKey = fileKeys.next();
                writeFilePart(fileKey, this.fileParams.get(fileKey));
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoReviewMultiPartUtil", e);
            return "";
        }
        return execute();
    }

    /**
     * Each callback is posted to the activity's UI thread: onStart before writing, onProgress with
     * a value from 0 to 100, onRequestSent once the body is closed, and onComplete after the reply
     * is read.
     */
    public interface ProgressListener {
        void onComplete();

        void onProgress(int progress);

        void onRequestSent();

        void onStart();
    }

    private Map<String, File> fileParams;
    private Activity activity;
    private HttpURLConnection connection;
    private Context context;
    private OutputStream output;
    private Map<String, String> textParams;
    private String charset;
    /**
     * Written by cancel; read by the write loops and the response read loop.
     */
    private boolean cancelled = false;
    private String boundary;
    private ProgressListener listener;
    /**
     * Shared by updateProgress and the timer task. The timer continues from the value the body
     * writes reached.
     */
    private int progress;
    /**
     * Sum from addFile and addParam, doubled in upload, and used as the divisor for progress.
     */
    private long totalSize;
    private long bytesSent;
    private Timer timer;
    /**
     * Created in the constructor and scheduled only in execute.
     */
    TimerTask progressTask;
}
