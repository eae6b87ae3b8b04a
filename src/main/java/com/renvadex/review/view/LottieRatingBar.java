/*
 * Shows five Lottie star animations in a row and plays them as a rating. Tapping the star at index
 * i schedules a run that resets every star and plays the first one. Each star's start listener
 * then starts the next star 30 ms later until the selected index is reached. The listener hears
 * onRatingChanged when the run begins and onRatingSettled when the selected star's animation ends.
 * All scheduling goes through one Handler whose queue is cleared on reset, so a new rating cancels
 * a chain still in progress.
 */
package com.renvadex.review.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.renvadex.review.AppLogger;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.ArrayList;

public class LottieRatingBar extends LinearLayout {

    private final String TAG = "LottieRatingBar";

    private OnRatingChangeListener onLottieRatingChangeListener = null;
    /**
     * Star view ids in display order; a star's rating index is its position in this list.
     */
    private ArrayList<Integer> ratingStarIds = new ArrayList<>();

    /**
     * -1 means no rating; the animation chain runs up to and including this index.
     */
    private int selectedRatingIndex = -1;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    final Handler handler = new Handler();


    public LottieRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutIds.RATING_BAR,this);
        // The layout must already be inflated and the id list filled before createStars runs,
        // because it looks up each id as a child view.
        init();
        createStars();
    }

    public LottieRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutIds.RATING_BAR,this);
        init();
        createStars();
    }

    public LottieRatingBar(Context context) {
        super(context);
        inflate(context, LayoutIds.RATING_BAR,this);
        init();
        createStars();
    }

    private void createStars() {
        try {
            for (int i = 0; i < ratingStarIds.size(); i++) {
                final LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(ratingStarIds.get(i));
                lottieAnimationView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Maps the tapped view back to its position, so the rating index is
                            // the tapped star's place in the row.
                            int index = ratingStarIds.indexOf(view.getId());
                            startRatingAnimationWithDelay(index, 0);
                        }
                    }
                );
                lottieAnimationView.addAnimatorListener(new StarAnimationListener(lottieAnimationView));
                lottieAnimationView.setContentDescription("현재 별점 0/5점, " + (i + 1) + "점 주기");
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    private void init() {
        setOrientation(HORIZONTAL);
        ratingStarIds.add(ResourceIds.ratingStar1);
        ratingStarIds.add(ResourceIds.ratingStar2);
        ratingStarIds.add(ResourceIds.ratingStar3);
        ratingStarIds.add(ResourceIds.ratingStar4);
        ratingStarIds.add(ResourceIds.ratingStar5);
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int index);
        void onRatingSettled();
    }

    public void setOnLottieRatingBarChangeListener(OnRatingChangeListener onLottieRatingChangeListener) {
        this.onLottieRatingChangeListener = onLottieRatingChangeListener;
    }

    private void resetAnimation() {
        try {
            if(handler != null){
                // Dropping every pending callback stops any chain still stepping through the stars
                // and any rating run that has not started yet.
                handler.removeCallbacksAndMessages(null);
            }
            // Each star is stopped and rewound to its first frame, so the new run starts from
            // empty stars.
            for (int i = 0; i < ratingStarIds.size(); i++) {
                if(((LottieAnimationView) findViewById(ratingStarIds.get(i))).isAnimating()) {
                    ((LottieAnimationView) findViewById(ratingStarIds.get(i))).cancelAnimation();
                }
                ((LottieAnimationView) findViewById(ratingStarIds.get(i))).setProgress(0f);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    private class StarAnimationListener implements Animator.AnimatorListener {
        private final View starView;

        public StarAnimationListener(View starView) {
            this.starView = starView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            try {
                final int index = ratingStarIds.indexOf(starView.getId());
                // 선택된 별까지 다음 별의 애니메이션을 차례로 재생한다.
                if (index < selectedRatingIndex) {
                    // Example: with selectedRatingIndex 2, star 0 starts star 1 after 30 ms and
                    // star 1 starts star 2; star 2 fails the check, so the chain stops there.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((LottieAnimationView) findViewById(ratingStarIds.get(index + 1))).playAnimation();
                        }
                    }, 30);
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only the selected star, the last one in the chain, reports the rating as settled
            // when its animation ends.
            if (ratingStarIds.indexOf(starView.getId()) == selectedRatingIndex) {
                if (onLottieRatingChangeListener != null) {
                    onLottieRatingChangeListener.onRatingSettled();
                }
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * The same animation asset is set on all five stars.
     */
    public void setAnimationJson(String path){
        try {
            for (int i = 0; i < ratingStarIds.size(); i++) {
                ((LottieAnimationView) findViewById(ratingStarIds.get(i))).setAnimation(path);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * A negative index clears the rating: every star is reset and none is played, but the listener
     * still receives the index.
     */
    public void startRatingAnimationWithDelay(final int index, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The index is stored before the first star plays, because the start listeners
                    // compare against it.
                    selectedRatingIndex = index;
                    resetAnimation();
                    if (index >= 0) {
                        ((LottieAnimationView) findViewById(ratingStarIds.get(0))).playAnimation();
                    }
                    if (onLottieRatingChangeListener != null) {
                        onLottieRatingChangeListener.onRatingChanged(index);
                    }
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            }
        }, delay);
        // This runs at once rather than after the delay, so the spoken rating changes before the
        // animation begins; index 2 is described as 3/5.
        updateRatingBarContentDescription(index + 1);
    }

    private void updateRatingBarContentDescription(int rating) {
        try {
            for (int i = 0; i < ratingStarIds.size(); i++) {
                // Each star's text states the current rating out of 5 and the rating that tapping
                // that star would give.
                findViewById(ratingStarIds.get(i)).setContentDescription("현재 별점 "+rating + "/5점, " + (i + 1) + "점 주기");
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

}
