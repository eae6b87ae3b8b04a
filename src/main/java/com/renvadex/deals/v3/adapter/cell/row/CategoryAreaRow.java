/*
 * Builds a row of category tiles followed by a trailing show-all tile. On each bind, updateView
 * removes every tile and re-inflates them from the CategoryAreaData list, tagging each tile with
 * its CategoryArea, then appends the untagged show-all tile. The holder is the click listener for
 * all tiles. A tagged tile moves to its category and logs an analytics event with the category
 * name; the untagged tile switches to the "category" fragment and logs the fixed label.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.CategoryMoveController;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.CategoryAreaData;
import com.renvadex.deals.v3.util.BranchImageLoader;
import viewholder.CellViewHolder;

import java.util.LinkedList;

public class CategoryAreaRow extends CellRow {

    public CategoryAreaRow(int viewType) {
        super(viewType);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel obj, int target, ViewGroup parent) {

        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_category_area_row, parent, false);
        // Models other than CategoryAreaData leave the list null. The holder constructor does not
        // keep it.
        LinkedList<CategoryAreaData.CategoryArea> categoryAreaList = null;
        if (obj instanceof CategoryAreaData) {
            categoryAreaList = ((CategoryAreaData) obj).getCategoryAreaList();
        }

        return new CategoryAreaHolder(baseView, categoryAreaList);
    }

    @Override
    public void updateView(CellViewHolder holder, BaseCellModel obj, int viewType) {

        LinkedList<CategoryAreaData.CategoryArea> categoryAreaList = null;
        if (obj instanceof CategoryAreaData) {
            categoryAreaList = ((CategoryAreaData) obj).getCategoryAreaList();
        }

        // A null list means the wrong model type or no data, and the tiles from the previous bind
        // stay in place.
        if (categoryAreaList == null) return;
        LinearLayout categoryAreaListLayout = holder.getBaseView().findViewById(R.id.ll_category_area_list_container);
        // Tiles are not reused; every bind clears the container and rebuilds it.
        if(categoryAreaListLayout.getChildCount() > 0){
            categoryAreaListLayout.removeAllViews();
        }
        for (int i = 0; i < categoryAreaList.size(); i++) {
            CategoryAreaData.CategoryArea categoryArea = categoryAreaList.get(i);

            LinearLayout categoryAreaItem = (LinearLayout) LayoutInflater.from(holder.getBaseView().getContext()).inflate(R.layout.layout_category_area, categoryAreaListLayout, false);
            // onClick reads this tag to tell a category tile from the show-all tile.
            categoryAreaItem.setTag(categoryArea);
            // The cast assumes the holder came from this row's newView.
            categoryAreaItem.setOnClickListener((CategoryAreaHolder) holder);

            ImageView categoryAreaIcon = ((ImageView) categoryAreaItem.findViewById(R.id.iv_category_area_icon));
            // The icon is loaded through BranchImageLoader from the category's banner image URL.
            BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(categoryAreaIcon.getContext(), categoryArea.getCategoryInfo().getLnkBnnrImgUrl(), categoryAreaIcon);
            BranchImageLoader.getInstance().loadImage(imageRequest);
            ((TextView) categoryAreaItem.findViewById(R.id.tv_category_area_txt)).setText(categoryArea.getCategoryInfo().getDispCtgrNm());

            categoryAreaListLayout.addView(categoryAreaItem);
        }

        // The show-all tile always goes last, so n categories give n + 1 children.
        addShowAllButton(categoryAreaListLayout, holder);
    }


    /**
     * Keeps no state; tile data lives in each tile's tag.
     */
    public class CategoryAreaHolder extends CellViewHolder implements View.OnClickListener {
        public CategoryAreaHolder(View baseView, LinkedList<CategoryAreaData.CategoryArea> categoryAreaList) {
            super(baseView);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Category tiles and the show-all tile share the item layout's root id, so this
                // one case serves both.
                case R.id.ll_category_area_item:
                    try {
                        CategoryAreaData.CategoryArea categoryArea = (CategoryAreaData.CategoryArea) v.getTag();
                        // A null tag marks the show-all tile, which addShowAllButton builds
                        // without a tag.
                        if (categoryArea != null) {
                        CategoryMoveController.getInstance().moveCategory(categoryArea.getCategoryInfo());
                        GoogleAnalyticsTracker.getInstance().sendEventWithValue("ll_category_area_item", categoryArea.getCategoryInfo().getDispCtgrNm(), -1);
                        } else {
                            // Opens the category fragment with the fixed label as the event value
                            // and -1 as the numeric value.
                            FragmentController.getInstance().updateCategory("category", false);
                            GoogleAnalyticsTracker.getInstance().sendEventWithValue("ll_category_area_item", "전체보기", -1);
                        }
                    } catch (Exception e){
                        LogUtil.logException("CategoryAreaRow", e);
                    }

                    break;
            }
        }
    }

    /**
     * Builds the trailing tile from the same item layout with a fixed label and a plus icon. It
     * sets no tag, which onClick treats as show-all.
     */
    private void addShowAllButton(ViewGroup categoryAreaListLayout, CellViewHolder holder){
        LinearLayout categoryAreaItem = (LinearLayout) LayoutInflater.from(categoryAreaListLayout.getContext()).inflate(R.layout.layout_category_area, categoryAreaListLayout, false);
        categoryAreaItem.setOnClickListener((CategoryAreaHolder) holder);

        TextView categoryAreaTxt = ((TextView) categoryAreaItem.findViewById(R.id.tv_category_area_txt));
        categoryAreaTxt.setText("전체보기");
        ImageView categoryAreaIcon = ((ImageView) categoryAreaItem.findViewById(R.id.iv_category_area_icon));
        categoryAreaIcon.setImageResource(R.drawable.ic_quicktab_plus);

        categoryAreaListLayout.addView(categoryAreaItem);
    }

}
