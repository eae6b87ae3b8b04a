/*
 * An ImageView used as a KProgressHUD indeterminate indicator that cycles thirteen drawable
 * frames. A runnable advances the frame index, wrapping to zero, and reposts itself while the view
 * is attached. Detaching clears the flag, so the next run does not repost and the loop ends.
 * setAnimationSpeed changes the delay between frames.
 */
package com.renvadex.deals.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvadex.deals.R;
import com.kaopiz.kprogresshud.Indeterminate;

public class LoadingView extends ImageView implements Indeterminate {
    private int mFrameCount;
    private int mFrameTime;
    private boolean mNeedToUpdateView;
    private Runnable mUpdateViewRunnable;

    public LoadingView(Context context) {
        super(context);
        // Field initializers, including the frame array, run right after super(), so init() can
        // index loadImageLists safely.
        init();
        mFrameCount = 0;
    }

    private int[] loadImageLists
            = {R.drawable.loading1,
                R.drawable.loading2,
                R.drawable.loading3,
                R.drawable.loading4,
                R.drawable.loading5,
                R.drawable.loading6,
                R.drawable.loading7,
                R.drawable.loading8,
                R.drawable.loading9,
                R.drawable.loading10,
                R.drawable.loading11,
                R.drawable.loading12,
                R.drawable.loading13
            };

    private void init() {
        setImageResource(loadImageLists[mFrameCount]);

        // The default 10 ms per frame applies until setAnimationSpeed replaces it.
        mFrameTime = 10;
        mUpdateViewRunnable = new Runnable() {
            @Override
            public void run() {
                mFrameCount++;
                // After the thirteenth frame (index 12) the index returns to 0.
                if(mFrameCount >= loadImageLists.length) {
                    mFrameCount = 0;
                }

                LoadingView.this.setImageResource(loadImageLists[mFrameCount]);

                LoadingView.this.invalidate();
                if (mNeedToUpdateView) {
                    LoadingView.this.postDelayed(this, mFrameTime);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mNeedToUpdateView = true;
        // Posting starts the loop on the UI thread once attached.
        post(mUpdateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        mNeedToUpdateView = false;
        super.onDetachedFromWindow();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mFrameCount = 0;
    }

    @Override
    public void setAnimationSpeed(float speedScale) {
        // For example, speedScale 1 gives 83 ms per frame and 2 gives 41 ms.
        mFrameTime = (int)(83/speedScale);
    }
}
