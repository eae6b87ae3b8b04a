/*
 * Pairs a key string with a default value and an updater callback that writes the option into a
 * MessageDigest. Two options are equal exactly when their keys are equal, whatever their values or
 * updaters. Factory methods either take an updater or use a shared one that does nothing.
 */
package options;

import app.io.Preconditions2;
import java.security.MessageDigest;

/**
 * <h>Option</h>
 *
 * <p>key-value pair 객체.
 *
 */
public final class Option<T> {
  private final T value;
  private final String key;
  private final Updater<T> updater;

  private volatile byte[] keyBytes;  //digest update시 byte[]변환

  private Option(String key, T value, Updater<T> updater) {
    this.key = Preconditions2.checkNotEmpty(key);
    this.value = value;
    this.updater = Preconditions2.checkNotNull(updater);
  }

  private byte[] getKeyBytes() {
    // The key bytes are built on first use and then reused for every digest update.
    if (keyBytes == null) keyBytes = key.getBytes(Key.CHARSET);
    return keyBytes;
  }

  @Override
  public boolean equals(Object o) {
    // Only the key is compared, so options with different default values but the same key are
    // equal.
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return this.key.equals(other.key);
    }
    return false;
  }

  public static <T> Option<T> create(String key, T value, Updater<T> updater){
    return new Option<T>(key, value, updater);
  }

  /**
   * The same no-op instance serves every type parameter, which is possible because its update
   * ignores all of its arguments.
   */
  private static <T> Updater<T> emptyUpdater() {
    return (Updater<T>) EMPTY_UPDATER;
  }

  public static <T> Option<T> createWithoutValue(String key){
    return new Option<T>(key, null, emptyUpdater());
  }

  public static <T> Option<T> createWithValue(String key, T value){
    return new Option<T>(key, value, emptyUpdater());
  }

  public T getValue() {
    return this.value;
  }

  public void updateDigest(T value, MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" +
        "key='" + key + '\'' +
        '}';
  }


  /**
   * A callback that can update the digest.
   */
  public interface Updater<T>{
    void update( byte[] bytes, T value, MessageDigest messageDigest);
  }

  private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
    @Override public void update(byte[] bytes, Object value, MessageDigest messageDigest) {
      // Do nothing.
    }
  };
}
