/*
 * Launches the app against the local shop server, runs the splash to the main tabs, prints the tab
 * titles and the first rows, and writes a PNG of the window. It relies on AppStart's waitFor
 * having laid out the window, which gives the decor view the size the bitmap takes.
 */
package com.renvadex.deals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvadex.deals.activity.MainV3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ShopServer;

/**
 * Stands in for a device: starts the server stand-in, launches the app from its launcher intent
 * (under TestShockingDealsApplication, the host's part around the app's Application), lets the splash chain run to the main tabs,
 * prints what the screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartOnHost {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        MainV3Activity activity = AppStart.launch();
        AppStart.untilMainTabs(activity);

        System.out.println("Tabs: " + String.join(" | ", AppStart.tabNames(activity)));
        System.out.println("First tab, rows on screen:");
        for (String text : AppStart.firstRows(activity)) System.out.println("  " + text);

        View root = activity.getWindow().getDecorView();
        // The decor view is 720 by 1280 px under the configured 360 by 640 dp xhdpi screen. Native
        // graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream fails to open.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
