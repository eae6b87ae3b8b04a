/*
 * Wraps a single non-null value as a Resource whose size is always 1 and whose recycle does
 * nothing.
 */
package app.image.resource;

import app.image.core.Resource;
import app.io.Preconditions2;

public class SimpleResource<T> implements Resource<T> {
  protected final T value;

  public SimpleResource(T data) {
    value = Preconditions2.checkNotNull(data);
  }

  @Override
  public void recycle() {

  }

  @Override
  public Class<T> getResourceClass() {
    // Returns the value's runtime class, which may be a subclass of T.
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int getSize() {
    return 1;
  }
}
