/*
 * Animates a view's layout width from its width at construction to a given target, writing the
 * value into the layout params on each frame and requesting a new layout.
 */
package animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 *
 * <h>WidthAnimation</h>
 *
 * <p>View의 넓이를 목표 넓이까지 변경하는 animation.
 *
 */
public class WidthAnimation  extends Animation{

  private int startWidth;
  private int targetWidth;
  private View view;

  public WidthAnimation(View view, int targetWidth){
    this.view = view;
    this.targetWidth = targetWidth;
    startWidth = view.getWidth();
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // For example, start 100, target 300 and interpolatedTime 0.25 give 150.
    int newWidth = startWidth + (int)((targetWidth - startWidth) * interpolatedTime);
    view.getLayoutParams().width = newWidth;
    view.requestLayout();
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }

  @Override
  public boolean willChangeBounds() {
    return true;
  }

}
