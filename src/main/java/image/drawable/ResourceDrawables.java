/*
 * Loads a drawable resource with a theme, first through a themed-context path and then through
 * ResourcesCompat when that path fails. Both public entry points run through loadDrawable. The
 * static useNewApi flag is shared by all callers; once it is cleared, every later call goes
 * straight to the fallback.
 */
package image.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import compat.DrawableCompat;
import wrapper.ContextThemeWrapper;

public final class ResourceDrawables {

  // Cleared once the themed loader turns out to be unavailable at runtime.
  private static volatile boolean useNewApi = true;

  /**
   * NoClassDefFoundError turns the themed path off for good. IllegalStateException is rethrown
   * when both contexts have the same package name; otherwise ContextCompat serves the drawable
   * without a theme. NotFoundException falls through to the legacy lookup, which uses
   * decoyContext's own theme when none is given.
   */
  private static Drawable loadDrawable(final Context context, final Context decoyContext, final int id, final Resources.Theme theme) {
    if(useNewApi) {
      try {
        return loadThemedDrawable(decoyContext, id, theme);
      } catch (NoClassDefFoundError e) {
        useNewApi = false;
      } catch (IllegalStateException e) {
        if (context.getPackageName().equals(decoyContext.getPackageName())) {
          throw e;
        }
        return ContextCompat.getDrawable(decoyContext, id);
      } catch (Resources.NotFoundException e) {
      }
    }
    return loadLegacyDrawable(decoyContext, id, theme == null ? decoyContext.getTheme() : theme);
  }

  private static Drawable loadLegacyDrawable(Context context, int resourceId, Resources.Theme theme) {
    return ResourcesCompat.getDrawable(context.getResources(), resourceId, theme);
  }

  /**
   * A non-null theme is applied by wrapping the context, so theme attributes in the drawable
   * resolve against that theme.
   */
  private static Drawable loadThemedDrawable(Context context, int resourceId,
      Resources.Theme theme) {
    if(theme != null) {
      context = new ContextThemeWrapper(context, theme);
    }
    return DrawableCompat.getDrawable(context, resourceId);
  }

  public static Drawable getDrawable(Context context, int id, Resources.Theme theme) {
    return loadDrawable(context, context, id, theme);
  }

  public static Drawable getDrawableFromContext(Context context, Context decoyContext, int resourceId) {
    return loadDrawable(context, decoyContext, resourceId, null);
  }
}
