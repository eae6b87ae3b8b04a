package stream.loader;

import java.io.InputStream;
import java.net.URL;

import options.Options;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.ModelLoaderRegistry;
import model.UrlModel;

/**
 * A wrapper class for to translate a {@link URL} into a {@link InputStream} using a {@link
 * ModelLoader} for {@link UrlModel}.
 */
public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
  private final ModelLoader<UrlModel, InputStream> streamLoader;

  public UrlStreamLoader(ModelLoader<UrlModel, InputStream> streamLoader) {
    this.streamLoader = streamLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
    // Each URL gets a fresh UrlModel. Size and options pass through unchanged.
    return streamLoader.buildLoadData(new UrlModel(model), width, height, options);
  }

  @Override
  public boolean handles(URL model) {
    // Accepts every URL; the delegate's own checks are not consulted here.
    return true;
  }

  /**
   * The default factory for converting {@link java.net.URL}s into {@link java.io.InputStream}s.
   */
  public static class UrlStreamLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

    @Override
    public ModelLoader<URL, InputStream> build(ModelLoaderRegistry multiFactory) {
      // The UrlModel loader is resolved from the registry each time a loader is built.
      return new UrlStreamLoader(multiFactory.build(UrlModel.class, InputStream.class));
    }
  }
}
