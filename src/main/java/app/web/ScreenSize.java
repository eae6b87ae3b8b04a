/*
 * Keeps one lazily created shared record of the display size in pixels, filled by measuring an
 * Activity's default display. The getters return 0 until measure or refresh has run.
 */
package app.web;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import com.renvadex.deals.util.LogUtil;

public class ScreenSize {
    private int height;
    private int width;

    private static ScreenSize instance;

    public static ScreenSize getInstance() {
        if (instance == null) {
            instance = new ScreenSize();
        }
        return instance;
    }

    public void measure(Activity activity) {
        try {
            Display display = activity.getWindowManager()
                    .getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            this.width = size.x;
            this.height = size.y;
        } catch (Exception e) {
            LogUtil.logException("FlexScreen", e);
        }
    }

    /**
     * Measures into the shared instance rather than a new one.
     */
    public static void refresh(Activity activity) {
        ScreenSize.getInstance().measure(activity);
    }


    public int getHeight() {
        return height;
    }


    public int getWidth() {
        return width;
    }


}
