/*
 * Builds PhotoReviewMain after putting a 40 by 30 bitmap into the shared PhotoReviewDataManager
 * and index 2 into the start intent. It then taps rotate and close, and checks the shown picture
 * and the returned result.
 */
package com.renvadex.review.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renvadex.deals.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Edits the tapped attachment: a rotation turns the photo, and closing hands the index back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoReviewMainTest {

    @Test
    public void rotatesThePhotoAndReturnsItsIndex() {
        PhotoReviewDataManager.getInstance().setPreviewImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhotoReviewMain.class).putExtra("index", 2);
        PhotoReviewMain main = Robolectric.buildActivity(PhotoReviewMain.class, start).setup().get();
        // Runs main-looper tasks due within the next 300 ms, so work the activity posted during
        // setup has run before the buttons are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        main.findViewById(R.id.bottom_btn_rotate).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_photo)).getDrawable()).getBitmap();
        // A quarter turn swaps the sides: 40 wide by 30 high becomes 30 by 40, whereas a half turn
        // would leave 40 by 30.
        assertEquals(30, shown.getWidth());
        assertEquals(40, shown.getHeight());

        main.findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        // The -1 default means a missing index extra fails instead of passing.
        assertEquals(2, shadowOf(main).getResultIntent().getIntExtra("index", -1));
    }
}
