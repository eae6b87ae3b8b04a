package options;

import androidx.collection.a_2;
import app.io.ArrayMap;
import java.security.MessageDigest;

/**
 *
 * <h>Options</h>
 *
 * <p>Key객체로,  key-value페어 리스트 이다.
 *
 */
public final class Options implements Key{
  /**
   * Keyed by Option, whose equality is key-only, so setting a second option with an equal key
   * replaces the first entry.
   */
  private final a_2<Option<?>, Object> values = new ArrayMap<>();

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Every stored entry feeds the digest through its option's updater; options built without an
    // updater add nothing.
    for (int i = 0; i < values.size(); i++) {
      updateEntry(values.j(i), values.n(i), messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  /**
   * The cast matches the type used when the value was stored through set.
   */
  private static <T> void updateEntry(Option<T> key, Object value, MessageDigest messageDigest) {
    key.updateDigest((T) value, messageDigest);
  }

  /**
   * Returns the value for the given option if it is contained in the set or the option's default value
   * if it is not.
   *
   * @param option The option to return the value for.
   * @param <T>    The type of the value.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(Option<T> option) {
    // containsKey is checked so an explicitly stored null overrides the option's default.
    return values.containsKey(option) ? (T) values.get(option) : option.getValue();
  }


  public void putAll(Options newOptions) {
    values.k(newOptions.values);
  }

  /**
   * Sets a value for the given option.
   *
   * @param option The option which represents a key in this map.
   * @param value  The new value.
   * @param <T>    The type of the value.
   * @return this
   *
   */
  public <T> Options set(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" +
        "values=" + values +
        '}';
  }

}
