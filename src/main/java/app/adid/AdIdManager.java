/*
 * Keeps the device's advertising ID in one shared instance. loadStoredAdId restores the last saved
 * ID from preferences, and fetchAdId asks Google Play services for a fresh one on a background
 * task. When ad tracking is limited or the ID is empty, "DNT" is used instead, and an MD5 of the
 * chosen value is cached alongside it. A successful fetch saves the ID and the limit flag, then
 * calls TrackingManager.update.
 */
package app.adid;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.util.Md5Util;
import com.renvadex.deals.util.LogUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.tracking.TrackingManager;

/**
 * Adid 관리 클래스
 *
 */
public class AdIdManager {
	private static AdIdManager instance;  // singleton
	private String adId = "DNT";
	private String adIdMd5;
	private String rawAdId = "DNT";
	private boolean limitAdTracking = false;

	private AdIdManager()
	{
	}
	
	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static AdIdManager getInstance()
	{
		if (instance == null)
			instance = new AdIdManager();
		return instance;
	}
	
	public String getAdId()
	{
		if(TextUtils.isEmpty(adId)) {
			adId = "DNT";
		}
		return adId;
	}
	
	/**
	 * Computes the hash only when none is cached. When adId changes, loadStoredAdId and the fetch
	 * task recompute the hash themselves, so this lazy path covers only the initial state.
	 */
	public String getAdIdMd5()
	{
		if(TextUtils.isEmpty(adIdMd5)) {
			adIdMd5 = Md5Util.md5(getAdId());
		}
		return adIdMd5;
	}

	public void loadStoredAdId()
	{
		try {
			limitAdTracking = UtilSharedPreferences.getBoolean("STRING_ADID_LIMIT");
			adId = UtilSharedPreferences.getString("STRING_ADID", "DNT");
			// A saved limit flag overrides the saved ID, so a user who limited tracking reads back
			// as "DNT".
			adId = limitAdTracking ? "DNT" : adId;
			adIdMd5 = Md5Util.md5(adId);
		}
    	catch (Exception e) {
    		LogUtil.logException("GCMAdvertisingIdClient", e);
    	}
	}

	public void fetchAdId(Context context)
	{
		try {
			AdIdFetchTask task = new AdIdFetchTask(context);
			task.execute();
		}
    	catch (Exception e) {
    		LogUtil.logException("GCMAdvertisingIdClient", e);
    	}
	}

	private class AdIdFetchTask extends AsyncTask<Void, Void, Boolean>
	{
		private Context context;

		public AdIdFetchTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean fetched = false;
			try {
				// This call blocks, so it runs in doInBackground instead of on the main thread.
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				limitAdTracking = adInfo.isLimitAdTrackingEnabled();
				rawAdId = adInfo.getId();

				adId = limitAdTracking ? "DNT" : rawAdId;
				if(TextUtils.isEmpty(adId)) {
					adId = "DNT";
				}
				adIdMd5 = Md5Util.md5(adId);
				fetched = true;
				LogUtil.logDebug("GCMAdvertisingIdClient", "AdvertisingIdClient > adid=" + adId + ", adidmd5=" + adIdMd5 + ", isLimitAdTrackingEnabled=" + limitAdTracking);
			}
			catch(Exception e) {
				LogUtil.logWarning("GCMAdvertisingIdClient", "AdvertisingIdClient " + e);
			}
			return fetched;
		}
				
	    @Override
		protected void onPostExecute(Boolean result)
	    {
	    	try {
		    	// Persists only after a successful fetch, so a failure keeps the previously stored
		    	// ID for the next loadStoredAdId.
		    	if(result != null && result == true)
		    	{
		    		UtilSharedPreferences.putString("STRING_ADID", adId);
		    		UtilSharedPreferences.putBoolean("STRING_ADID_LIMIT", limitAdTracking);

					TrackingManager.getInstance().update(context);
		    	}
		    	else
					LogUtil.logWarning("GCMAdvertisingIdClient", "AdvertisingIdClientTask onPostExecute failed.");
	    	}
	    	catch (Exception e) {
	    		LogUtil.logException("GCMAdvertisingIdClient", e);
	    	}
		}
	}
}
