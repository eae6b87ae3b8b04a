/*
 * Decodes animated WebP data into AnimatedImageDrawable resources through the platform
 * ImageDecoder. Each static factory wraps a new core decoder in either a ByteBuffer adapter or an
 * InputStream adapter. The adapter's handles() reads the header with the supplied parsers and
 * accepts only ANIMATED_WEBP, and its decode() turns the input into an ImageDecoder.Source before
 * delegating to the core decode. The result is wrapped in a resource that reports an estimated
 * byte size and stops the animation when recycled.
 */
package image.drawable;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import app.image.resource.ImageDecodeOptions;
import app.io.BitmapUtil;
import app.io.InputStreamUtil;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import engine.Resource;
import pool.BitmapPool;
import options.Options;
import options.ResourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decoder to handle animated webp images on API >= 28.
 */
public final class AnimatedWebpDecoder {
  /**
   * Header parsers consulted by both handles checks. bitmapPool is used only when sniffing a
   * stream.
   */
  private final List<ImageHeaderParser> parsers;
  private final BitmapPool bitmapPool;

  private AnimatedWebpDecoder(List<ImageHeaderParser> parsers, BitmapPool bitmapPool) {
    this.parsers = parsers;
    this.bitmapPool = bitmapPool;
  }

  /**
   * The requested size and options go to ImageDecodeOptions. If the platform returns anything
   * other than an AnimatedImageDrawable, such as a still image, the decode fails with IOException.
   */
  Resource<Drawable> decode(ImageDecoder.Source source, int width, int height, Options options)
      throws IOException {
    Drawable drawable = ImageDecoder.decodeDrawable(source, new ImageDecodeOptions(width, height, options));
    if (drawable instanceof AnimatedImageDrawable) {
      return new AnimatedDrawableResource((AnimatedImageDrawable) drawable);
    } else {
      throw new IOException(
          "Received unexpected drawable type for animated webp, failing: " + drawable);
    }
  }

  /**
   * Each factory call builds its own core decoder, so decoders from separate calls share only the
   * list and pool passed in.
   */
  public static ResourceDecoder<ByteBuffer, Drawable> forByteBuffer(
      List<ImageHeaderParser> parsers, BitmapPool bitmapPool) {
    return new ByteBufferDecoder(new AnimatedWebpDecoder(parsers, bitmapPool));
  }

  public static ResourceDecoder<InputStream, Drawable> forInputStream(
      List<ImageHeaderParser> parsers, BitmapPool bitmapPool) {
    return new InputStreamDecoder(new AnimatedWebpDecoder(parsers, bitmapPool));
  }

  /**
   * Only an exact ANIMATED_WEBP match is accepted. Plain WEBP, WEBP_A and every other type return
   * false.
   */
  private boolean isAnimatedWebp(ImageHeaderParser.ImageType type) {
    return (type == ImageHeaderParser.ImageType.ANIMATED_WEBP);
  }

  @SuppressWarnings("resource")
  boolean handlesByteBuffer(ByteBuffer buffer) throws IOException {
    ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, buffer);
    return isAnimatedWebp(type);
  }

  @SuppressWarnings("resource")
  boolean handlesStream(InputStream is) throws IOException {
    ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, is, bitmapPool);
    return isAnimatedWebp(type);
  }

  private static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {
    private final AnimatedWebpDecoder decoder;

    ByteBufferDecoder(AnimatedWebpDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) throws IOException {
      return decoder.handlesByteBuffer(source);
    }

    @Override
    public Resource<Drawable> decode(
        ByteBuffer source, int width, int height, Options options)
        throws IOException {
      ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
      return decoder.decode(imageSource, width, height, options);
    }
  }

  private static final class InputStreamDecoder implements ResourceDecoder<InputStream, Drawable> {
    private final AnimatedWebpDecoder decoder;

    InputStreamDecoder(AnimatedWebpDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
      return decoder.handlesStream(source);
    }

    @Override
    public Resource<Drawable> decode(
        InputStream source, int width, int height, Options options)
        throws IOException {
      // The whole stream is read into a ByteBuffer first, because the source here is created from
      // a buffer, not from the stream.
      ByteBuffer byteBuffer = InputStreamUtil.toByteBuffer(source);
      ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
      return decoder.decode(imageSource, width, height, options);
    }
  }

  private static final class AnimatedDrawableResource implements Resource<Drawable> {
    private final AnimatedImageDrawable drawable;

    AnimatedDrawableResource(AnimatedImageDrawable drawable) {
      this.drawable = drawable;
    }

    @Override
    public Class<Drawable> getResourceClass() {
      return Drawable.class;
    }

    @Override
    public AnimatedImageDrawable get() {
      return drawable;
    }

    /**
     * Estimates memory as two full ARGB_8888 frames. For example, a 100x100 drawable at 4 bytes
     * per pixel gives 100*100*4*2 = 80000.
     */
    @Override
    public int getSize() {
      return drawable.getIntrinsicWidth()
          * drawable.getIntrinsicHeight()
          * BitmapUtil.getBytesPerPixel(Bitmap.Config.ARGB_8888)
          * 2;
    }

    /**
     * Stops playback and drops the registered animation callbacks. The drawable object itself is
     * kept.
     */
    @Override
    public void recycle() {
      drawable.stop();
      drawable.clearAnimationCallbacks();
    }
  }
}
