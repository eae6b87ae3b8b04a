/*
 * Resolves filesystem paths for caches and pictures from a stored application context. Both cache
 * paths fall back to the external storage root until setContext has been called.
 */
package app.storage.path;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
  static Context appContext;

  public static void setContext(Context context) {
    // Keeps the application context rather than the given one, so a passed Activity is not
    // retained by this static field.
    appContext = context.getApplicationContext();
  }

  public static String getExternalCachePath() {
    if (appContext == null) {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return appContext.getExternalCacheDir().getAbsolutePath();
  }

  public static String getPicturesPath() {
    String directoryName = Environment.DIRECTORY_PICTURES;
    if (null != directoryName) {
      File dir_pic = Environment.getExternalStoragePublicDirectory(directoryName);
      String path = dir_pic.toString();
      File folder = new File(path);
      if (!folder.exists()) {
        folder.mkdirs();
      }
      // The directory is created if missing, and the path is returned with a trailing slash so
      // callers can append a file name directly.
      return path + "/";
    } else {
      File dir_camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
      String path = dir_camera.toString();
      File folder = new File(path);
      if (!folder.exists()) {
        folder.mkdirs();
      }
      return path + "/";
    }
  }

  public static String getInternalCachePath() {
    if (appContext == null) {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return appContext.getCacheDir().getAbsolutePath();
  }

  public static Object getHostName() {
    return "mobile.shop.example";
  }
}
