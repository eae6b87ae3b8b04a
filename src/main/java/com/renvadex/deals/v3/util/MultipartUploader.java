/*
 * Sends one multipart/form-data POST and returns the response body as text, reporting progress to
 * an optional listener. The constructor opens the connection, adds WebView cookies and opens the
 * output stream. Callers then add fields and files, and upload() writes all field parts, then all
 * file parts, then the closing boundary, before it reads the reply. Written bytes drive progress
 * against a size estimate, then a timer ticks it up until the response arrives, and response
 * cookies go back to the WebView store.
 */
package com.renvadex.deals.v3.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.renvadex.deals.util.LogUtil;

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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MultipartUploader {
	/**
	 * Built from the construction time in milliseconds and used in the Content-Type header, in
	 * every part and in the closing line.
	 */
	private final String boundary;
	
	private Context context;
	
	private HttpURLConnection connection;
	private OutputStream output;
	
	private Map<String, String> formFields;
	private Map<String, File> fileParts;
	
	private long bytesWritten;
	/**
	 * Sum of file sizes and field name+value character counts, doubled by upload(), so written
	 * bytes alone bring progress to only about half.
	 */
	private long totalLength;
	
	private String charset;

	//진행율 표시용 
	private UploadListener listener;
	private int progress;

	private Timer timer;
	TimerTask progressTask;
	
	public interface UploadListener{
		public void onProgress(int progress);
		public void onComplete();
		public void onStart();

		/**
		 * Called once the whole request body has been written.
		 */
		public void onBodySent();
	}
	
	public MultipartUploader(Context ctx, String requestURL, UploadListener listener, String charset) throws IOException{
		this.charset = charset;
		if(charset==null) this.charset = "UTF-8";
		context = ctx;
		this.listener = listener;
		boundary = "===" + System.currentTimeMillis() + "===";
		
		URL url = new URL(requestURL);

		connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(4000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Accept-Charset", this.charset);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		applyCookies(context, requestURL, connection);

		// getOutputStream starts the request, so every request property has to be set above this
		// line.
		output = new DataOutputStream(connection.getOutputStream());
		
		progress = 0;
		totalLength = 0l;
		
		timer = new Timer();
		progressTask = new TimerTask(){
			@Override
			public void run() {
				if(listener!=null){
					progress++;
					if(progress >100){
						progress = 100;
					}
					listener.onProgress(progress);	
				}
			}
		};
		
		formFields = new HashMap<String, String>();
		fileParts = new HashMap<String, File>();
	}
	
	public void addFile(String name, File file){
		fileParts.put(name, file);
		
		totalLength += file.length();
	}
	
	public void addField(String name, String value) {
		formFields.put(name, value);
		
		totalLength += (name+value).length();
	}
	
	/**
	 * Precondition: at least one non-empty part has been added, since a zero totalLength makes
	 * updateProgress divide by zero. Parts come from HashMap iteration and so go out in no fixed
	 * order, though all fields precede all files.
	 */
	public String upload() throws IOException{
		if(listener!=null) listener.onStart();
		
		// For example, a 1000-byte file and the field a=b give 1002, doubled to 2004; the 1000
		// file bytes alone add 1000*100/2004 = 49 percent.
		totalLength *= 2;
		
		for(String name : formFields.keySet()){
			writeFormField(name, formFields.get(name));
		}
		for(String name : fileParts.keySet()){
			writeFilePart(name, fileParts.get(name));
		}
		
		return readResponse();
	}
	
	private void writeFilePart(String name, File file) throws IOException {
		String fileName = file.getName();
		
		// A blank line ends the part headers; guessContentTypeFromName returns null for unknown
		// extensions, which is written as the text null.
		String prefixBoundary = "--" + boundary;
		String dispositionHeader = "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"";
		String typeHeader = "Content-Type: " + URLConnection.guessContentTypeFromName(fileName);
		byte[] header = (prefixBoundary + "\r\n" + dispositionHeader + "\r\n" 
				+ typeHeader + "\r\n" + "Content-Transfer-Encoding: binary" + "\r\n" + "\r\n").getBytes(charset);
		
		output.write(header);
		output.flush();
		
		updateProgress(header.length);
		
		FileInputStream input = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int bytesRead = -1;
		while( (bytesRead = input.read(buffer)) != -1){
			output.write(buffer, 0, bytesRead);
			updateProgress(bytesRead);
		}
		
		output.flush();
		input.close();
		
		byte[] end = "\r\n".getBytes(charset);
		output.write(end);
		output.flush();
		
		updateProgress(end.length);
	}
	
	private void writeFormField(String name, String value) throws IOException {
		String prefixBoundary = "--" + boundary;
		String dispositionHeader = "Content-Disposition: form-data; name=\"" + name + "\"";
		String typeHeader = "Content-Type: text/plain; charset=" + charset;
		String contents = value + "\r\n";
		byte[] formData = (prefixBoundary + "\r\n" + dispositionHeader + "\r\n" + typeHeader + "\r\n" + "\r\n" + contents).getBytes(charset);
		
		output.write(formData); 
		output.flush();
		
		updateProgress(formData.length);
	}

	/**
	 * Takes the charset parameter of the response Content-Type, else the request charset; for
	 * example, "text/html; charset=UTF-8" loses its spaces, splits into "text/html" and
	 * "charset=UTF-8", and yields UTF-8.
	 */
	private String getResponseCharset(){
		String charset = this.charset;
		String ContentType = connection.getHeaderField("Content-Type");
		
		if(ContentType == null) return charset;
		
		ContentType = ContentType.replace(" ", "");
		String[] values = ContentType.split(";");
		for (String value : values) {
            if (value.startsWith("charset=")) {
                charset = value.split("=", 2)[1];
                break;
            }
        }
		
		return charset;
	}
	
	private void updateProgress(long size){
		bytesWritten += size;
		// Integer percentage of the estimate, for example 500 of 2004 bytes gives 24.
		progress = (int)(bytesWritten * 100 / totalLength);
		if(listener!=null) listener.onProgress(progress);
	}
	
	private String readResponse() throws IOException{
		StringBuilder sb = new StringBuilder();
		
		String end = "--" + boundary + "--";
		end = "\r\n" + end + "\r\n";
		byte[] buffer =  end.getBytes(charset);
		output.write(buffer);
		output.flush();
		output.close();
		
		updateProgress(buffer.length);
		
		if(listener!=null) listener.onBodySent();
		// From here progress moves only by the timer: one point every 300 ms, the first after 300
		// ms, capped at 100, called on the timer thread.
		timer.schedule(progressTask, 300, 300);
		
		int status;
		// On a connection failure or a non-200 status the timer is cancelled and an IOException
		// reaches the caller, so onComplete is not called.
		try {
			status = connection.getResponseCode();
		} catch (IOException e) {
			timer.cancel();
			connection.disconnect();
			throw e;
		}
	    if(status != HttpURLConnection.HTTP_OK) {
	    	timer.cancel();
	        throw new IOException("Server returned non-OK status: " + status);
	    }
	    
	    InputStreamReader input = new InputStreamReader(connection.getInputStream(), getResponseCharset());
	    StringWriter sw = new StringWriter();

	    char[] buf = new char[4096];
        for (int n; (n = input.read(buf)) != -1;)
        	sw.write(buf, 0, n);

        sb.append(sw.toString());

        // Stored against the final connection URL, which can differ from the request URL after
        // redirects.
        storeCookies(context, connection.getURL().toString(), connection);
        
        sw.close();
	    
		input.close();
	    connection.disconnect();
	    
	    if(listener!=null) listener.onComplete();
	    timer.cancel();
	    return sb.toString();
	}
	
	/**
	 * Copies the WebView cookies stored for the request URL into its Cookie header; with no cookie
	 * the header is left unset.
	 */
	private void applyCookies(Context context, String url, URLConnection conn) {
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		
		if(cookieManager == null) return;
		
		String cookie = cookieManager.getCookie(url);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
	}
	
	/**
	 * Writes each non-null Set-Cookie value into the WebView store and syncs it; any failure is
	 * logged and the upload result is unaffected.
	 */
	private void storeCookies(Context context, String url, URLConnection conn){

		try{
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			List<String> cookies = headerFields.get("Set-Cookie");

			if(cookies == null) return;

			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			
			if(cookieManager == null) return;

			cookieManager.setAcceptCookie(true);

			StringBuilder builder = new StringBuilder();

			for(String cookie : cookies){
				if(cookie != null) {
					cookieManager.setCookie(url, cookie);
					builder.append(cookie).append("\n");
				}
			}

			cookieSyncMngr.sync();
		} catch (Exception e) {
			LogUtil.logException("11st-MultipartUtil",e);
		}
	}
}
