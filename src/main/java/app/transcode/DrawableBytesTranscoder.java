/*
 * Encodes drawable resources into bytes by picking a delegate based on the drawable's runtime
 * type. A BitmapDrawable's bitmap goes through a helper, given the pool, to the bitmap transcoder.
 * A DrawableWrapper goes to the gif transcoder. Any other drawable yields null.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.decode.DrawableWrapper;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    private final pool.BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<DrawableWrapper, byte[]> gifTranscoder;


    public DrawableBytesTranscoder(pool.BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
                                   ResourceTranscoder<DrawableWrapper, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Override
    public engine.Resource<byte[]> transcode(engine.Resource<Drawable> toTranscode, options.Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            return bitmapTranscoder.transcode(
                    com.bumptech.glide.load.resource.bitmap.f_2.e(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof DrawableWrapper) {
            // The drawable was checked above, so the resource can be treated as a DrawableWrapper resource.
            engine.Resource<DrawableWrapper> toTranscodeWrapper = asGifResource(toTranscode);
            return gifTranscoder.transcode(toTranscodeWrapper, options);
        }
        // Callers must handle null for drawables that are neither type.
        return null;
    }

    @SuppressWarnings("unchecked")
    private static engine.Resource<DrawableWrapper> asGifResource(
            engine.Resource<Drawable> toTranscode) {
        // The cast goes through the raw type because the two generic Resource types can't be
        // converted directly. It is valid only because transcode checked the drawable's type
        // first.
        return (engine.Resource<DrawableWrapper>) (engine.Resource) toTranscode;
    }
}
