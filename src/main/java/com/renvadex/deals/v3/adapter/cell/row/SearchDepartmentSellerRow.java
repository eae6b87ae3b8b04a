/*
 * Shows a horizontal strip of department seller filter chips inside a search-result cell, followed
 * by a "more" button once the list is long enough. Each DepartmentSellerHolder owns one
 * RecyclerView and one DepartmentSellerAdapter. updateView hands the adapter the holder and the
 * SearchCellDepartFilter model, then refreshes it. The adapter reads sellers from the model's
 * SearchResultData, adds a footer slot once the display limit is reached, and toggles filter
 * selection through SearchFilterManager when a chip is tapped. Both chip taps and the more button
 * report to the row holder's clickListener, with action codes 1 and 2.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchCellDepartFilter;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.StringUtil;
import app.category.CellAdapter;
import app.search.filter.SearchFilterManager;
import viewholder.CellViewHolder;

public class SearchDepartmentSellerRow extends CellRow {
    public SearchDepartmentSellerRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel baseCellModel, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_department_seller_list_row, parent, false);
        return new DepartmentSellerHolder(view);
    }

    @Override
    public void updateView(final CellViewHolder holder, BaseCellModel baseCellModel, int position) {
        if(holder instanceof DepartmentSellerHolder && baseCellModel instanceof SearchCellDepartFilter){
            final SearchCellDepartFilter cell = (SearchCellDepartFilter) baseCellModel;
            final SearchResultData searchResult = cell.getData();
            DepartmentSellerAdapter sellerAdapter = ((DepartmentSellerHolder)holder).sellerAdapter;
            // If the model has no seller list, the adapter is not rebound and the more layout
            // keeps its previous visibility.
            if(searchResult != null && searchResult.departmentSellerList != null && searchResult.departmentSellerList.items != null) {
                // bindData does not refresh the list by itself, so notifyDataSetChanged must
                // follow it.
                sellerAdapter.bindData((DepartmentSellerHolder) holder, cell);
                sellerAdapter.notifyDataSetChanged();

                // Example: on a phone the limit is 4, so a list of 4 or more sellers shows the
                // more layout and 3 hides it. On a tablet the limit is 9.
                if(searchResult.departmentSellerList.items.size() >= getDisplayLimit()) {
                    holder.getItemView().findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
                    ((DepartmentSellerHolder)holder).moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GaClickUtil.onClick(v);
                            CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(cell, getViewType());
                            ((DepartmentSellerHolder)holder).clickListener.onCellClick(clickEvent, 2, -1);
                        }
                    });
                }else{
                    holder.getItemView().findViewById(R.id.more_layout).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The same limit decides three things: whether the more layout shows, whether the adapter adds
     * a footer slot, and where dividers are hidden.
     */
    private int getDisplayLimit() {
        return ShockingDealsApplication.isTablet ? 9 : 4;
    }

    /**
     * Each holder creates its own adapter and horizontal layout manager once. Later binds only
     * swap the adapter's data.
     */
    private class DepartmentSellerHolder extends CellViewHolder {
        public ImageView moreButton;
        public RecyclerView sellerList;
        public DepartmentSellerAdapter sellerAdapter;
        public LinearLayoutManager layoutManager;

        public DepartmentSellerHolder(View itemView) {
            super(itemView);
            sellerList = (RecyclerView) itemView.findViewById(R.id.depart_seller_row_list);
            sellerAdapter = new DepartmentSellerAdapter();
            layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            sellerList.setLayoutManager(layoutManager);
            sellerList.setAdapter(sellerAdapter);

            moreButton = (ImageView) itemView.findViewById(R.id.more_btn);
        }
    }

    /**
     * The adapter keeps the row holder and the model from the last bindData call. Its click
     * listeners use them, so bindData must run before the list is shown.
     */
    private class DepartmentSellerAdapter extends RecyclerView.Adapter<DepartmentItemHolder> {
        private SearchResultData data;
        private DepartmentSellerHolder holder;
        private SearchCellDepartFilter cell;

        public void bindData(DepartmentSellerHolder holder, SearchCellDepartFilter cell) {
            this.holder = holder;
            this.cell = cell;
            this.data = cell.getData();

        }

        @Override
        public DepartmentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view  = null;

            // View type 0 is a seller chip; any other value inflates the footer layout with its
            // shadow hidden.
            if(viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_department_seller_list_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_department_seller_list_item_footer, parent, false);
                view.findViewById(R.id.shadow).setVisibility(View.GONE);
            }

            return new DepartmentItemHolder(view, viewType);
        }

        @Override
        public int getItemCount() {
            // Example: with a phone limit of 4, 5 sellers give 5 + 1 = 6 slots, and 3 sellers give
            // 3 slots with no footer.
            int nRead = 0;
            if(data != null && data.departmentSellerList != null && data.departmentSellerList.items != null) {
                nRead = data.departmentSellerList.items.size();
            }

            // one extra slot for the footer once the list reaches the display limit
            if(nRead >= getDisplayLimit()) {
                nRead++;
            }
            return nRead;
        }

        @Override
        public void onBindViewHolder(DepartmentItemHolder holder, int position) {
            try {

                if(getItemViewType(position) == 0) {
                    if (data != null && data.departmentSellerList != null && data.departmentSellerList.items != null) {
                        // The adapter position indexes the seller list directly. This works
                        // because the footer only ever takes the final slot.
                        SearchResultData.FilterItem item = data.departmentSellerList.items.get(position);
                        if (item != null) {
                            holder.titleView.setText(StringUtil.trimOrEmpty(item.dispObjNm));

                            String selectImgUrl = null;
                            // Here select must equal "Y" exactly, with case counting and no
                            // trimming. A selected chip hides its count and gets a white
                            // background; an unselected one gets a light grey background.
                            if ("Y".equals(item.select)) {
                                selectImgUrl = item.selectImgUrl;
                                holder.countView.setVisibility(View.GONE);
                                holder.itemLayout.setSelected(true);
                                holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                selectImgUrl = item.notSelectImgUrl;
                                holder.countView.setVisibility(View.VISIBLE);
                                holder.itemLayout.setSelected(false);
                                holder.itemLayout.setBackgroundColor(Color.parseColor("#f6f6f8"));
                            }

                            // The count is shown only when prdCnt is present and not "0". It is
                            // formatted by DeviceUtil.formatPrice and wrapped in parentheses.
                            if(item.prdCnt != null && !"0".equals(item.prdCnt)) {
                                holder.countView.setText("(" + DeviceUtil.formatPrice(item.prdCnt) + ")");
                            }else{
                                holder.countView.setVisibility(View.GONE);
                            }

                            // When the chosen image URL is not blank, the image replaces the text
                            // title. The count visibility then stays as set above.
                            if (StringUtil.isNotBlank(selectImgUrl)) {
                                holder.thumbImage.setVisibility(View.VISIBLE);
                                holder.titleView.setVisibility(View.GONE);
                                BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(holder.thumbImage.getContext(), selectImgUrl, holder.thumbImage);
                                BranchImageLoader.getInstance().loadImage(request);
                            }
                            else {
                                holder.thumbImage.setVisibility(View.GONE);
                                holder.titleView.setVisibility(View.VISIBLE);
                                // Without an image, the count is shown again only for a non-zero
                                // product count, so a selected chip still shows its count in this
                                // case.
                                if(item.prdCnt != null && !"0".equals(item.prdCnt)) {
                                    holder.countView.setVisibility(View.VISIBLE);
                                }
                            }

                            holder.itemLayout.setTag(item);
                            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GaClickUtil.onClick(v);
                                    // The item is read from the view's tag, so the tap acts on the
                                    // item bound to that view most recently.
                                    SearchResultData.FilterItem item = (SearchResultData.FilterItem) v.getTag();
                                    item._paramKey = "sellerGroupNo";
                                    // Passing !v.isSelected() flips the chip's state: a selected
                                    // chip is deselected and an unselected one is selected. The
                                    // choice is recorded under the search data's dataKey before
                                    // the click is reported.
                                    SearchFilterManager.getInstance().selectFilterItem(data.dataKey, item, !v.isSelected());
                                    CellAdapter.CellClickEvent clickEvent = new CellAdapter.CellClickEvent(cell, getViewType());
                                    // The event goes to the clickListener of the row holder stored
                                    // in bindData, not to the item holder. getViewType() here is
                                    // the row's view type.
                                    DepartmentSellerAdapter.this.holder.clickListener.onCellClick(clickEvent, 1, -1);
                                }
                            });
                        }

                        // Example: on a phone with 4 sellers, position 3 satisfies 4 == 3 + 1 and
                        // 4 >= 4, so the divider before the footer is hidden. With 3 sellers no
                        // footer exists and every divider shows.
                        if(data.departmentSellerList.items.size() == position+1 && data.departmentSellerList.items.size() >= getDisplayLimit()){
                            holder.dividerView.setVisibility(View.GONE);
                        }else{
                            holder.dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // The footer's shadow is hidden on every bind, in addition to the hiding done
                    // when the view is created.
                    View view = holder.getItemView().findViewById(R.id.shadow);
                    if(view != null) {
                        view.setVisibility(View.GONE);
                    }
                }

            }catch (Exception e){
                LogUtil.logException("SearchCellDepartFilterRow", e);
            }
        }

        // 1 marks the footer in the last position, 0 a seller item
        @Override
        public int getItemViewType(int position) {
            // Example: with a phone limit of 4 and 5 sellers, getItemCount is 6. Position 5
            // returns 1 for the footer, and positions 0 to 4 return 0.
            if(getItemCount() >= getDisplayLimit() && getItemCount() == position + 1){
                return 1;
            }else {
                return 0;
            }

        }
    }


    /**
     * For footer holders (viewType other than 0) every field stays null. Only the seller-item
     * binding path uses these fields.
     */
    private class DepartmentItemHolder extends CellViewHolder {
        public TextView titleView;
        public TextView countView;
        public ImageView thumbImage;
        public FrameLayout itemLayout;
        public View dividerView;
        public DepartmentItemHolder(View itemView, int viewType) {
            super(itemView);

            if(viewType == 0) {
                itemLayout = (FrameLayout) itemView.findViewById(R.id.depart_item_view);
                thumbImage = (ImageView) itemView.findViewById(R.id.depart_img);
                titleView = (TextView) itemView.findViewById(R.id.depart_title);
                countView = (TextView) itemView.findViewById(R.id.prd_count);
                dividerView = itemView.findViewById(R.id.divider);
            }
        }
    }
}
