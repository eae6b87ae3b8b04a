/*
 * Stops reads and skips once the limit given to mark is used up, so callers cannot move past the
 * span that reset can rewind. remainingLimit uses Integer.MIN_VALUE to mean no mark is active.
 * mark sets the limit, each read or skip subtracts what it consumed, and reset clears the limit
 * again.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MarkLimitInputStream extends FilterInputStream {
  private int remainingLimit = Integer.MIN_VALUE;

  public MarkLimitInputStream(InputStream in) {
    super(in);
  }

  /**
   * End of stream (-1) leaves the limit unchanged.
   */
  private void updateRemaining(long read) {
    if (remainingLimit != Integer.MIN_VALUE && read != -1) {
      remainingLimit -= read;
    }
  }

  @Override
  public int available() throws IOException {
    return remainingLimit == Integer.MIN_VALUE
        ? super.available()
        : Math.min(remainingLimit, super.available());
  }

  @Override
  public synchronized void mark(int readlimit) {
    super.mark(readlimit);
    this.remainingLimit = readlimit;
  }

  @Override
  public int read() throws IOException {
    long maxToRead = clampToRemaining(1);
    if (maxToRead == -1) {
      return -1;
    }

    int value = super.read();
    updateRemaining(1);
    return value;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    remainingLimit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long maxToSkip = clampToRemaining(byteCount);
    // A used-up limit makes skip report zero bytes rather than end of stream.
    if (maxToSkip == -1) {
      return 0;
    }

    long skipped = super.skip(maxToSkip);
    updateRemaining(skipped);
    return skipped;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int maxToRead = (int) clampToRemaining(byteCount);
    if (maxToRead == -1) {
      return -1;
    }

    int read = super.read(buffer, byteOffset, maxToRead);
    updateRemaining(read);
    return read;
  }

  /**
   * Returns -1 when the limit is used up, the remaining limit when the request is larger, and
   * otherwise the request itself. Example: a limit of 10 with 4 consumed leaves 6, so a 16-byte
   * read is cut to 6 and the next read returns -1.
   */
  private long clampToRemaining(long byteCount) {
    if (remainingLimit == 0) {
      return -1;
    } else if (remainingLimit != Integer.MIN_VALUE && byteCount > remainingLimit) {
      return remainingLimit;
    } else {
      return byteCount;
    }
  }
}
