/*
 * Converts bitmap resources into BitmapDrawable resources tied to a Resources object, which the
 * constructor requires to be non-null.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.a0_2;

import app.io.Preconditions2;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into
 * {@link BitmapDrawable}s.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    this.resources = Preconditions2.checkNotNull(resources);
  }

  @Override
  public engine.Resource<BitmapDrawable> transcode(engine.Resource<Bitmap> toTranscode, options.Options options) {
    // The result is whatever the helper returns for the stored resources and the incoming
    // resource; options are not used.
    return a0_2.e(resources, toTranscode);
  }
}
