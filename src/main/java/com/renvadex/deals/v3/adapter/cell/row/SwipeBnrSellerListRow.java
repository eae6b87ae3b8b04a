/*
 * Shows a horizontally scrolling strip of seller banners with left and right arrow buttons. The
 * row's updateView pushes the model's seller list into a per-holder adapter and then
 * smooth-scrolls to the first item marked selected. The adapter keeps each seller item alongside a
 * RemoteStateListDrawable built from that item's two image URLs, at matching indexes in two lists.
 * Tapping an item marks it selected and sends a request to that item's link URL, and the arrows
 * show or hide depending on whether the list can scroll further in their direction.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.custom.view.RemoteStateListDrawable;
import com.renvadex.deals.v3.model.DepartmentHomeData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SwipeBnrSellerList;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.util.ArrayList;
import viewholder.CellViewHolder;

public class SwipeBnrSellerListRow extends CellRow {

    @Override
    public CellViewHolder newView(Context context, BaseCellModel model, int position, ViewGroup root) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_swipe_banner_seller_list_row, root, false);
        return new SwipeBnrSellerListHolder(view);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel model, int position) {

        try {
            if(holder instanceof SwipeBnrSellerListHolder) {
                SwipeBnrSellerListHolder sellerListHolder = (SwipeBnrSellerListHolder) holder;

                if(model != null && model instanceof SwipeBnrSellerList) {
                    SwipeBnrSellerList bnrSellerListData = (SwipeBnrSellerList) model;
                    // The adapter is the one the holder's constructor attached. If that
                    // constructor failed before setAdapter, this lookup is null and the outer
                    // catch logs the failure.
                    SwipeBnrSellerAdapter swipeSellerAdapter = (SwipeBnrSellerAdapter)sellerListHolder.recyclerView.getAdapter();
                    swipeSellerAdapter.setBannerSellerItems(sellerListHolder.getItemView().getContext(), bnrSellerListData.getSwipeBannerSellerList());

                    // When no item is selected, or the list is empty, the position stays 0 and the
                    // strip scrolls back to the start.
                    int selectPosition = 0;
                    try {
                        for (int i = 0; i < bnrSellerListData.getSwipeBannerSellerList().size(); i++) {
                            SwipeBnrSellerList.BannerSellerItem sellerItem = bnrSellerListData.getSwipeBannerSellerList().get(i);
                            // Only the first selected item is used. For flags [false, true, true]
                            // the strip scrolls to index 1.
                            if (sellerItem != null && sellerItem.getSelectYn() == true) {
                                selectPosition = i;
                                break;
                            }
                        }

                        // A smooth scroll, not a jump, so a reused row animates from wherever it
                        // was left.
                        sellerListHolder.recyclerView.smoothScrollToPosition(selectPosition);
                    } catch (Exception e) {
                        LogUtil.logException("SwipeBnrSellerListRow", e);
                    }

                }
            }
        } catch(Exception e) {
            LogUtil.logException("SwipeBnrSellerListRow", e);
        }
    }


    public SwipeBnrSellerListRow(int type) {
        super(type);
    }


    /**
     * [Holder] 셀러 배너 리스트
     */
    public class SwipeBnrSellerListHolder extends CellViewHolder implements View.OnClickListener {
        private RecyclerView recyclerView;

        private ImageView arrowRight;
        private ImageView arrowLeft;

        public SwipeBnrSellerListHolder(View rootView) {
            super(rootView);

            try {
                recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_swipe_seller_row_list);

                arrowRight = (ImageView) rootView.findViewById(R.id.iv_swipe_seller_row_arrow_right);
                arrowRight.setOnClickListener(this);
                arrowLeft = (ImageView) rootView.findViewById(R.id.iv_swipe_seller_row_arrow_left);
                arrowLeft.setOnClickListener(this);

                SwipeBnrSellerAdapter swipeSellerAdapter = new SwipeBnrSellerAdapter();
                // Horizontal, not reversed, so index 0 is at the left edge.
                recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(swipeSellerAdapter);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Arrow visibility updates only on scroll events. Until the first scroll both
                    // arrows keep the visibility given in the layout.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // canScrollHorizontally(-1) is false at the left edge, so the left arrow
                        // hides there. The right arrow uses +1 for the right edge in the same way.
                        if (!recyclerView.canScrollHorizontally(-1)) {
                            arrowLeft.setVisibility(View.GONE);
                        } else {
                            arrowLeft.setVisibility(View.VISIBLE);
                        }

                        if (!recyclerView.canScrollHorizontally(1)) {
                            arrowRight.setVisibility(View.GONE);
                        } else {
                            arrowRight.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }
                });

            } catch(Exception e) {
                LogUtil.logException("SwipeBnrSellerListRow", e);
            }

        }

        @Override
        public void onClick(View v) {
            try {
                if(recyclerView != null && recyclerView.getAdapter() != null) {
                    int smoothMargin = 0;
                    int listSize = recyclerView.getAdapter().getItemCount();
                    // The step is 86 dp times the item count, so one tap asks to scroll about the
                    // whole list's length, and RecyclerView stops it at the edge. For example,
                    // with 86 dp equal to 172 px and 5 items, the step is 860 px.
                    smoothMargin = DeviceUtil.dpToPx(getItemView().getResources(), 86) * listSize;

                    switch(v.getId()) {
                        case R.id.iv_swipe_seller_row_arrow_left:
                            recyclerView.smoothScrollBy(-smoothMargin, 0);
                            break;
                        case R.id.iv_swipe_seller_row_arrow_right:
                            recyclerView.smoothScrollBy(smoothMargin, 0);
                            break;
                    }

                }

            } catch(Exception e) {
                LogUtil.logException("SwipeBnrSellerListRow", e);
            }
        }

    }

    public class SwipeBnrSellerAdapter extends RecyclerView.Adapter<SwipeBnrSellerItemHolder> {
        /**
         * items and itemViews are parallel lists, and the drawable for items.get(i) is
         * itemViews.get(i). setBannerSellerItems rebuilds both together to keep the indexes
         * matched.
         */
        private final ArrayList<SwipeBnrSellerList.BannerSellerItem> items = new ArrayList<>();
        private final ArrayList<RemoteStateListDrawable> itemViews = new ArrayList<>();

        @Override
        public SwipeBnrSellerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe_banner_seller_list_item, parent, false);
            return new SwipeBnrSellerItemHolder(view);
        }

        @Override
        public void onBindViewHolder(SwipeBnrSellerItemHolder holder, int position) {
            try {
                // This guard skips positions beyond the current list, which can be asked for while
                // the data is being replaced.
                if (position < items.size()) {
                    SwipeBnrSellerList.BannerSellerItem item = items.get(position);
                    RemoteStateListDrawable sellerItemView = itemViews.get(position);

                    if (item != null) {
                        if (sellerItemView != null && holder.thumbImage != null) {
                            holder.thumbImage.setImageDrawable(sellerItemView);
                        }

                        if (holder.titleText != null) {
                            holder.titleText.setText(item.getDispObjNm());
                        }

                        // The selected state is set on the image, the title and the root, so
                        // state-list drawables and colors on all three follow the item's flag.
                        // Both branches set the state explicitly because holders are reused.
                        if(item.getSelectYn()) {
                            holder.thumbImage.setSelected(true);
                            holder.titleText.setSelected(true);
                            holder.getItemView().setSelected(true);
                        } else {
                            holder.thumbImage.setSelected(false);
                            holder.titleText.setSelected(false);
                            holder.getItemView().setSelected(false);
                        }

                        // The link is stored as the root view's tag and read back by
                        // SwipeBnrSellerItemHolder.onClick.
                        holder.getItemView().setTag(item.getDispObjLnkUrl());
                    }
                }
            } catch(Exception e) {
                LogUtil.logException("SwipeBnrSellerListRow", e);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The new list is copied into the adapter's own list rather than kept as the caller's
         * reference. A null argument throws in addAll, is logged, and leaves the adapter cleared.
         */
        public void setBannerSellerItems(Context context, ArrayList<SwipeBnrSellerList.BannerSellerItem> items) {
            try {
                if (!this.items.isEmpty()) {
                    this.items.clear();
                }
                this.items.addAll(items);

                if (!itemViews.isEmpty()) {
                    itemViews.clear();
                }

                for (SwipeBnrSellerList.BannerSellerItem item : this.items) {
                    // One drawable is built per item from its two image URLs, before any view is
                    // bound, so every position has one ready when it is bound.
                    RemoteStateListDrawable imageView = new RemoteStateListDrawable(context, item.getLnkBnnrImgUrl2(), item.getLnkBnnrImgUrl(), 222, 200);
                    itemViews.add(imageView);
                }
                // The whole data set is invalidated, because both lists were replaced.
                notifyDataSetChanged();
            } catch(Exception e) {
                LogUtil.logException("SwipeBnrSellerListRow", e);
            }
        }
    }


    public class SwipeBnrSellerItemHolder extends CellViewHolder implements View.OnClickListener {
        private ImageView thumbImage;
        private TextView titleText;

        public SwipeBnrSellerItemHolder(View rootView) {
            super(rootView);

            try {
                thumbImage = (ImageView) rootView.findViewById(R.id.iv_swipe_seller_item_img);
                titleText = (TextView) rootView.findViewById(R.id.tv_swipe_seller_item_txt);
                getItemView().setOnClickListener(this);
            } catch(Exception e) {
                LogUtil.logException("SwipeBnrSellerListRow", e);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // The analytics click is recorded before the view id is checked, so it is logged
                // even for ids the switch ignores.
                GaClickUtil.onClick(v);
                switch (v.getId()) {
                    case R.id.rl_swipe_seller_item_root:

                        // Only the tapped view is marked selected here. Other items keep their
                        // selected state until the adapter is rebound with new flags.
                        v.setSelected(true);
                        String link = (String)v.getTag();
                        if(link != null && link.length() > 0) {
                            // An empty or missing link sends no request. The response is parsed as
                            // DepartmentHomeData.
                            ApiController.getInstance().requestPlain(link, DepartmentHomeData.class);
                        }
                        break;
                }
            } catch(Exception e) {
                LogUtil.logException("SwipeBnrSellerListRow", e);
            }
        }
    }

}
