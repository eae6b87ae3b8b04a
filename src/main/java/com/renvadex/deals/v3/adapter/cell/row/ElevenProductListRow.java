/*
 * Shows a titled, horizontally scrolling strip of products inside one cell. Each ListViewHolder
 * builds its own ProductListAdapter and horizontal LinearLayoutManager once. After that,
 * updateView only swaps in the ElevenProductListData items, formats each product and notifies the
 * adapter. The optional more link is kept as the button's tag and opened as an app scheme on
 * click. ProductListAdapter binds each product into a gallery-style item layout through
 * BaseProductRow's static image, click, name, price and video helpers.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityHelper;
import viewholder.BaseItemViewHolder;
import viewholder.CellViewHolder;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.ElevenProductListData;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.ProductUtil;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.LinkedList;

public class ElevenProductListRow extends CellRow {
    private static final String TAG = "ElevenProductListRow" ;

    public ElevenProductListRow(int viewType) {
        super(viewType);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the row that created it; the
     * adapter instance belongs to this holder and is reused across binds.
     */
    public class ListViewHolder extends CellViewHolder  {

        public TextView titleView;
        public TextView moreButton;
        public RecyclerView listView;
        public LinearLayoutManager layoutManager;
        public ProductListAdapter adapter;

        public ListViewHolder(View defaultView) {
            super(defaultView);
            this.titleView = (TextView) defaultView.findViewById(R.id.title);
            this.moreButton = (TextView) defaultView.findViewById(R.id.title_more);

            this.listView = (RecyclerView) defaultView.findViewById(R.id.listview);

            this.adapter = new ProductListAdapter();

            this.layoutManager = new LinearLayoutManager(defaultView.getContext(), LinearLayoutManager.HORIZONTAL, false);

            this.listView.setLayoutManager(this.layoutManager);
            this.listView.setAdapter(adapter);
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View defaultView = inflater.inflate(R.layout.layout_eleven_product_list_row, parent, false);

        return new ListViewHolder(defaultView);
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel data, int position) {
        // Type checks make updateView do nothing for a foreign holder or for a null or foreign
        // model.
        if (viewHolder instanceof ListViewHolder == false) {
            return;
        }

        ListViewHolder holder = (ListViewHolder) viewHolder;
        if (data == null || data instanceof ElevenProductListData == false) {
            return;
        }

        ElevenProductListData productListData = (ElevenProductListData) data;
        // A blank or missing titleText falls back to the fixed default title through
        // StringUtil.trimOrDefault.
        holder.titleView.setText(StringUtil.trimOrDefault(productListData.titleText, "예시몰 검색결과"));
        if (StringUtil.isNotBlank(productListData.moreUrl)) {
            // The URL travels on the tag, so when clicked the listener reads the value from the
            // latest bind.
            holder.moreButton.setTag(productListData.moreUrl);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GaClickUtil.onClick(view);
                    try {
                        String url = (String) view.getTag();
                        // Only URLs that AppSchemeUtil accepts are opened; any exception while
                        // opening is logged and swallowed so the click cannot crash the list.
                        if (AppSchemeUtil.isAppSchemeValid(url)) {
                            AppSchemeUtil.startAppScheme(view.getContext(), url);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }
                }
            });
        } else {
            // Without a URL the button is hidden, which also undoes a visible state left from a
            // previous bind.
            holder.moreButton.setVisibility(View.GONE);
        }

        if (productListData.elevenProductList != null && productListData.elevenProductList.size() > 0) {
            for (int i = 0; i < productListData.elevenProductList.size(); i++) {
                // Products are formatted in place before the adapter sees them; setItems keeps
                // this same list reference rather than a copy.
                ProductUtil.formatProduct(productListData.elevenProductList.get(i).elevenProduct);
            }
            holder.adapter.setItems(productListData.elevenProductList);
        } else {
            // An empty list replaces the old items so a recycled holder does not show the previous
            // cell's products.
            holder.adapter.setItems(new LinkedList<ElevenProductListData.ElevenProductInfo>());
        }
        // setItems does not notify by itself, so this call is what makes the strip redraw.
        holder.adapter.notifyDataSetChanged();
        holder.titleView.setText(StringUtil.trimOrDefault(productListData.titleText, "예시몰 검색결과"));
    }

    public class ProductListAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        /**
         * Null until the first setItems call; getItemCount reports 0 in that state.
         */
        public LinkedList<ElevenProductListData.ElevenProductInfo> items;

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_list_row, parent, false);
            return new ProductViewHolder(defaultView);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            try {
                // Any failure while binding one item is logged and may leave that item partly
                // bound instead of throwing out of the RecyclerView.
                BaseProduct item = items.get(position).elevenProduct;
                BaseProductRow.bindImage(holder, item, R.drawable.thum_loading_4, true);
                BaseProductRow.bindClick(holder, item);
                BaseProductRow.bindName(holder, item);
                BaseProductRow.bindPrice(holder, item);
                BaseProductRow.bindVideo(holder, item);

                // Items with a special discount rate get a smaller 12dip price text.
                if (item.isSpecialsDiscountRate()) {
                    holder.getPriceView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void setItems(LinkedList<ElevenProductListData.ElevenProductInfo> items) {
            this.items = items;
        }
    }

    /**
     * Gallery item holder whose only addition to BaseItemViewHolder is applying
     * AccessibilityHelper to the item view.
     */
    public class ProductViewHolder extends BaseItemViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);
            AccessibilityHelper.apply(this.getItemView());
        }
    }


}
