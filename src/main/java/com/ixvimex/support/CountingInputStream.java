/*
 * Wraps another stream and keeps in bytesRead a running count of the bytes actually consumed
 * through read and skip, so a caller can follow progress while something else reads. mark and
 * reset keep the count in step with the wrapped stream's position.
 */
package com.ixvimex.support;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends InputStream {
  public long bytesRead = 0;

  long markPosition = -1;

  InputStream wrapped;

  public CountingInputStream(InputStream wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public final int available() throws IOException {
    return wrapped.available();
  }

  @Override
  public final void close() throws IOException {
    wrapped.close();
  }

  @Override
  public final void mark(int readLimit) {
    wrapped.mark(readLimit);
    markPosition = bytesRead;
  }

  @Override
  public final boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override
  public final int read() throws IOException {
    int b = wrapped.read();

    // read() returns -1 at end of stream, and that must not raise the count.
    if (b >= 0) {
      bytesRead++;
    }

    return b;
  }

  @Override
  public final int read(byte[] buffer, int offset, int length)
      throws IOException {
    int read = wrapped.read(buffer, offset, length);

    if (read > 0) {
      bytesRead += read;
    }

    return read;
  }

  @Override
  public final void reset() throws IOException {
    wrapped.reset();
    // Rewinds the count to the value saved by mark. markPosition stays -1 until mark is first
    // called.
    bytesRead = markPosition;
  }

  @Override
  public final long skip(long byteCount) throws IOException {
    long skipped = wrapped.skip(byteCount);

    if (skipped > 0) {
      bytesRead += skipped;
    }

    return skipped;
  }
}
