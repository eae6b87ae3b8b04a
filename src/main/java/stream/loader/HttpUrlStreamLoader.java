/*
 * Turns a UrlModel into load data whose fetcher is Glide's HttpUrlFetcher, with the connection
 * timeout read from the options. Equal models are reduced to one cached instance, and the factory
 * shares a single cache, created with size 500, among all loaders it builds.
 */
package stream.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import options.Option;
import options.Options;
import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelLoaderRegistry;
import model.UrlModel;

public class HttpUrlStreamLoader implements ModelLoader<UrlModel, InputStream> {
  /**
   * Timeout handed to HttpUrlFetcher, which Glide treats as milliseconds; 2500 applies when the
   * options do not set it.
   */
  public static final Option<Integer> TIMEOUT =
      Option.createWithValue(
          "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  private final ModelCache<UrlModel, UrlModel> urlCache;

  public HttpUrlStreamLoader(ModelCache<UrlModel, UrlModel> urlCache) {
    this.urlCache = urlCache;
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      UrlModel model, int width, int height, Options options) {
    // Reuse a cached instance of an equal model when there is one.
    UrlModel url = model;
    if (urlCache != null) {
      // Width and height are fixed at 0, so the cache key depends only on the model, not on the
      // requested size.
      UrlModel cachedUrl = urlCache.get(model, 0, 0);
      if (cachedUrl == null) {
        urlCache.put(model, 0, 0, model);
      } else {
        url = cachedUrl;
      }
    }
    int timeout = options.get(TIMEOUT);
    return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(UrlModel model) {
    // Accepts every UrlModel, whatever its scheme.
    return true;
  }

  /** The default factory for {@link UrlModel}s. */
  public static class HttpUrlStreamLoaderFactory
      implements ModelLoaderFactory<UrlModel, InputStream> {
    private final ModelCache<UrlModel, UrlModel> modelCache = new ModelCache<>(500L);

    @Override
    public ModelLoader<UrlModel, InputStream> build(ModelLoaderRegistry multiFactory) {
      return new HttpUrlStreamLoader(modelCache);
    }
  }
}
