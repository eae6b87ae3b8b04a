/*
 * Runs the photo-review pager and the movie popup's carrier check under Robolectric, with requests
 * going to ShopServer. ShopServer is started once for the class and reset after each test, so
 * faults and logged requests from one test don't reach the next. Each test opens its screen the
 * way the app does. It then polls with waitFor, which advances the main looper until a condition
 * on the views or on ShopServer's request log holds.
 */
package com.renvadex.deals.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import movie.popup.MoviePopup;
import stubserver.ShopServer;

/** The photo-review pager of a product, opened as the review list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoReviewActivityTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @After
    public void resetServer() {
        ShopServer.reset();
    }

    @Test
    public void showsThePhotosAndLikesAReview() {
        // The login flag is a static field and nothing here clears it, so later tests in the same
        // process see it set as well.
        ShockingDealsApplication.isLogin = true;
        // The review list launches it from the detail screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoReviewActivity().launch(from, "https://m.shop.example/MW/Review/photoReviewListJson.tmall?prdNo=5000101");
        // The intent that launch() started from the plain host activity is replayed into a real
        // PhotoReviewActivity, so the screen gets exactly the extras the launch put there.
        PhotoReviewActivity activity = Robolectric.buildActivity(PhotoReviewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        TextView like = activity.findViewById(R.id.like);
        // The click is made only once the like view has a tag; success is judged solely by the
        // likeReview request that reaches ShopServer.
        waitFor(() -> like.getTag() != null);
        like.performClick();
        waitFor(() -> ShopServer.requests().stream().anyMatch(r -> r.contains("likeReview.tmall") && r.contains("type=like")));
    }

    @Test
    public void aMovieWhoseCarrierCheckFailsSaysSoAndDoesNotPlay() {
        // A 500 on the carrier-check path makes that request fail; cpChecked is cleared so the
        // check starts from an unchecked state rather than one left by another test.
        ShopServer.setFault("/MW/Home/getCpIpAjax.tmall", 500);
        MoviePopup.cpChecked = false;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the lambda can't assign a local variable; it stays false
        // unless the carrier check runs the action.
        boolean[] played = {false};
        MoviePopup.checkCarrierAndRun(from, () -> played[0] = true);
        waitFor(() -> "일시적인 네트워크 오류가 발생했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(played[0]);
    }

    /**
     * Polls up to 200 rounds. Each round advances the main looper by 50 ms and sleeps 20 ms of
     * real time so that background work can finish. The limit is therefore about 10 s of looper
     * time and roughly 4 s of real time, plus the time spent in the condition. The final
     * assertTrue makes a timeout fail the test instead of falling through.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
