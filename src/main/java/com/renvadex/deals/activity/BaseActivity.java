/*
 * Base for the app's screens: it adds slide transitions on finish and, below Lollipop, on create,
 * reports start and stop to the shared analytics tracker, and keeps paused and destroyed flags
 * that subclasses and callers can query.
 */
package com.renvadex.deals.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;

public class BaseActivity extends AppCompatActivity {
	private boolean paused = false;
	private boolean destroyed = false;
	
	public void finish() {
		super.finish();
		// MainV3Activity closes with the default transition; every other subclass slides out to
		// the right.
		if(!(this instanceof MainV3Activity)) {
			overridePendingTransition(0, R.anim.slide_out_to_right);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// Below Lollipop the entering screen slides in from the right.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.stop_animation);
		}
	} 
	
	protected void onDestroy() {
		super.onDestroy();
		// Set once and never cleared, so isActivityDestroyed stays true after onDestroy.
		destroyed = true;
	}
	
	protected void onPause() {
		super.onPause();
		// The paused flag tracks foreground state: it is true from onPause until the next
		// onResume.
		setPaused(true);
	}
	
	protected void onResume() {
		super.onResume();
		setPaused(false);
	}

	protected void onStart() {
		super.onStart();
		GoogleAnalyticsTracker.getInstance().reportStart(this);
	}

	
	protected void onStop() {
		super.onStop();
		GoogleAnalyticsTracker.getInstance().reportStop(this);
	}
	
	public boolean isActivityDestroyed() {
		return destroyed;
	}
	
	public boolean isPaused() {
		return paused;
	}

	public void trackEvent(String category, String action, String label) {
		GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label);
	}

	public void logScreen(String screenName) {
		GoogleAnalyticsTracker.getInstance().sendScreenName(screenName);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
