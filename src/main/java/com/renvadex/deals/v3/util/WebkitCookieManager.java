/*
 * Lets java.net cookie handling read and write the WebView cookie store. get answers with a single
 * Cookie header built from the WebView cookies for the URI, and put hands each Set-Cookie or
 * Set-Cookie2 value to that store.
 */
package com.renvadex.deals.v3.util;

import android.annotation.TargetApi;
import android.os.Build;

import com.renvadex.deals.util.LogUtil;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class WebkitCookieManager extends CookieManager {
	
	private android.webkit.CookieManager webkitManager;
	
	public WebkitCookieManager(CookieStore cookieStore, CookiePolicy cookiePolicy){
		// The overridden get and put don't consult the policy or the parent store.
		super(null, cookiePolicy);
		
		try {
			
			webkitManager = android.webkit.CookieManager.getInstance();
			
		} catch(Exception e){
			LogUtil.logException("WebkitCookieManagerProxy", e);
		}
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> stringListMap) throws IOException{
		// Null arguments throw IllegalArgumentException here, while put ignores them; without a
		// WebView manager or a cookie, the returned map is empty.
		if(uri==null || stringListMap==null){
			throw new IllegalArgumentException("Argument is null");
		}
		
		String urlStr = uri.toString();
		
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		if(webkitManager!=null){
			String cookie = webkitManager.getCookie(urlStr);
			
			LogUtil.logInfo("Cookie", urlStr);
			
			if(cookie!=null)
				result.put("Cookie", Arrays.asList(cookie));
		}
		return result;
	}

	@Override
	public void put(URI uri, Map<String, List<String>> stringListMap) throws IOException{
		if(uri==null || stringListMap==null){
            return;
        }
        String urlStr = uri.toString();

        for (String heaKey : stringListMap.keySet()) {
            if (heaKey == null){
                continue;
            }
            // Header names are matched without regard to case; other headers are ignored.
            if ("Set-Cookie2".equalsIgnoreCase(heaKey) || "Set-Cookie".equalsIgnoreCase(heaKey)) {
            	if(webkitManager!=null){
            		for(String val : stringListMap.get(heaKey)){
            			webkitManager.setCookie(urlStr, val);
            		}
            	}
            }
        }
	}

	@Override
	public CookieStore getCookieStore() {
		throw new UnsupportedOperationException();
	}
}
