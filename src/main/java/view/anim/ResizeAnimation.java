/*
 * Animates a view's layout width and height from its size at construction to the given targets.
 * Each frame rewrites the layout params and requests a new layout. animate starts it with a 250 ms
 * ease-in-out curve.
 */
package view.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    View view;
    int startWidth;
    int startHeight;
    int endWidth;
    int endHeight;

    public ResizeAnimation(View v, int width, int height) {
        view = v;
        // The start size is taken here, so a view not yet laid out starts from 0 by 0.
        startWidth = v.getWidth();
        startHeight = v.getHeight();
        endWidth = width;
        endHeight = height;
    }

    public static Animation animate(View v, int width, int height) {
        Animation anim = new ResizeAnimation(v, width, height);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(250);
        v.startAnimation(anim);
        return anim;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // A linear blend by interpolated time: start 100, end 300 and time 0.5 give a width of
        // 200.
        lp.width = (int) (startWidth + (endWidth - startWidth) * interpolatedTime);
        lp.height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
