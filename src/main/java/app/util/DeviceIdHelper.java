/*
 * Produces a device identifier string. getDeviceId2 tries the telephony device id below API 23 and
 * otherwise falls back to getDeviceUuid. That method takes the ANDROID_ID setting, or, when it is
 * null or one specific excluded value, the build serial, then an id kept in shared preferences,
 * then a new random UUID saved there. Whatever source is chosen is hashed into a name-based UUID.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {
	
	public static String getDeviceId2(Context context) {
		String deviceId = null;
		try {
			int buildVersion = Build.VERSION.SDK_INT;
			// From API 23 up the telephony id is not read; any exception is swallowed, leaving
			// deviceId null.
			if (buildVersion < 23) {
				TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone"));
				deviceId = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {

		}
		
		// Null or empty telephony ids both fall back to the UUID path.
		if (deviceId == null || deviceId.length() <= 0) {
			return getDeviceUuid(context);
		} else {
			return deviceId;
		}
	}

	public static String getDeviceUuid(Context _context) {

		// A null context yields an empty string instead of an exception.
		if (_context == null) {
			return "";
		} else {
			String deviceId = Settings.Secure.getString(_context.getContentResolver(), "android_id");
			try {
				// Only null or this one value trigger the fallbacks; any other setting value, even
				// an empty one, is hashed directly.
				if(deviceId == null || "9774d56d682e549c".equals(deviceId)) {
					deviceId = getSerial();

					if(deviceId == null)
					{
						deviceId = getStoredId(_context);
						if(deviceId == null)
						{
							deviceId = createStoredId(_context);
						}
					}
				}
				// nameUUIDFromBytes hashes the bytes with MD5 into a version-3 UUID, so the same
				// source string always gives the same result.
				return UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
			} catch (UnsupportedEncodingException e) {
				// An unsupported "utf8" charset is rethrown unchecked rather than returning a
				// value.
				throw new RuntimeException(e);
			}
		}
	}
	private static String getStoredId(Context _context)
	{
		// Same preference file and key that createStoredId writes.
		SharedPreferences sp = _context.getSharedPreferences("device_id_pref", Context.MODE_PRIVATE);
		String storedId = null;
		try
		{
			storedId = sp.getString("device_id_key", null);
		} catch (Exception e) {
			storedId = null;
		}

		return storedId;
	}

	@SuppressLint("NewApi")
	private static String createStoredId(Context _context)
	{
		// 저장소에서 읽은 데이터가 없을 때 어떤 값으로 저장할지 결정합니다.
		// 겹치지 않는 우니크한 값이면 되는데 그 방법으론 UUID가 있지요.
		// 런타임에 이 코드가 동작할 때는 항상 UUID를 새로 만듭니다.
		String storedId = UUID.randomUUID().toString();
		SharedPreferences sp = _context.getSharedPreferences("device_id_pref",Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString("device_id_key", storedId);
		// apply commits to disk asynchronously, but the in-memory preferences already hold the
		// value, so a following getStoredId sees it.
		editor.apply();
		return storedId;
	}

	@SuppressLint("NewApi")
	private static String getSerial()
	{
		try {
			// Read by reflection as a static field, hence the null target; any failure returns
			// null so the stored-id fallback runs.
			return (String) Build.class.getField("SERIAL").get(null);
		} catch (Exception ignored) {
			return null;
		}
	}
}
