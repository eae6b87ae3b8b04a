/*
 * Identity transformation shared as one stateless instance: transform returns the given resource
 * unchanged, and nothing is written to the disk cache key.
 */
package app.image.resource;

import android.content.Context;

import app.image.core.Resource;
import options.Transformation2;

import java.security.MessageDigest;

public final class UnitTransformation<T> implements Transformation2<T> {
  private static final Transformation2<?> INSTANCE = new UnitTransformation();

  private UnitTransformation() {
  }

  @SuppressWarnings("unchecked")
  public static <T> UnitTransformation<T> getInstance() {
    // The one instance serves every T because it keeps no state of type T.
    return (UnitTransformation) INSTANCE;
  }

  @Override
  public Resource<T> transform(
      Context context,  Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
