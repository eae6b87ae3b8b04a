/*
 * Base resource that holds one non-null drawable and hands out copies of it. get() returns a new
 * drawable from the ConstantState when one exists, otherwise the held instance. initialize() asks
 * the underlying bitmap to prepare for drawing when the drawable is bitmap-backed. Subclasses
 * supply the size, the class and the recycling behaviour.
 */
package image.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.decode.DrawableWrapper;
import app.io.Preconditions2;

import engine.Initializable;
import engine.Resource;

/**
 * An {@link engine.Resource} for {@link android.graphics.drawable.Drawable}s.
 *
 * @param <T> The type of the wrapped {@link android.graphics.drawable.Drawable}.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    this.drawable = Preconditions2.checkNotNull(drawable);
  }

  /**
   * newDrawable gives each caller its own drawable that shares the constant state, so bounds or
   * alpha set by one caller do not affect another. Without a constant state, every caller receives
   * the same instance.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof DrawableWrapper) {
      ((DrawableWrapper) drawable).getBitmap().prepareToDraw();
    }
  }
}
