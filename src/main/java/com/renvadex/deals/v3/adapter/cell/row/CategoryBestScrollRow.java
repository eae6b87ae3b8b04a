/*
 * Shows a horizontally scrolling strip of category tiles whose views are reused across binds. For
 * each category, updateView inflates a tile only when the container has too few children, then
 * binds the image, name, colour and click target through bindCategoryItem. After the loop it
 * removes any extra tiles. newView also sets itemsPerPage from the screen size; this field is
 * static, so every instance shares it.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.CategoryMoveController;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CategoryAreaData;
import com.renvadex.deals.v3.model.cell.CategoryBestScrollList;
import com.renvadex.deals.v3.model.common.CategoryInfo;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.ScreenUtil;
import accessibility.AccessibilityHelper;
import viewholder.CellViewHolder;

public class CategoryBestScrollRow extends CellRow {

    /**
     * Static: the latest newView call on any instance sets it, to 8 on large screens or 5
     * otherwise.
     */
    static int itemsPerPage; //한페이지 항목 개수

    public CategoryBestScrollRow(int viewType) {
        super(viewType);
    }

    /**
     * Binds one tile's image, title, colour and click listener. Exceptions are caught here, so one
     * bad category does not stop the loop in updateView.
     */
    private static void bindCategoryItem(final Context context, ScrollListHolder holder, final CategoryInfo categoryInfo, View itemView) {
        try {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(imageView.getContext(), categoryInfo.getLnkBnnrImgUrl(), imageView);
            BranchImageLoader.getInstance().loadImage(imageRequest);

            //텍스트
            //selectYn Y이면 글씨 색상 #f43142, 아니면 글씨 색상 #e6111111
            TextView title = (TextView) itemView.findViewById(R.id.title1);
            // Falls back to the title text when the display name is null.
            title.setText(categoryInfo.getDispCtgrNm() == null ? categoryInfo.getTitleText() : categoryInfo.getDispCtgrNm());

            // Only an exact "Y" selects; null or any other value gets the default colour.
            if ("Y".equals(categoryInfo.getSelectYn())) {
                title.setTextColor(Color.parseColor("#f43142"));
            } else {
                title.setTextColor(Color.parseColor("#e6111111"));
            }

            // Only categories with a number other than null or "0" get a click listener; others clear the
            // one a recycled tile kept.
            if (categoryInfo.getDispCtgrNo() != null && !"0".equals(categoryInfo.getDispCtgrNo())) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Logs the click through GaClickUtil before moving to the category.
                            // Either failure is logged inside the listener.
                            GaClickUtil.onClick(view);

                            CategoryMoveController.getInstance().moveCategory(categoryInfo);
                        } catch (Exception e){
                            LogUtil.logException("CategoryBestScrollListRow", e);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        } catch (Exception e){
            LogUtil.logException("CategoryBestScrollListRow", e);
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {

        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_category_best_scroll_list_row, parent, false);

        // The value written here is shared across all instances of the row.
        if(ScreenUtil.isLargeScreen(context))
            itemsPerPage = 8;
        else
            itemsPerPage = 5;

        return new ScrollListHolder(baseView);
    }


    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {

        try {
            if (holder instanceof ScrollListHolder) {
                ScrollListHolder scrollListHolder = (ScrollListHolder) holder;
                // A null or foreign model returns early, leaving the existing tiles as they were.
                if (obj == null || !(obj instanceof CategoryBestScrollList))
                    return;

                CategoryBestScrollList categoryBestScrollList = (CategoryBestScrollList) obj;
                Context context = scrollListHolder.getBaseView().getContext();
                for (int i = 0; i < categoryBestScrollList.getCategoryAreaList().size(); i++) {
                    CategoryAreaData.CategoryArea categoryArea = categoryBestScrollList.getCategoryAreaList().get(i);

                    // New tiles are appended only past the current child count. For example, with
                    // 3 children and 5 categories, tiles for i = 3 and 4 are inflated and 0 to 2
                    // are rebound.
                    if (i >= scrollListHolder.container.getChildCount()) {
                        // Inflated without a parent, so the container supplies default layout
                        // params when addView is called.
                        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_category_best_scroll_list_row_item, null);
                        // Only the tile created at index 0 shows the leading margin. That tile is
                        // reused on later binds, so the margin stays visible.
                        if (i == 0) {
                            View margin = itemView.findViewById(R.id.v_first_item_margin);
                            margin.setVisibility(View.VISIBLE);
                        }

                        // Accessibility setup runs once per tile, when it is created, not on
                        // rebinds.
                        AccessibilityHelper.apply(itemView);
                        scrollListHolder.container.addView(itemView);
                    }

                    View category = scrollListHolder.container.getChildAt(i);
                    bindCategoryItem(context, scrollListHolder, categoryArea.getCategoryInfo(), category);
                }
                int itemCount = categoryBestScrollList.getCategoryAreaList().size();
                // Removes surplus tiles from the end. For example, 7 children and 4 categories
                // removes 3 views starting at index 4.
                if (scrollListHolder.container.getChildCount() > itemCount) {
                    scrollListHolder.container.removeViews(itemCount, scrollListHolder.container.getChildCount() - itemCount);
                }
            }
        }catch (Exception e){
            LogUtil.logException("CategoryBestScrollListRow", e);
        }
    }


    /**
     * Caches the scroll view and the LinearLayout container whose children are the tiles.
     */
    public class ScrollListHolder extends CellViewHolder {

        private HorizontalScrollView scrollView;
        private LinearLayout container;

        public ScrollListHolder(View baseView) {
            super(baseView);
            scrollView = (HorizontalScrollView)baseView.findViewById(R.id.hScrollView);
            container = (LinearLayout)baseView.findViewById(R.id.container);
        }
    }

}
