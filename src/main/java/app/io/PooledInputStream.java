/*
 * Reusable InputStream wrapper that forwards its calls to the stream it currently holds. It keeps
 * the last IOException thrown by read or skip so that a caller can retrieve it later through
 * getException. obtain takes an instance from a shared static queue, or creates one, and binds the
 * stream to it. release clears the stream and the stored error and puts the instance back in the
 * queue, so the instance must not be used again until obtain hands it out.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public final class PooledInputStream extends InputStream {
  /**
   * Shared by all instances and threads, so every poll and offer is done while holding the queue's
   * lock.
   */
  private static final Queue<PooledInputStream> pool = BitmapUtil.createPool(0);

  private InputStream stream;
  private IOException ioException;

  public static PooledInputStream obtain(InputStream stream) {
    Queue<PooledInputStream> pool = PooledInputStream.pool;
    PooledInputStream pooledInputStream;
    synchronized (pool) {
      pooledInputStream = pool.poll();
    }
    // An empty queue simply means a new instance is created.
    if (pooledInputStream == null) {
      pooledInputStream = new PooledInputStream();
    }
    pooledInputStream.setStream(stream);
    return pooledInputStream;
  }

  PooledInputStream() {
    // Do nothing.
  }

  void setStream(InputStream stream) {
    this.stream = stream;
  }

  @Override
  public int read() throws IOException {
    try {
      return stream.read();
    } catch (IOException e) {
      // Stored before rethrowing, so the error stays available after the caller has handled or
      // ignored the exception.
      ioException = e;
      throw e;
    }
  }

  @Override
  public int available() throws IOException {
    return stream.available();
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }

  public IOException getException() {
    return ioException;
  }

  public void release() {
    // Clearing both fields keeps a pooled instance from holding on to the old stream or showing
    // its stale error to the next user. release does not close the stream.
    ioException = null;
    stream = null;
    Queue<PooledInputStream> pool = PooledInputStream.pool;
    synchronized (pool) {
      pool.offer(this);
    }
  }

  @Override
  public void mark(int readlimit) {
    stream.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return stream.markSupported();
  }

  @Override
  public synchronized void reset() throws IOException {
    stream.reset();
  }

  @Override
  public long skip(long byteCount) throws IOException {
    try {
      return stream.skip(byteCount);
    } catch (IOException e) {
      ioException = e;
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    try {
      return stream.read(buffer);
    } catch (IOException e) {
      ioException = e;
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    try {
      return stream.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      ioException = e;
      throw e;
    }
  }
}
