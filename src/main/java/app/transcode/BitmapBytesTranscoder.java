/*
 * Encodes a bitmap resource into compressed bytes with a configurable format and quality, JPEG at
 * 100 by default, and returns them as a byte resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public engine.Resource<byte[]> transcode(engine.Resource<Bitmap> toTranscode, options.Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        (toTranscode.get()).compress(format, quality, stream);
        // The input is recycled only after compress has read its pixels.
        toTranscode.recycle();
        return new bytes.BytesResource(stream.toByteArray());
    }
}
