/*
 * Re-exports the OSS_NOTICE and OSS_TEXT string ids as static int fields.
 */
package res;

import com.renvadex.deals.R;

/**
 * String resource ids, not texts; resolve them through a Context.
 */
public final class StringRes {
    public static final int OSS_NOTICE = R.string.OSS_NOTICE;
    public static final int OSS_TEXT = R.string.OSS_TEXT;
}
