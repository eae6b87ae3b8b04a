/*
 * Sends fire-and-forget access and click logs by building GET URLs on the m.shop.example host and
 * passing them to sendLog, which issues the request through RequestUtil and writes the result only
 * to the debug log. One shared instance comes from getInstance, and the log* methods differ only
 * in the endpoint and query parameters they assemble. logClickEvent and logViewEvent go to
 * baseUrl's /app.st with the common app and device parameters. The other methods go to /a.st with
 * a url= marker. Parameter values are appended as given, so a null String shows up as the literal
 * text null.
 */
package deals.accesslog;

import android.content.Context;
import android.text.TextUtils;

import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.ClickCodeInfo;
import com.renvadex.deals.v3.util.RequestUtil;

public class AccessLogManager {
	
	private final String tag = "AccessLogManager";

	private static String baseUrl = "https://m.shop.example";
	private static AccessLogManager instance;
	
	private AccessLogManager(){		
	}
	
	/**
	 * Produces the shared query prefix apptype=android&appname=shockingdeal&deviceid=<id from
	 * DeviceUtil>. Callers append further &key=value pairs after it, so it must come straight
	 * after the ?.
	 */
	private static String buildCommonParams(Context context){
		StringBuilder sb = new StringBuilder();		
		sb.append("apptype=android");
		sb.append("&").append("appname").append("=").append("shockingdeal");
		return sb.toString() + "&deviceid=" + DeviceUtil.getDeviceId(context);
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AccessLogManager getInstance(){
		if(instance == null){
			instance = new AccessLogManager();
		}
		return instance;
	}
	
	/**
	 * Null or empty URLs are dropped without a request. Otherwise a GET is issued with the euc-kr
	 * charset and cookies enabled. Both callbacks only write debug logs, and any exception thrown
	 * while the request is set up is logged here instead of reaching the caller.
	 */
	public void sendLog(final String url){
		try{
			if(TextUtils.isEmpty(url)){
				return;
			}
			
			new RequestUtil()
				.setUsePost(false)
				.setCharset("euc-kr")
				.setCookieEnabled(true)
				.getString2(url, new RequestUtil.StringCallback() {			
					@Override
					public void onError(String error) {
						 LogUtil.logDebug(tag, "onErrorResponse ) " + error);						
					}
					
					@Override
					public void onResponse(String responseString) {
						LogUtil.logDebug(tag, "onResponse ) " + responseString);
					}
				});
			
		}catch(Exception e){
			LogUtil.logException(tag, e);
		}
	}
	
	/**
	 * Does nothing for a null logInfo. Otherwise it builds a.st?url=...&key=...&item=...[&ts=...]
	 * from the logInfo fields.
	 */
	public void logClick(ClickCodeInfo logInfo){
		if(logInfo != null){
			String url = "http://m.shop.example/a.st";
			StringBuilder urlSb = new StringBuilder(url);
			urlSb.append("?url=").append(logInfo.getUrl());
			urlSb.append("&key=").append(logInfo.getKey());
			urlSb.append("&item=").append(logInfo.getItem());
			// ts is optional and is added only when non-null. url, key and item are always
			// appended, even when null.
			if(logInfo.getTs() != null){
				urlSb.append("&ts=").append(logInfo.getTs());
			}
			sendLog(urlSb.toString());
		}			
	}
	
	/**
	 * APP_SD_N 접근 로그 전송
	 */
	public void logSdNormal(Context context) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append("http://m.shop.example/a.st?");
		urlSb.append("url=").append("APP_SD_N");
		sendLog(urlSb.toString());		
	}
	
	/**
	 * APP_SD_R 접근 로그 전송
	 */
	public void logSdRecent(Context context) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append("http://m.shop.example/a.st?");
		urlSb.append("url=").append("APP_SD_R");

		sendLog(urlSb.toString());		
	}
	
	/**
	 * 용도 : 클릭시 호출되는 로깅.
	 */
	public void logClickEvent(Context context, String depth1, String depth2, String depth3) {
		// Example: depth1=home, depth2=banner and depth3=1 give
		// baseUrl/app.st?apptype=android&appname=shockingdeal&deviceid=<id>&logtype=clickLog&depth1=home&depth2=banner&depth3=1.
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(baseUrl).append("/app.st?");
		urlSb.append(buildCommonParams(context));
		urlSb.append("&logtype=").append("clickLog");
		urlSb.append("&depth1=").append(depth1);
		urlSb.append("&depth2=").append(depth2);
		urlSb.append("&depth3=").append(depth3);

		sendLog(urlSb.toString());
	}

	/**
	 * Same URL shape as logClickEvent, but with logtype=viewLog and category and menu in place of
	 * the three depth values.
	 */
	public void logViewEvent(Context context, String category, String menu) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append(baseUrl).append("/app.st?");
		urlSb.append(buildCommonParams(context));
		urlSb.append("&logtype=").append("viewLog");
		urlSb.append("&category=").append(category);
		urlSb.append("&menu=").append(menu);

		sendLog(urlSb.toString());
	}

	/**
	 * Sends an a.st entry marked url=EVTALARM. Unlike logClick, ts is appended unconditionally, so
	 * a null ts is sent as ts=null.
	 */
	public void logAlarmEvent(Context context, String ts, String key, String item) {
		StringBuilder urlSb = new StringBuilder();
		urlSb.append("http://m.shop.example/a.st?");
		urlSb.append("url=").append("EVTALARM");
		urlSb.append("&ts=").append(ts);
		urlSb.append("&key=").append(key);
		urlSb.append("&item=").append(item);
		sendLog(urlSb.toString());
	}

}
