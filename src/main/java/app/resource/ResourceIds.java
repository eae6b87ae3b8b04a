/*
 * Exposes one string resource id as a static constant.
 */
package app.resource;

import com.renvadex.deals.R;

public final class ResourceIds {
    public static final int resId = R.string.dist_dev_server_url_str;
}
