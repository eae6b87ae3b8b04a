package image.drawable;

import android.graphics.drawable.Drawable;

import engine.Resource;
import options.Options;
import options.ResourceDecoder;

/**
 * A simple resource decoder that converts a {@link android.graphics.drawable.Drawable} to a
 * {@link android.graphics.drawable.Drawable} {@link engine.Resource}.
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
  /**
   * Accepts every drawable, whatever the options.
   */
  @Override
  public boolean handles(Drawable source, Options options) {
    return true;
  }

  /**
   * Nothing is decoded or resized; width and height are ignored, and a null source yields null.
   */
  @Override
  public Resource<Drawable> decode(Drawable source, int width, int height,
      Options options) {
    return SimpleDrawableResource.create(source);
  }
}
