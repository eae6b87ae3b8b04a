/*
 * Works like the plain Uri loader but is limited to video Uris. It produces load data only when
 * the requested size is valid and the options carry VideoDecoder.TARGET_FRAME of exactly -1. In
 * every other case buildLoadData returns null.
 */
package stream.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import source.UriFetcher;
import media.ThumbnailStreams;
import media.UriSupport;
import options.Options;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelLoaderRegistry;

public class UriVideoStreamLoader implements ModelLoader<Uri, InputStream> {
  private final Context appContext;

  public UriVideoStreamLoader(Context context) {
    appContext = context.getApplicationContext();
  }

  /**
   * A missing option yields null and so false; only -1 passes, so values such as 0 or 1000 are
   * rejected.
   */
  private boolean isUnlimitedDuration(Options options) {
    Long duration = options.get(VideoDecoder.TARGET_FRAME);
    return duration != null && duration == -1;
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
    // Both checks must pass before the video stream is opened; the size check runs first and skips
    // the option lookup when it fails.
    return UriSupport.isValidSize(width, height) && isUnlimitedDuration(options)
        ? new LoadData<>(new UriFetcher(uri), ThumbnailStreams.openVideoStream(appContext, uri))
        : null;
  }

  @Override
  public boolean handles(Uri model) {
    return UriSupport.isVideoUri(model);
  }

  /**
   * The default factory for {@link Uri}s.
   */
  public static class UriVideoStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context appContext;

    public UriVideoStreamLoaderFactory(Context appContext) {
      this.appContext = appContext;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new UriVideoStreamLoader(appContext);
    }
  }
}
