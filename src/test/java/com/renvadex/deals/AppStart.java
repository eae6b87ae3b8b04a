/*
 * Helpers that start the app under Robolectric and drive it to its main screen. launch grants
 * notifications, resolves the intent through the package manager and builds the activity to
 * resumed. untilMainTabs then loops through waitFor, which lays out the window, runs the main
 * looper in short slices and answers any first-run dialog until the home tabs and the first tab's
 * rows show. tabNames, firstRows and collect read what is on screen. loadPreload fetches and
 * stores the splash's preload for tests that skip the splash.
 */
package com.renvadex.deals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.model.PreloadData;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.custom.view.PagerSlidingTabStrip;
import com.renvadex.deals.v3.fragment.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start: launches the app from its launcher intent, as a device's home screen
 * does, and answers the first-run dialogs as a user would (permission notice: confirm, notifications: allow,
 * push notice: agree).
 */
public final class AppStart {

    private AppStart() {}

    /** Creates, starts and resumes the activity that the launcher intent names. */
    public static MainV3Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the package declares no launcher activity, and the check below turns
        // that into a clear failure.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no launcher activity");
        return launch(launch);
    }

    /** Creates, starts and resumes the activity that the intent (the launcher's, or a link the device sends) resolves to. */
    public static MainV3Activity launch(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows notifications when the system asks.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) throw new AssertionError("no activity for " + intent);
        // The resolved class is loaded by name and built with the same intent, so the activity
        // sees the extras and data of the launch. It must be a MainV3Activity, or the cast below
        // fails.
        Class<? extends Activity> cls = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        MainV3Activity activity = (MainV3Activity) Robolectric.buildActivity(cls, intent).setup().get();
        // One 50 ms slice lets work posted during setup run before the caller inspects the
        // activity.
        idle();
        return activity;
    }

    /** Runs the splash chain, answering its first-run dialogs, until the main tabs show their first rows. */
    public static void untilMainTabs(MainV3Activity activity) {
        waitFor(activity, () -> {
            // At most one button is clicked per round, so a chain of dialogs is answered one
            // dialog per round.
            answerFirstRunDialog();
            return mainShown(activity) && !firstRows(activity).isEmpty();
        });
    }

    public static boolean mainShown(MainV3Activity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // All three must hold: the container shows a MainFragment, that fragment is resumed, and
        // the tab strip has titles.
        return f instanceof MainFragment && f.isResumed() && !tabNames(activity).isEmpty();
    }

    /** The home tab strip's titles. */
    public static List<String> tabNames(MainV3Activity activity) {
        List<String> names = new ArrayList<>();
        PagerSlidingTabStrip strip = activity.findViewById(R.id.pager_tab_strip);
        if (strip != null) collect(strip, names);
        return names;
    }

    /** The texts of the first tab's laid-out rows. */
    public static List<String> firstRows(MainV3Activity activity) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // isShown also requires every ancestor to be visible, so a list hidden under another page
        // yields no texts.
        if (list != null && list.isShown()) collect(list, texts);
        return texts;
    }

    /** Confirms the permission notice or agrees to the push notice when one of them shows. */
    public static void answerFirstRunDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return;
        // tv_close is tried before ok; only the first visible one is clicked.
        for (int id : new int[]{R.id.tv_close, R.id.ok}) {
            View button = d.findViewById(id);
            if (button != null && button.isShown()) {
                button.performClick();
                return;
            }
        }
    }

    public static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped along with its whole subtree, and empty texts are
        // skipped too. Texts are collected depth-first, in child order.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static void layout(MainV3Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exactly 720 by 1280 px, the size of a 360 by 640 dp xhdpi screen, so lists measure and
        // lay out their rows before each check.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    public static void idle() {
        // Advances the main looper's clock by 50 ms, running whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (the app's background threads run meanwhile) until done holds. */
    public static void waitFor(MainV3Activity activity, BooleanSupplier done) {
        // The 20 s deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            layout(activity);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            try {
                // The real sleep gives background threads time to deliver their results between
                // looper slices.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The preload the splash requests, kept where the splash keeps it, for screens opened without the splash. */
    public static void loadPreload() {
        // A one-slot array lets the anonymous callback write the result. Null means no answer yet,
        // and an error stores an empty string so the wait still ends.
        String[] body = new String[1];
        new RequestUtil().setUsePost(false).setCharset("euc-kr").getString2(HURLManager.PRELOARD_V3_URL, new RequestUtil.StringCallback() {
            @Override
            public void onResponse(String s) {
                body[0] = s;
            }

            @Override
            public void onError(String s) {
                body[0] = "";
            }
        });
        // Polls by idling the main looper 50 ms per round until a callback has filled the slot,
        // and fails after 20 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 20000; body[0] == null; idle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
        }
        // Parsed with the app's own parser and stored on the application instance, where screens
        // read the preload.
        ShockingDealsApplication.getInstance().setPreloadData(ApiController.getInstance().getDataParser().fromJson(body[0], PreloadData.class));
    }
}
