/*
 * Adds sticky section headers to the product list for the StickyListHeaders library. Each item is
 * cast to Product. getHeaderId gives its group id, so neighbouring rows with the same id share one
 * header. getHeaderView shows the item's group text in a header view that is recycled through a
 * holder stored in its tag.
 */
package com.renvadex.deals.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.model.type.Product;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DetailListAdapter extends BaseStickyListAdapter implements StickyListHeadersAdapter{

    public DetailListAdapter(Context context, View.OnClickListener onCellClickListener) {
    	super(context,onCellClickListener);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
    	
        HeaderHolder holder;
        
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sticky_list_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.tv_stickt_list_header_txt);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The cast throws if an item is a BaseProduct but not a Product; a null item leaves the
        // recycled text unchanged.
        Product product = (Product)mListItems.get(position);
        if(product != null){
        	String header = product.getGroup();
            holder.headerText.setText(header);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // A null list gives 0; otherwise the id comes from the item's group, not from its
        // position.
        return this.mListItems == null ? 0 : ((Product)this.mListItems.get(position)).getlGroupId();
    }

    class HeaderHolder {
        TextView headerText;
    }
}
