/*
 * Shows a row that holds a horizontal RecyclerView of pick-category items. PickNavigatorListHolder
 * wires a horizontal LinearLayoutManager and a new PickNavigatorAdapter once per inflated row.
 * updateView pushes the PickCtgrScrollList items and link type into that adapter. Unless the link
 * type is "popup", it also scrolls so the selected item sits near the middle; the top margin is
 * shown only for "popup". The adapter keeps one RemoteStateListDrawable per item, and a click on
 * an item either starts BannerDetailActivity ("popup") or sends the item URL through
 * ApiController.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.activity.BannerDetailActivity;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.custom.view.RemoteStateListDrawable;
import com.renvadex.deals.v3.model.BannerDetailData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.PickCtgrScrollList;

import app.web.ScreenSize;
import viewholder.CellViewHolder;

import java.util.ArrayList;

public class PickNavigatorRow extends CellRow {

    public PickNavigatorRow(int viewType) {
        super(viewType);
    }

    /**
     * Starts at -1 and is reset only in newView, not in updateView. If no item is flagged as
     * selected, the value from an earlier bind is used for the scroll.
     */
    private int selectedIndex = -1;

    @Override
    public CellViewHolder newView(Context context, BaseCellModel cell, int index, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pick_navigator_list_row, parent, false);
        PickNavigatorListHolder holder = new PickNavigatorListHolder(view);
        selectedIndex = -1;
        return holder;
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel cell, int index) {
        if (holder instanceof PickNavigatorListHolder) {
            PickNavigatorListHolder listHolder = (PickNavigatorListHolder) holder;
            if (cell == null || !(cell instanceof PickCtgrScrollList)) {
                return;
            }
            PickCtgrScrollList data = (PickCtgrScrollList) cell;
            // The adapter was set in the holder constructor, so the null check only covers a
            // holder whose list has no adapter.
            PickNavigatorAdapter adapter = (PickNavigatorAdapter) listHolder.listView.getAdapter();

            if (adapter != null) {
                adapter.setItems(holder.getItemView().getContext(), data.getPickCategoryScrollList(), data.getLinkType());
            }

            if (!data.getLinkType().equals("popup")) {
                // The first item flagged as selected wins, and the loop stops there.
                for (int i = 0; i < data.getPickCategoryScrollList().size(); i++) {
                    PickCtgrScrollList.DirectCornerItem directCornerItem = data.getPickCategoryScrollList().get(i);
                    if (directCornerItem.getSelectYn()) {
                        selectedIndex = i;
                        break;
                    }
                }

                // The offset is half the screen width minus 31dp, which puts the selected item's
                // start just left of centre. For example, a width of 1080px at density 3 gives 540
                // - 93 = 447px from the list start.
                listHolder.layoutManager.scrollToPositionWithOffset(selectedIndex, ScreenSize.getInstance().getWidth() / 2 - DeviceUtil.dpToPx(listHolder.getItemView().getResources(), 31));
            }
            if (data.getLinkType().equals("popup")) {
                listHolder.topMargin.setVisibility(View.VISIBLE);
            } else {
                listHolder.topMargin.setVisibility(View.GONE);
            }
        }
    }

    public class PickNavigatorAdapter extends RecyclerView.Adapter<PickNavigatorItemHolder> {
        /**
         * items and itemViews share indices, and setItems rebuilds both together so position n in
         * one list matches position n in the other.
         */
        private final ArrayList<PickCtgrScrollList.DirectCornerItem> items = new ArrayList<>();
        private final ArrayList<RemoteStateListDrawable> itemViews = new ArrayList<>();
        /**
         * Click listeners read this field when the click happens, so a later setItems also changes
         * how listeners bound earlier behave.
         */
        private String linkType;

        @Override
        public void onBindViewHolder(final PickNavigatorItemHolder holder, final int position) {
            // Guards against a bind for a position beyond the current list.
            if (position >= items.size()) {
                return;
            }
            final PickCtgrScrollList.DirectCornerItem cornerItem  = items.get(position);
            RemoteStateListDrawable remoteDrawable = itemViews.get(position);

            if (cornerItem == null) {
                return;
            }
            // Tagging the view with its item lets the async image callback and the click handler
            // check which item the view holds now.
            holder.getItemView().setTag(cornerItem);

            if (remoteDrawable != null) {
                // Until the remote drawable is loaded, a placeholder is shown. The load callback
                // swaps in the real drawable only if the view still holds the same item (compared
                // by identity), because the view may have been recycled for another position
                // meanwhile.
                if (!remoteDrawable.isLoaded()) {
                    holder.itemBackground.setImageDrawable(holder.getItemView().getResources().getDrawable(R.drawable.thumb_loading_pick_ctgr));
                    remoteDrawable.setLoadListener(new RemoteStateListDrawable.DrawableLoadListener() {
                        @Override
                        public void onDrawableLoaded(StateListDrawable drawable) {
                            if (holder.getItemView().getTag() == cornerItem) {
                                holder.itemBackground.setImageDrawable(drawable);
                            }
                        }
                    });
                } else {
                    holder.itemBackground.setImageDrawable(remoteDrawable);
                }
            }

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The item is read back from the tag rather than captured, so the click
                        // matches the view's current binding.
                        PickCtgrScrollList.DirectCornerItem item = (PickCtgrScrollList.DirectCornerItem) v.getTag();
                        if (item != null) {
                            String url = item.getDispObjLnkUrl();

                            // "popup" opens BannerDetailActivity with the URL as the API_URL
                            // extra; any other link type sends a plain request that parses into
                            // BannerDetailData.
                            if (linkType.equals("popup")) {
                                Intent intent = new Intent(v.getContext(), BannerDetailActivity.class);
                                intent.putExtra("API_URL", url);
                                v.getContext().startActivity(intent);
                            } else {
                                ApiController.getInstance().requestPlain(url, BannerDetailData.class);
                            }

                            // The analytics event carries the item title and its adapter position
                            // as the value.
                            GoogleAnalyticsTracker.getInstance().sendEventWithValue("Pick Item", item.getTitleText(), position);
                        }
                    } catch (Exception e) {
                        // Any exception in the click path is logged under this tag instead of
                        // propagating out of the click handler.
                        LogUtil.logException("PickCtgrScrollListRow", e);
                    }
                }
            });

            // Selection is set on every bind, so a recycled view does not keep an earlier
            // selection.
            if (cornerItem.getSelectYn()) {
                holder.getItemView().setSelected(true);
            } else {
                holder.getItemView().setSelected(false);
            }

            // Only the first item shows the leading margin view.
            if (position > 0) {
                holder.firstItemMargin.setVisibility(View.GONE);
            } else {
                holder.firstItemMargin.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public PickNavigatorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pick_navigator_item, parent, false);
            return new PickNavigatorItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the given items into the adapter's own list. It then builds a new
         * RemoteStateListDrawable for each item from its two banner image URLs, stores the link
         * type and refreshes the whole list. Drawables from the previous call are dropped.
         */
        public void setItems(Context context, ArrayList<PickCtgrScrollList.DirectCornerItem> _items, String linkType) {
            if (!items.isEmpty()) {
                items.clear();
            }
            items.addAll(_items);

            if (!itemViews.isEmpty()) {
                itemViews.clear();
            }

            for(PickCtgrScrollList.DirectCornerItem item: items) {
                itemViews.add(new RemoteStateListDrawable(context, item.getLnkBnnrImgUrl2(), item.getLnkBnnrImgUrl(), 222, 200));
            }


            this.linkType = linkType;

            notifyDataSetChanged();
        }

    }

    public class PickNavigatorListHolder extends CellViewHolder {
        private RecyclerView listView;
        private LinearLayoutManager layoutManager;
        private View topMargin;

        public PickNavigatorListHolder(View itemView) {
            super(itemView);
            listView = (RecyclerView) itemView.findViewById(R.id.rv_pick_navigator_list);
            topMargin = itemView.findViewById(R.id.v_pick_navi_top_margin);

            PickNavigatorAdapter adapter = new PickNavigatorAdapter();
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);
        }
    }

    public class PickNavigatorItemHolder extends CellViewHolder {
        private ImageView itemBackground;
        private View firstItemMargin;

        public PickNavigatorItemHolder(View itemView) {
            super(itemView);
            firstItemMargin = itemView.findViewById(R.id.v_pick_navi_first_item_margin);
            itemBackground = (ImageView) itemView.findViewById(R.id.iv_pick_navi_item_bg);
        }
    }
}
