/*
 * Shows a translucent debug overlay on an activity. It lists app network traffic since the overlay
 * started, the PooledMediaPlayer live count, native heap sizes, carrier and device details, the
 * last screen name and the five newest events. A single lazily created instance reads its enabled
 * flag once from a preference. resume attaches the view and schedules ConsoleUpdater after one
 * second, and the updater then reschedules itself every 200 ms. pause cancels the refresh and
 * destroy detaches the view. addEvent and setScreenName write static state that every refresh
 * reads.
 */
package com.renvadex.deals.dev;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.player.MediaPlayerPool;
import app.media.player.PooledMediaPlayer;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.util.UtilSharedPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DebugConsole {
	/**
	 * Created by the first getInstance call and kept for the process; the activity argument is not
	 * used.
	 */
	static private DebugConsole instance;
	/**
	 * Public and static, so any code may change it; pause and resume return early while it is
	 * false.
	 */
	static public boolean enabled;

    /**
     * Oldest first, at most five entries, shared through statics and rebuilt into the text on each
     * refresh.
     */
    static private List<String> recentEvents;
    static private String screenName;

	static {
	    recentEvents = new ArrayList<String>();
        screenName = "";
	}

    /**
     * Joins action and label with " / " and cuts it to 50 characters plus "...", so a 60-character
     * event is stored as 53 characters. Adding a sixth event removes index 0.
     */
    public static void addEvent(String  action, String label) {
        try {
            String event = action + " / " + label;
            if(event.length() > 50)
                event = event.substring(0, 50) + "...";

            recentEvents.add(event);
            if(recentEvents.size() > 5)
                recentEvents.remove(0);

        } catch(Exception e) {
            // Exceptions are logged and not rethrown, and the event is dropped.
            LogUtil.logException("DebugConsole", e);
        }
    }

	public static DebugConsole getInstance(Activity activity) {
		if( instance == null ) {
			LogUtil.logWarning("DebugConsole", "DebugConsole.getInstance()");
			instance = new DebugConsole();
			// The preference is read only here, so a later change to INT_DEBUG_CONSOLE is not seen
			// once the instance exists.
			if(UtilSharedPreferences.getInstance().getInt("INT_DEBUG_CONSOLE") == 1)
				enabled = true;
			else
				enabled = false;
		}
		return instance;
	}

	

	/**
	 * Non-null only between createView and destroy; resume uses null to decide whether to build
	 * the view.
	 */
	TextView consoleView = null;

	public DebugConsole() {
	}

	/**
	 * The same Runnable is posted and removed, so removeCallbacks in pause and destroy finds the
	 * pending refresh.
	 */
	ConsoleUpdater updater = new ConsoleUpdater();
	public void createView(Activity activity) {
		// The cast requires the decor view to be a FrameLayout, otherwise a ClassCastException is
		// thrown.
		ViewGroup rootView = (FrameLayout)activity.getWindow().getDecorView();

		consoleView = new TextView(activity);
		// 400 dp in pixels, so at a density of 2.0 this is 800 px.
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, activity.getResources().getDisplayMetrics());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM | Gravity.RIGHT);
		rootView.addView(consoleView, params);
		consoleView.setPadding(20, 20, 20, 20);
		consoleView.setTextColor(Color.WHITE);
		consoleView.setTextSize(10);
		// Alpha 0x88 is 136/255, about 53% opaque black.
		consoleView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));

		// Clears the traffic baseline so the counts start from this view, and stores the activity
		// the updater uses for services.
		updater.reset(activity);
	}

	public void destroy() {
		LogUtil.logWarning("DebugConsole", "DebugConsole.destroy()");
		if( consoleView != null ) {
			// Must run before consoleView is nulled, or a pending run would call setText on null.
			consoleView.removeCallbacks(updater);
			ViewGroup parent = (ViewGroup)consoleView.getParent();
			parent.removeView(consoleView);
			consoleView = null;
		}
	}

	public void pause() {
	    if(!enabled)
	        return;

		if( consoleView != null ) {
			consoleView.removeCallbacks(updater);
		}
	}

	public void resume(Activity activity) {
		LogUtil.logWarning("DebugConsole", "DebugConsole.resume()");
        // The resume log is written even when the console is disabled.
        if(!enabled)
            return;

		// The view is built once and reused across resumes until destroy clears it.
		if(consoleView == null) {
			createView(activity);
			LogUtil.logWarning("DebugConsole", "DebugConsole.createDebugConsoleView()");
		}

		// The first refresh comes after 1000 ms, and after that run posts itself every 200 ms.
		consoleView.postDelayed(updater, 1000);
	}


	public class ConsoleUpdater implements Runnable {		
		private Activity activity;

		/**
		 * -1 marks "no baseline yet", and run records both counters when it sees it. reset only
		 * clears this one, because baseTxBytes is always refreshed alongside it.
		 */
		long baseRxBytes = -1;
		long baseTxBytes = -1;
		/**
		 * Stays 0 if the package is not found in the installed list.
		 */
		int uid;

		@Override
		public void run() {

			// on the first run, remember the traffic counters as the baseline
			if(baseRxBytes == -1) {
				// Finds the uid by scanning installed applications for the matching package name.
				List<ApplicationInfo> packages = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
				for(ApplicationInfo info : packages) {
					if("com.renvadex.deals".equals(info.packageName)) {
						uid = info.uid;
						break;
					}
				}
				baseRxBytes = TrafficStats.getUidRxBytes(uid);
				baseTxBytes = TrafficStats.getUidTxBytes(uid);

			}

			long recvBytes = TrafficStats.getUidRxBytes(uid) - baseRxBytes;
			long sendBytes = TrafficStats.getUidTxBytes(uid) - baseTxBytes;

			String text = "";
			// Integer division by 1000, so 1,234,567 bytes becomes 1234 before formatting.
			text += "수신 데이터 : " + NumberFormatUtil.addCommas(String.valueOf((long)(recvBytes/ 1000))) + "k\n";
			text += "송신 데이터 : " + NumberFormatUtil.addCommas(String.valueOf((long)(sendBytes / 1000))) + "k\n";

            text += "MediaPlayer 인스턴스 개수 : " + PooledMediaPlayer.liveCount + "개\n";

            // Dividing by 1048576 (2^20) gives MB, so 52,428,800 bytes is 50.00.
            Double allocated = new Double(android.os.Debug.getNativeHeapAllocatedSize()) / new Double((1048576));
            Double available = new Double(android.os.Debug.getNativeHeapSize()) / 1048576.0;
            Double free = new Double(android.os.Debug.getNativeHeapFreeSize()) / 1048576.0;
            // Always two fraction digits, so 12.5 prints as "12.50".
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            text += "메모리(heap) 할당량 : " + df.format(allocated) + "MB";
            text += "메모리(heap) 가용량 : " + df.format(available) + "MB";
            text += "메모리(heap) 남은량 : " + df.format(free) + "MB\n";

            text += MediaPlayerPool.getInstance().getStatus() + "\n";

			TelephonyManager telMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			text += "통신사 : " + telMgr.getNetworkOperatorName() + " / " + telMgr.getNetworkOperator() + " / " 
					+ telMgr.getSimOperator() + "\n";
			text += "생산자 : " + android.os.Build.MANUFACTURER + " 모델 : " + android.os.Build.MODEL + "\n";
			text += "\n";

			text += "GA 화면\n";
			text += screenName + "\n";

			text += "GA Events(최근5개)\n";
			for(String event : recentEvents)
				text += event + "\n";

			consoleView.setText(text);

			// Reschedules itself indefinitely, and only removeCallbacks stops the chain.
			consoleView.postDelayed(this, 200);
		}

		public void reset(Activity activity) {
			baseRxBytes = -1;

			this.activity = activity;
		}

	}

    /**
     * Static, so it can be set before any instance or view exists, and the next refresh shows it.
     */
    public static void setScreenName(String screenName) {
        DebugConsole.screenName = screenName;
    }
}
