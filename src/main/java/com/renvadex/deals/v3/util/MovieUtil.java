/*
 * Chooses the stream URL for a movie component, always at the "MQ" quality: HLS by default, RTSP
 * when the device model is listed in blockedModels. init must run first; until it stores a
 * context, getMovieUrl returns null.
 */
package com.renvadex.deals.v3.util;

import android.content.Context;
import android.os.Build;

import com.renvadex.deals.v2.model.type.common.MovieComponent;

import com.renvadex.deals.v3.util.NetworkUtil;

public class MovieUtil {

	private static boolean useHls;
	private static Context appContext;
	
	private static final String[] blockedModels = {"IM-A800S"}; //hls 재생 불가능 단말 리스트
	
	public static String getMovieUrl(MovieComponent v){
		if(v==null){
			return null;
		}
		if(appContext == null){
			return null;
		}

		// Its result is not used.
		NetworkUtil.isConnected(appContext);
		if(useHls){
			return v.getMovieUrlHls("MQ");
		}else{
			return v.getMovieUrlRtsp("MQ");
		}
	}
	
	public static void init(Context context){
		appContext = context;
		useHls = true;
		for(int i=0; i<blockedModels.length; i++){
			if(blockedModels[i].equals(Build.MODEL)){
				useHls = false;
			}
		}
	}
	
}
