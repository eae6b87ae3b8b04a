/*
 * Checks Build.MODEL against fixed lists of model-name substrings to flag devices that need
 * special camera handling; each check returns on the first matching entry.
 */
package com.renvadex.review.movie;

import android.os.Build;

public class DeviceQuirks {
	private static String[] unsupportedModels = {
		"SHW-M110",
		"SHW-M190",
		"IM-A730",
		"Nexus S",
	    "IM-A600",
	};
	private static String[] torchModels = {
		"Z710e",
	};
	private static String[] lgFocusModels = {
		"LG-SU880",
		"LG-SU660",
	};
	
	private static String[] samsungModels = {
		"SHV-E300",
		"SHW-M380",
	};
	
	private static String[] lgF300Models = {
		"LG-F300",
		"LG-F320",
	};
	
	public static boolean isCameraAllowed() {
		for(String model : unsupportedModels) {
			// contains makes this a substring match, so model names with extra suffixes also
			// match.
			if(Build.MODEL.contains(model)) return false;
		}
		return true;
	}
	
	public static boolean needsTorchWorkaround() {
		for(String model : torchModels) {
			if(Build.MODEL.contains(model)) return true;
		}
		return false;
	}
	
	public static boolean needsLgWorkaround() {
		for(String model : lgFocusModels) {
			if(Build.MODEL.contains(model)) return true;
		}
		return false;
	}
	
	/**
	 * Returns true for every device.
	 */
	public static boolean isFocusSupported() {
		return true;
	}
}
