/*
 * Resource around any non-null drawable, with no recycling work. create returns null for a null
 * drawable instead of letting the base constructor's null check fail.
 */
package image.drawable;

import android.graphics.drawable.Drawable;

final class SimpleDrawableResource extends DrawableResource<Drawable> {

  static engine.Resource<Drawable> create(Drawable drawable) {
    if (drawable != null) {
      return new SimpleDrawableResource(drawable);
    } else {
      return null;
    }
  }

  private SimpleDrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Override
  public void recycle() {
    // Do nothing.
  }

  @Override
  public Class<Drawable> getResourceClass() {
    return (Class<Drawable>) drawable.getClass();
  }

  /**
   * Assumes 4 bytes per pixel and reports at least 1, because intrinsic sizes can be -1. For
   * example, width -1 and height 50 give -200, which is reported as 1.
   */
  @Override
  public int getSize() {
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }
}
