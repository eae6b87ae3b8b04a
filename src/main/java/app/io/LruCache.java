/*
 * Size-bounded cache that evicts least recently used entries. The LinkedHashMap runs in access
 * order, so get and put move a key to the end and iteration starts at the eldest. Each entry
 * records the size safeSizeOf gave it, and size holds their sum. After a value is stored, and
 * after a multiplier change, entries are dropped until size is at or below targetSize, and each
 * dropped value is reported through onEntryEvicted.
 */
package app.io;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
  /**
   * The true flag selects access order; 100 and 0.75 are only the initial capacity and load
   * factor.
   */
  private final Map<T, Entry<Y>> map = new LinkedHashMap<T, Entry<Y>>(100, 0.75f, true);
  private long size;
  private final long maxSize;
  private long targetSize;

  public LruCache(long size) {
    this.maxSize = size;
    this.targetSize = size;
  }

  public synchronized void setSizeMultiplier(float multiplier) {
    if (multiplier < 0) {
      throw new IllegalArgumentException("Multiplier must be >= 0");
    }
    // Example: maxSize 200 and multiplier 0.5 give a target of 100, and entries are then evicted
    // until the total fits.
    targetSize = Math.round(maxSize * multiplier);
    trimToTargetSize();
  }

  protected int safeSizeOf(Y item) {
    return 1;
  }

  protected void onEntryEvicted(T key, Y value) { }

  public synchronized Y get(T key) {
    Entry<Y> entry = map.get(key);
    return entry != null ? entry.value : null;
  }

  public synchronized long getTargetSize() {
    return this.targetSize;
  }

  public synchronized Y put(T key, Y value) {
    int valueSize = safeSizeOf(value);

    // A value as large as the whole target is never stored. It is reported as evicted at once, and
    // any existing entry for the key stays as it was.
    if (valueSize >= targetSize) {
      onEntryEvicted(key, value);
      return null;
    }
    if (value != null) {
      size += valueSize;
    }
    Entry<Y> old = map.put(key, value == null ? null : new Entry<>(value, valueSize));
    if (old != null) {
      size -= old.size;
      // Putting an equal value again does not count as evicting the old one.
      if (!old.value.equals(value)) {
        onEntryEvicted(key, old.value);
      }
    }
    trimToTargetSize();

    return old != null ? old.value : null;
  }

  public synchronized Y remove(T key) {
    Entry<Y> entry = map.remove(key);
    if (entry == null) {
      return null;
    }
    size -= entry.size;
    return entry.value;
  }

  protected synchronized void trimToSize(long size) {
    while (this.size > size) {
      Map.Entry<T, Entry<Y>> last;
      Iterator<Map.Entry<T, Entry<Y>>> cacheIterator = map.entrySet().iterator();
      // The first entry in access order is the least recently used one.
      last = cacheIterator.next();
      final Entry<Y> toRemove = last.getValue();
      this.size -= toRemove.size;
      final T key = last.getKey();
      cacheIterator.remove();
      onEntryEvicted(key, toRemove.value);
    }
  }

  private void trimToTargetSize() {
    trimToSize(targetSize);
  }

  public void evictAll() {
    trimToSize(0L);
  }

  static final class Entry<Y> {
    final Y value;
    final int size;
    Entry(Y value, int size) {
      this.value = value;
      this.size = size;
    }
  }
}
