/*
 * Animates a view's width, height or both from its size at start to the size it is measured at on
 * the next pre-draw pass. start records the current layout and measured size and registers a
 * pre-draw listener, and the caller then changes the view's content or visibility. onPreDraw
 * compares the new measurement with the recorded one: if neither dimension changed, the layout is
 * restored at once; otherwise the view is held at its old size and animated to the new one. A
 * static list keeps one view from being animated twice at the same time.
 */
package animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <h>ExpandAnimation</h>
 *
 * <p>축소/확대가 가능한 view animaton
 *
 */
public class ExpandAnimation extends Animation implements ViewTreeObserver.OnPreDrawListener{
  int targetHeight;
  int targetWidth;
  /**
   * Views with a run in progress, shared by all instances; a view leaves the list when its
   * animation ends or when no size change is found.
   */
  private static List<View> expandingViews = new ArrayList<>();

  // 0: 대기/완료, 2: 애니메이션 진행 중
  private int state = 0;
  private int preDrawCount = 0;

  // 0: 넓이와 높이, 1: 넓이, 2: 높이
  private int dimension = 0;
  private int duration = 300;

  private int savedWidth;
  private int savedHeight;
  private int savedVisibility;

  private float initialWidth;
  private float initialHeight;
  private float measuredWidth;
  private float measuredHeight;

  View view;
  /**
   * Start size for applyTransformation, read from the view's current width and height when it is
   * constructed.
   */
  int viewWidth;
  int viewHeight;

  private ExpandAnimation(View view){
    this.view = view;
    viewWidth = view.getWidth();
    viewHeight = view.getHeight();

  }

  public static ExpandAnimation start(final View view, int dimension, int duration){
    // Returns null for a null view, a view with no parent, or one already in expandingViews, so a
    // second call during a run is ignored.
    if(view == null || view.getParent() == null || expandingViews.contains(view)){
      return null;
    }

    expandingViews.add(view);

    ExpandAnimation expand = new ExpandAnimation(view);

    expand.view = view;
    expand.savedVisibility = view.getVisibility();
    // Forced visible so the view can be measured at its new size; restoreLayout puts the saved
    // visibility back.
    expand.view.setVisibility(View.VISIBLE);

    expand.dimension = dimension;
    // A duration of zero or less keeps the default of 300 ms.
    if(duration > 0){
      expand.duration = duration;
    }

    ViewGroup.LayoutParams layoutParams = expand.view.getLayoutParams();
    expand.savedWidth = layoutParams.width;
    expand.savedHeight = layoutParams.height;

    expand.measuredWidth = expand.view.getMeasuredWidth();
    expand.measuredHeight = expand.view.getMeasuredHeight();

    expand.initialWidth = expand.measuredWidth;
    expand.initialHeight = expand.measuredHeight;

    expand.view.getViewTreeObserver().addOnPreDrawListener(expand);

    return expand;
  }

  /**
   * view의 높이를 새로 측정된 높이까지 애니메이션한다.
   */
  public static ExpandAnimation expand(View view){
    return  start(view, 2, 300);
  }

  private void restoreLayout(){
    if(view != null){
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      if(layoutParams != null){
        // Only wrap_content and match_parent are put back; a fixed pixel size keeps the last value
        // written by applyTransformation.
        if(savedWidth == ViewGroup.LayoutParams.WRAP_CONTENT || savedWidth == ViewGroup.LayoutParams.MATCH_PARENT){
          layoutParams.width = savedWidth;
        }
        if(savedHeight == ViewGroup.LayoutParams.WRAP_CONTENT || savedHeight == ViewGroup.LayoutParams.MATCH_PARENT){
          layoutParams.height = savedHeight;
        }
        view.setVisibility(savedVisibility);
      }
    }
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

  @Override
  protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
    if(state != 2){
      return ;
    }
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (dimension == 1 || dimension == 0) {
      // Linear blend from the start size to the target; for example, start 0, target 200 and
      // interpolatedTime 0.5 give 100.
      lp.width = (int) (viewWidth + (targetWidth - viewWidth) * interpolatedTime);
    }
    if (dimension == 2 || dimension == 0) {
      lp.height = (int) (viewHeight + (targetHeight - viewHeight) * interpolatedTime);
    }
    view.requestLayout();
  }

  @Override
  public boolean onPreDraw() {
    switch (state){
      case 0:{
        // When the view was GONE before start, its new size is taken as 0 in both dimensions.
        int measuredWidth = savedVisibility == View.GONE ? 0 : view.getMeasuredWidth();
        int measuredHeight = savedVisibility == View.GONE ? 0 : view.getMeasuredHeight();
        boolean dimensionNotChanged = true;
        if((int) initialWidth != measuredWidth) {
          this.measuredWidth = measuredWidth;
          dimensionNotChanged = false;
        }
        if((int) initialHeight != measuredHeight){
          this.measuredHeight = measuredHeight;
          dimensionNotChanged = false;
        }
        if(dimensionNotChanged){
          // preDrawCount starts at 0, so the first pass with no change ends the run: the listener
          // is removed, the view leaves the list and its layout is restored.
          if(++preDrawCount > 0 ) {
            state = 0;
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            expandingViews.remove(view);
            restoreLayout();
            view.requestLayout();
          }
        } else {
          state = 2;
          view.getViewTreeObserver().removeOnPreDrawListener(this);
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          // Holds the view at its size from before the change, so the view does not jump to the
          // new size before the animation starts.
          layoutParams.width = (int) initialWidth;
          layoutParams.height = (int) initialHeight;
          view.requestLayout();

          targetWidth = (int) this.measuredWidth;
          targetHeight = (int) this.measuredHeight;

          setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
              state = 2;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              // Takes the view out of expandingViews so start can run on it again.
              state = 0;
              expandingViews.remove(view);
              restoreLayout();
              view.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });

          setInterpolator(new AccelerateDecelerateInterpolator());
          setDuration(duration);
          view.startAnimation(this);

          // Skips drawing this frame, which would otherwise show the new size before the animation
          // begins.
          return false ;
        }
        return true;
      }
      case 1:
        return false;
      case 2:
        // 애니메이션 중에는 측정 크기가 목표 크기와 다를 때만 그리기를 진행
        return (int) measuredWidth != view.getMeasuredWidth() || (int) measuredHeight != view.getMeasuredHeight();
    }
    return true;
  }

  public interface  Listener{

  }
}
