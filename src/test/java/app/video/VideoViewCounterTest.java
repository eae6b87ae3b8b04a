/*
 * Asks the view counter to count movie 7001, then polls the local shop server's request log until
 * the play-count call appears. The server is started once for the class, before the counter sends
 * anything.
 */
package app.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ShopServer;

/** A listing video that starts playing counts one view on the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewCounterTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @Test
    public void countsAViewOfTheMovie() throws InterruptedException {
        VideoViewCounter.getInstance().updateViewCount(RuntimeEnvironment.getApplication(), "7001");
        // Up to 200 rounds, each of 50 ms main-looper time plus a 20 ms real sleep, so a request
        // made on another thread can finish and its callbacks can run.
        for (int i = 0; i < 200 && !counted(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // On failure the message lists every request the server saw.
        assertTrue(ShopServer.requests().toString(), counted());
    }

    private static boolean counted() {
        return ShopServer.requests().stream().anyMatch(r -> r.contains("video/updatePlayCount.tmall?movieNo=7001"));
    }
}
