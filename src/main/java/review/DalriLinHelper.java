/*
 * Briefly shows a view when the product info reports isDalriLin, then hides it after a delay with
 * a fade-out animation.
 */
package review;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.renvadex.deals.data.ProductDetailInfo;

public class DalriLinHelper {
    public static void flashDalriLin(ProductDetailInfo mPdInfo, View view, Context mCtx)
    {
        // Any null argument or a false isDalriLin returns without touching the view; the context
        // is checked here but not used further.
        if (mPdInfo == null || !mPdInfo.isDalriLin() || view == null || mCtx == null) {
            return;
        }
        flashView(view);
    }

    private static void flashView(final View view) {
        if(view != null) {
            view.setVisibility(View.VISIBLE);
            // The view becomes visible at once. After 1500 ms the runnable starts a fade from full
            // to zero alpha that waits 1000 ms, lasts 500 ms, and sets the view to GONE in the
            // same step.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                        fadeOut.setInterpolator(new AccelerateInterpolator());
                        fadeOut.setStartOffset(1000);
                        fadeOut.setDuration(500);

                        view.startAnimation(fadeOut);
                        view.setVisibility(View.GONE);
                    }
                }
            }, 1500);
        }
    }
}
