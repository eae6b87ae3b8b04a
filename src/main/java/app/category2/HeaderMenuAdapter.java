/*
 * Inflates the static category menu header layout and wraps it in a holder. The holder has no data
 * to bind.
 */
package app.category2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvadex.deals.R;

public class HeaderMenuAdapter extends CategoryMenuAdapter {

    public HeaderViewHolder createHeaderViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_category_menu_header, parent, false);

        HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);

        return headerViewHolder;
    }

    public class HeaderViewHolder extends CategoryMenuAdapter.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
