/*
 * Shows a Toast with a custom title and subtitle near the top of the screen, but only while the
 * app's own package owns the top task. makeToast reads "msg" and "orgMsg" from a Bundle and
 * inflates layout_push_toast on first use. show then applies the stored gravity, offset, duration
 * and view before displaying. The two steps share rootView and the text views, so makeToast must
 * be called before show.
 */
package com.renvadex.deals.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;

import java.util.List;

public class PushCustomToast extends Toast {
    private static final String TAG = "PushCustomToast";

    private TextView tvTitle;
    private TextView tvSubTitle;
    /**
     * Replaced in the constructor by one tenth of the screen height, so 2400 px gives 240.
     */
    private int yOffset = 100;
    private int duration = 2000;
    private View rootView;
    private Application application;

    public PushCustomToast(Application app) {
        super(app);
        this.application = app;
        if (app != null)
            yOffset = app.getResources().getDisplayMetrics().heightPixels / 10;
    }

    public Toast makeToast(Bundle data, int _duration, Context context) {
        duration = _duration;

        String msgs = data.getString("msg");
        String orgMsg = data.getString("orgMsg");

        // getView stays null until show calls setView, so the layout is inflated on each makeToast
        // before the first show, then reused.
        rootView = getView();
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.layout_push_toast, null);

            tvTitle = rootView.findViewById(R.id.tv_title);
            tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        }

        // A missing Bundle key gives null text.
        setTitle(msgs);
        setSubTtitle(orgMsg);

        return this;
    }

    public void setSubTtitle(String msg) {
        // Does nothing until makeToast has inflated the layout.
        if (tvSubTitle != null) {
            tvSubTitle.setText(msg);
        }
    }

    public void setTitle(String msg) {
        if (tvTitle != null) {
            tvTitle.setText(msg);
        }
    }

    @Override
    public void show() {
        if (application != null) {
            try {
                ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                // An empty task list makes get(0) throw, which is caught, and the toast is not
                // shown.
                List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
                LogUtil.logDebug("topActivity", "CURRENT Activity ::" + tasksInfo.get(0).topActivity.getClassName());

                ComponentName topActivity = tasksInfo.get(0).topActivity;
                LogUtil.logDebug("topActivity", " getPackageName " + topActivity.getPackageName());

                // only show while the app itself is in the foreground
                if (!application.getPackageName().equals(topActivity.getPackageName())) return;

                // Settings are applied at show time, so setyOffset called after makeToast still
                // takes effect.
                setGravity(Gravity.TOP, 0, yOffset);
                setDuration(duration);
                setView(rootView);
                super.show();

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }

}
