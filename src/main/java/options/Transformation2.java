package options;

import android.content.Context;
import resource.Resource;

/**
 *
 * <h>Transformation2</h>
 *
 *
 */
public interface Transformation2<T> extends Key{

  /**
   * transform the given input and return the transformed output
   * @param context  A context
   * @param inputResource       The input resource
   * @param outWidth the desired output with
   * @param outHeight the desired output height
   * @return the transformed resource
   */
  Resource<T> transform( Context context, Resource<T> inputResource, int outWidth, int outHeight);
}
