/*
 * Reports the device's network state using the Android ConnectivityManager and TelephonyManager.
 * getConnectionType names the current link as wifi or a mobile generation label, using the
 * application instance as context. The boolean checks look only at the active network of the
 * context passed in.
 */
package com.renvadex.deals.v3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;

public class NetworkUtil {

	/**
	 * Maps the telephony network type to a label; any type not listed falls to Unknown.
	 */
	private static String getMobileNetworkGeneration(Context context) {
		TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = t.getNetworkType();
		String text = "";
		switch(networkType){
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				text = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				text = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				text = "LTE";
				break;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				text = "Unknown";
		}
		return text;
	}

	/**
	 * Returns null when neither link is connected or connecting, or when no application instance
	 * exists. Mobile is checked after wifi and overrides it, so with both active the generation
	 * label wins.
	 */
	public static String getConnectionType(){

		Context context = ShockingDealsApplication.getInstance();

		String connectionType = null;

		// A null NetworkInfo, as ConnectivityManager returns for an unsupported type, throws
		// inside the try and the value set so far is kept; for example, wifi connected with no
		// mobile radio returns wifi.
		try {
			if(context != null){
				ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State state = wifi.getState();

				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					connectionType = "wifi";
				}

				NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				state = mobile.getState();

				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					connectionType = getMobileNetworkGeneration(context);
				}
			}
		}catch (Exception e){
			LogUtil.logException("", e);
		}

		return connectionType;
	}

	/**
	 * Active network only; a missing ConnectivityManager or no active network yields false.
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr == null ? null : connMgr.getActiveNetworkInfo();
	}

}
