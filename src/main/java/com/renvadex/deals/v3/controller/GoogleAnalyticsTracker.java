package com.renvadex.deals.v3.controller;

import android.app.Activity;
import android.app.Application;

import com.renvadex.deals.R;
import com.renvadex.deals.dev.DebugConsole;
import com.renvadex.deals.util.LogUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * GoogleAnalytics(Universal Analytics)를 사용하기 위한 Wrapper 클래스
 */
public class GoogleAnalyticsTracker {

    /**
     * Replaced by init. An instance made only through getInstance has no analytics, so getTracker
     * returns null and every send is skipped.
     */
    private static GoogleAnalyticsTracker instance = null;
    private GoogleAnalytics analytics;
    private Tracker tracker;
    /**
     * Last screen name sent, used to suppress repeats. Starts empty.
     */
    private String screenName = "";

    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    /**
     * synchronized so concurrent first calls create a single Tracker. Once created it is cached
     * for the instance's lifetime.
     */
    private synchronized Tracker getTracker() {
        if (tracker == null) {
            if (analytics != null) {
                tracker = analytics.newTracker(R.xml.ga_tracker_real);
                if (tracker != null) {
                    // Advertising ID collection is switched on once, when the tracker is created.
                    tracker.enableAdvertisingIdCollection(true);
                }
            }
        }
        return tracker;
    }

    /**
     * GoogleAnalyticsTracker 초기화
     * @param application
     */
    public static void init(Application application) {
        // Each call builds a new instance, discarding any cached tracker and the remembered screen
        // name.
        instance = new GoogleAnalyticsTracker();
        instance.analytics = GoogleAnalytics.getInstance(application);
    }

    /**
     * GoogleAnalytics report Event
     * <br>수신 서버를 UNIVERSAL ANALYTICS 로 사용함.
     * @param category Event hit의 category/event.category
     * @param action category내의 Event hit의 action/event.action
     * @param label Event hit의 label/event.label
     * @param value Event hit의 value/event.value
     */
    private void sendEvent(String category, String action, String label, int value) {
        try {
            Tracker tracker = getTracker();
            if (tracker != null) {
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory(category).setAction(action);
                // An empty label is left out. A value of 0 is left out too, so 0 cannot be sent as
                // an explicit event value.
                if (label != null && label.length() > 0) {
                    builder.setLabel(label);
                }
                if (value != 0) {
                    builder.setValue(value);
                }
                tracker.send(builder.build());
                LogUtil.logDebug("GoogleAnalytics", category + ", " + action + ", " + label + ", " + value);
                DebugConsole.addEvent(action, label);
            }
        } catch (Exception e) {
            LogUtil.logException("GoogleAnalytics", e);
        }
    }

    public void reportStart(Activity activity) {
        // Uses GoogleAnalytics directly, so it works whether or not init has run.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(activity);
        if (ga != null) {
            ga.reportActivityStart(activity);
        }
    }

    public void reportStop(Activity activity) {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(activity);
        if (ga != null) {
            ga.reportActivityStop(activity);
        }
    }

    /**
     * 마지막으로 전송한 화면 이름을 초기화한다.
     */
    public void resetScreenName() {
        // After a reset, the next sendScreenName is sent even if it repeats the previous name.
        screenName = "";
    }

    public void sendCampaign(String referrer){
        Tracker tracker = getTracker();
        if (tracker != null){
            // The referrer is parsed as a URL for campaign parameters and attached to a screen
            // view hit.
            tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(referrer).build());
        }
    }

    /**
     * GoogleAnalytics 에 Event 발생 전송<br>
     * EventValue 를 사용하지 않음.
     * <br>수신 서버를 UNIVERSAL ANALYTICS 로 사용함.
     * @param action Event hit의 action/event.action
     * @param label Event hit의 label/event.label
     */
    public void trackEvent(String category, String action, String label) {
        try {
            // Only category and action must be non-null. label may be null and is then omitted.
            if (!isValid(category, action)) return;
            sendEvent(category, action, label, 0);
        } catch (Exception e) {
            LogUtil.logException("GoogleAnalytics", e);
        }
    }

    /**
     * A value of 0 behaves exactly like trackEvent.
     */
    public void trackEventWithValue(String category, String action, String label, int value) {
        try {
            if (!isValid(category, action)) return;
            sendEvent(category, action, label, value);
        } catch (Exception e) {
            LogUtil.logException("GoogleAnalytics", e);
        }
    }

    /**
     * GoogleAnalytics 에 화면 전환 전송<br>
     * <br>수신 서버를 UNIVERSAL ANALYTICS 로 사용함.
     * @param screenName 화면 이름
     */
    public void sendScreenName(String screenName) {
        try {
            Tracker tracker = getTracker();
            if (tracker == null) return;
            // Null, empty, or the same name as last time sends nothing. Repeating one screen
            // yields one hit until the name changes or resetScreenName runs.
            if (screenName == null || screenName.length() < 1) return;
            if (this.screenName != null && this.screenName.equals(screenName)) {
                return;
            }
            // Stored before sending, so if the send throws, the same name is not retried.
            this.screenName = screenName;
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            LogUtil.logInfo("GoogleAnalytics", "sendScreenName : " + screenName);
            DebugConsole.setScreenName(screenName);
        } catch (Exception e) {
            LogUtil.logException("GoogleAnalytics", e);
        }
    }

    /**
     * GoogleAnalytics tracking for app performance
     * <br>수신 서버를 UNIVERSAL ANALYTICS 로 사용함.
     * @param category Timing hit의 category/timing.category
     * @param intervalInMilliseconds milliseconds 로 걸린 시간
     * @param name category내의 Timing hit의 name/timing.name
     * @param label Timing hit의 label/timing.label (Optional)
     */
    public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            tracker.send(new HitBuilders.TimingBuilder().setCategory(category).setValue(intervalInMilliseconds).setVariable(name).setLabel(label).build());
            LogUtil.logInfo("GoogleAnalytics", category + ", " + name + ", " + label + ", " + intervalInMilliseconds);
        }
    }

    /**
     * Callers pass category and action here, despite the parameter names.
     */
    private boolean isValid(String action, String label) {
        return action != null && label != null;
    }

    /**
     * Returns the name of the screen for Google analytics reports.
     *
     * @return the name of the screen as a string.
     */
    public String getScreenName() {
        return screenName;
    }

    public void sendEventWithValue(String label, String key, int value) {
        // The last screen name becomes the category, label becomes the action and key becomes the
        // label. Before any screen is sent the category is "".
        sendEvent(this.screenName, label, key, value);
    }
}
