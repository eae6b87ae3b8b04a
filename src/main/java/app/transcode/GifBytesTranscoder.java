/*
 * Produces a byte resource from a DrawableWrapper resource by turning the wrapper's ByteBuffer
 * into a byte array; options are ignored.
 */
package app.transcode;

import java.nio.ByteBuffer;

import app.decode.DrawableWrapper;
import app.io.InputStreamUtil;

public class GifBytesTranscoder implements ResourceTranscoder<DrawableWrapper, byte[]> {

    public GifBytesTranscoder() {
    }

    @Override
    public engine.Resource<byte[]> transcode(engine.Resource<DrawableWrapper> toTranscode, options.Options options) {
        DrawableWrapper gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getByteBuffer();
        // The input resource is not recycled here.
        return new bytes.BytesResource(InputStreamUtil.toBytes(byteBuffer));
    }
}
