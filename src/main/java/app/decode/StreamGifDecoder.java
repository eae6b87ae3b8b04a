/*
 * Tells whether an InputStream holds an animated GIF, and decodes it by reading the whole stream
 * into memory. The bytes are then wrapped in a ByteBuffer and passed to the injected ByteBuffer
 * decoder. handles is false when the DISABLE_ANIMATION option is set. In that case the stream is
 * never inspected, because the check stops before the header parsers run.
 */
package app.decode;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import options.Options;
import options.ResourceDecoder;
import pool.ArrayPool;
import resource.Resource;

/**
 * A decoder that reads an {@link InputStream} representing a GIF into memory and decodes it
 * to a {@link DrawableWrapper} resource.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, DrawableWrapper> {
  private final List<ImageHeaderParser> parsers;
  private final ResourceDecoder<ByteBuffer, DrawableWrapper> gifDecoder;
  private final ArrayPool byteArrayPool;

  public StreamGifDecoder(List<ImageHeaderParser> parsers,
      ResourceDecoder<ByteBuffer, DrawableWrapper> gifDecoder, ArrayPool byteArrayPool) {
    this.parsers = parsers;
    this.gifDecoder = gifDecoder;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean handles(InputStream source, Options options) throws IOException {
    // Only a header parsed as GIF is accepted. Any other type, or an unknown one, makes the
    // decoder decline.
    return !options.get(GifOptions.DISABLE_ANIMATION)
        && ImageHeaderParserUtils.getType(parsers, source, byteArrayPool)
        == ImageHeaderParser.ImageType.GIF;
  }

  @Override
  public Resource<DrawableWrapper> decode(InputStream source, int width, int height,
      Options options) throws IOException {
    byte[] data = readStream(source);
    // A read failure inside readStream yields null, and that passes up as a null resource instead
    // of an exception.
    if (data == null) {
      return null;
    }

    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
    return gifDecoder.decode(byteBuffer, width, height, options);
  }

  private static byte[] readStream(InputStream is) {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
    try {
      // The stream is copied in chunks of up to 16384 bytes. A 40000-byte stream takes three reads
      // of data before read returns -1.
      byte[] data = new byte[16384];
      int nRead;
      while ((nRead = is.read(data)) != -1) {
        buffer.write(data, 0, nRead);
      }
      buffer.flush();
    } catch (IOException e) {
      if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
        Log.w("StreamGifDecoder", "Error reading data from stream", e);
      }
      // Bytes read before the error are thrown away.
      return null;
    }
    return buffer.toByteArray();
  }
}
