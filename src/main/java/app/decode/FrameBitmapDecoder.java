package app.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import gif.GifDecoder;
import options.Options;
import options.ResourceDecoder;
import pool.BitmapPool;
import resource.Resource;

/**
 * A resource decoder that decodes the next frame of a {@link GifDecoder} into a {@link Bitmap}.
 */
public final class FrameBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
  private final BitmapPool bitmapPool;

  public FrameBitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public boolean handles(GifDecoder source, Options options) {
    // Every source is accepted. The width, height and options passed to decode are ignored; the
    // bitmap is whatever getNextFrame returns, wrapped with the pool.
    return true;
  }

  @Override
  public Resource<Bitmap> decode(GifDecoder source, int width, int height,
      Options options) {
    return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
  }
}
