/*
 * Wraps a stream and counts the bytes its read methods deliver, so that reaching end of stream
 * before the expected length becomes an IOException instead of a plain -1. Each read override
 * passes its result through onRead, which adds positive counts and checks for a shortfall only
 * when end of stream is reported.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckInputStream extends FilterInputStream {
  private final long expectedLength;
  private int bytesRead;

  public static InputStream wrap(InputStream other, long expectedLength) {
    return new LengthCheckInputStream(other, expectedLength);
  }

  private LengthCheckInputStream(InputStream other, long expectedLength) {
    super(other);
    this.expectedLength = expectedLength;
  }

  /**
   * A non-negative value is a byte count to add, and a negative one means end of stream. Example:
   * with 100 expected and 60 read, a -1 leaves a shortfall of 40 and throws; with all 100 read,
   * the -1 is passed through.
   */
  private int onRead(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else {
      if (expectedLength - bytesRead > 0) {
        throw new IOException("Failed to read all expected data"
            + ", expected: " + expectedLength
            + ", but read: " + bytesRead);
      }
    }

    return read;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports at least the number of bytes still expected, even when the wrapped stream has fewer
    // ready.
    return (int) Math.max(expectedLength - bytesRead, this.in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int value = super.read();
    // Turns the single byte into a count of 1, or end of stream into -1, so onRead handles both
    // read forms alike.
    onRead(value >= 0 ? 1 : -1);
    return value;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public synchronized int read(byte[] b, int off, int len) throws IOException {
    return onRead(super.read(b, off, len));
  }
}
