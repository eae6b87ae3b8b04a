/*
 * Builds stream load data for Uris that UriSupport reports as supported, opening a thumbnail
 * stream for them. buildLoadData returns null when UriSupport.isValidSize rejects the requested
 * size. The factory hands each new loader the context it was given.
 */
package stream.loader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import source.UriFetcher;
import media.ThumbnailStreams;
import media.UriSupport;
import options.Options;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelLoaderRegistry;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
  private final Context appContext;

  public UriStreamLoader(Context context) {
    // Keeps only the application context, so the loader is not tied to one activity's lifetime.
    appContext = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
    // The UriFetcher built from the Uri takes the key position, and the ThumbnailStreams result
    // serves as the fetcher.
    return UriSupport.isValidSize(width, height)
        ? new LoadData<>(new UriFetcher(uri), ThumbnailStreams.openThumbnailStream(appContext, uri))
        : null;
  }

  @Override
  public boolean handles(Uri model) {
    return UriSupport.isSupported(model);
  }

  /**
   * The default factory for {@link Uri}s.
   */
  public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context appContext;

    public UriStreamLoaderFactory(Context appContext) {
      this.appContext = appContext;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new UriStreamLoader(appContext);
    }
  }
}
