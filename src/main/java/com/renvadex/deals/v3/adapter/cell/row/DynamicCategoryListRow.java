/*
 * Lays out a model's categories as a grid of three cells per row, showing the first three rows
 * with an option to reveal the rest. updateView rebuilds the grid through bindCategories, stores
 * the holder in currentHolder and reapplies the expanded flag. The expand and collapse helpers act
 * on that stored holder. The row itself listens to every cell and to the expand area. A cell tap
 * hands the cell's tagged category to the CategorySelectListener, and an expand-area tap toggles
 * the state and reports it. The expanded flag lives on the row, so every holder this row binds
 * shares it.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.DynamicCtgrList;
import com.renvadex.deals.v3.model.cell.DynamicCtgrList.SelectCategory;
import com.renvadex.deals.v3.model.cell.DynamicCtgrList.SelectCategoryData;
import com.renvadex.deals.v3.util.GaClickUtil;
import viewholder.CellViewHolder;

import java.util.ArrayList;

public class DynamicCategoryListRow extends CellRow implements View.OnClickListener {
    /**
     * This is the holder from the latest bind. Before any bind, expand and collapse only change
     * the flag.
     */
    private CellViewHolder currentHolder;
    /**
     * This must match the three ids in categoryNameIds, because each grid row fills exactly three
     * cells.
     */
    private final int categoriesPerRow = 3;
    private final int[] categoryNameIds= {R.id.tv_category_name_1, R.id.tv_category_name_2, R.id.tv_category_name_3};
    /**
     * A cell tap sets this to the tapped cell's category, after the listener has been called.
     */
    private SelectCategoryData selectedCategory = null;
    private CategorySelectListener listener;
    /**
     * Shared by all holders. newView resets it to false, and the expand-area handler and
     * setExpanded change it.
     */
    private boolean expanded = false;

    public DynamicCategoryListRow(int viewListId) {
        super(viewListId);
    }

    private void bindCategories(CellViewHolder holder, DynamicCtgrList ctgrList) {
        if (ctgrList == null) return;
        ArrayList<SelectCategory> ctgrs = ctgrList.getDynamicCtgrList();
        if(ctgrs == null) return;
        // The row count rounds up. Seven categories give 7/3 = 2 plus 1 for the remainder, so 3
        // rows; six give exactly 2.
        int ctgrListSize = ctgrs.size();
        int row = ctgrListSize/categoriesPerRow;
        if(ctgrListSize%categoriesPerRow > 0) {
            row++;
        }
        CategoryListViewHolder viewHolder = (CategoryListViewHolder) holder;
        if (viewHolder == null) return;
        // Clearing first stops a recycled holder from stacking a new grid under the old one.
        if (viewHolder.categoryContainer.getChildCount() >0) {
            viewHolder.categoryContainer.removeAllViews();
        }
        // The expand area and divider appear only when there are more than three rows. For
        // example, ten categories make four rows and show the toggle, while nine make three and
        // hide it.
        if(row <= 3){
            viewHolder.expandArea.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }else{
            viewHolder.expandArea.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        LayoutInflater li = LayoutInflater.from(viewHolder.getItemView().getContext());
        for (int i = 0; i < row; i++) {
            LinearLayout rowContentView = (LinearLayout) li.inflate(R.layout.layout_category_list_row, null);
            // Rows after the third start hidden, which matches the collapsed look. updateView then
            // reapplies the actual expanded flag.
            if (i<3) {
                rowContentView.setVisibility(View.VISIBLE);
            }else {
                rowContentView.setVisibility(View.GONE);
            }
            viewHolder.categoryContainer.addView(rowContentView);

            TextView tvCategoryName1 = null;
            tvCategoryName1 = (TextView)rowContentView.findViewById(categoryNameIds[0]);

            // Row i holds categories 3i, 3i+1 and 3i+2, so the third row (i = 2) shows indices 6,
            // 7 and 8. Slots past the end of the list get empty text.
            int selIndex = i * categoriesPerRow;
            if (selIndex < ctgrListSize) {
                SelectCategoryData selectCtgr = ctgrs.get(selIndex).getSelectCtgr();
                tvCategoryName1.setText(selectCtgr.getDispCtgrNm());
                tvCategoryName1.setContentDescription(selectCtgr.getDispCtgrNm());
                // The category is tagged onto the cell so onClick can read it back without an
                // index. The cell's selected state mirrors getSelectYn.
                tvCategoryName1.setTag(selectCtgr);
                tvCategoryName1.setOnClickListener(this);
                if(selectCtgr.getSelectYn()){
                    tvCategoryName1.setSelected(true);
                }else{
                    tvCategoryName1.setSelected(false);
                }
            } else {
                // Each row view is freshly inflated, so an empty slot carries no tag and no click
                // listener.
                tvCategoryName1.setText("");
                tvCategoryName1.setContentDescription("");
            }

            TextView tvCategoryName2 = null;
            tvCategoryName2 = (TextView)rowContentView.findViewById(categoryNameIds[1]);

            selIndex += 1;
            if (selIndex < ctgrListSize) {
                SelectCategoryData selectCtgr = ctgrs.get(selIndex).getSelectCtgr();
                tvCategoryName2.setText(selectCtgr.getDispCtgrNm());
                tvCategoryName2.setContentDescription(selectCtgr.getDispCtgrNm());
                tvCategoryName2.setTag(selectCtgr);
                tvCategoryName2.setOnClickListener(this);
                if(selectCtgr.getSelectYn()){
                    tvCategoryName2.setSelected(true);
                }else{
                    tvCategoryName2.setSelected(false);
                }
            } else {
                tvCategoryName2.setText("");
                tvCategoryName2.setContentDescription("");
            }

            TextView tvCategoryName3 = null;
            tvCategoryName3 = (TextView)rowContentView.findViewById(categoryNameIds[2]);

            selIndex += 1;
            if (selIndex < ctgrListSize) {
                SelectCategoryData selectCtgr = ctgrs.get(selIndex).getSelectCtgr();
                tvCategoryName3.setText(selectCtgr.getDispCtgrNm());
                tvCategoryName3.setContentDescription(selectCtgr.getDispCtgrNm());
                tvCategoryName3.setTag(selectCtgr);
                tvCategoryName3.setOnClickListener(this);
                if(selectCtgr.getSelectYn()){
                    tvCategoryName3.setSelected(true);
                }else{
                    tvCategoryName3.setSelected(false);
                }
            } else {
                tvCategoryName3.setText("");
                tvCategoryName3.setContentDescription("");
            }
        }
        // The listener is attached even while the expand area is hidden. It only fires once the
        // area is visible.
        viewHolder.expandArea.setOnClickListener(this);
    }

    private void collapseCategoryList(){
        if(currentHolder != null){
            ViewGroup ctgrViewList = ((CategoryListViewHolder) currentHolder).categoryContainer;
            // Row visibility changes only when there are more than three rows. The label and icon
            // are updated in every case.
            if( ctgrViewList.getChildCount() > 3){
                for (int i = 0; i < ctgrViewList.getChildCount(); i++) {
                    if (i<3) {
                        ctgrViewList.getChildAt(i).setVisibility(View.VISIBLE);
                    }else {
                        ctgrViewList.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
            TextView expandTextView = ((CategoryListViewHolder) currentHolder).expandTextView;
            // When collapsed, the label and icon offer expansion; expandCategoryList swaps them
            // for the collapse text and close icon.
            expandTextView.setText(currentHolder.getItemView().getContext().getString(R.string.category_expand));
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.skd_menu_more,0);
        }
        expanded = false;
    }

    private void expandCategoryList(){
        if(currentHolder != null){
            ViewGroup ctgrViewList = ((CategoryListViewHolder) currentHolder).categoryContainer;
            if( ctgrViewList.getChildCount() > 3){
                for (int i = 0; i < ctgrViewList.getChildCount(); i++) {
                    ctgrViewList.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
            TextView expandTextView = ((CategoryListViewHolder) currentHolder).expandTextView;
            expandTextView.setText(currentHolder.getItemView().getContext().getString(R.string.category_collpase));
            expandTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.skd_menu_close,0);
        }
        expanded = true;
    }

    /**
     * The flag is set here and set again by the helper, so both paths end in the same state. This
     * lets the owner apply a state from outside, for example after onExpandToggled.
     */
    public void setExpanded(boolean expand){
        this.expanded = expand;
        if(expand){
            expandCategoryList();
        }else{
            collapseCategoryList();
        }
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int type, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_dynamic_ctgr_list_row, parent, false);
        CategoryListViewHolder holder = new CategoryListViewHolder(contentView);
        // Each new holder resets the shared flag, so the list comes up collapsed in the binds that
        // follow.
        expanded = false;
        return holder;
    }

    @Override
    public void onClick(View view) {
        // The analytics click is sent for every tap, whether on a cell or on the expand area.
        GaClickUtil.onClick(view);
        switch (view.getId()) {
            case R.id.tv_category_name_1:
            case R.id.tv_category_name_2:
            case R.id.tv_category_name_3:
                try {
                    // A tag of another type throws here, and that exception is logged. The
                    // listener is notified before selectedCategory is updated.
                    SelectCategoryData selectCategoryData = (SelectCategoryData) view.getTag();
                    if(selectCategoryData != null){
                        if(listener != null){
                            listener.onCategorySelected(selectCategoryData);
                        }
                        selectedCategory = selectCategoryData;
                    }
                }catch (Exception e) {
                    LogUtil.logException("DynamicCtgrListRow", e);
                }
                break;
            case R.id.ll_dynamic_category_list_expand_area : {
                // The state is toggled first, so the listener gets the new value: true right after
                // expanding.
                if(expanded) {
                    collapseCategoryList();
                }else{
                    expandCategoryList();
                }
                if(listener != null){
                    listener.onExpandToggled(expanded);
                }
                break;
            }
        }
    }

    @Override
    public void updateView(CellViewHolder viewH, BaseCellModel data, int position) {
        // If either type check fails, nothing is rebuilt and currentHolder stays unchanged.
        if(viewH instanceof CategoryListViewHolder) {
            if (data instanceof DynamicCtgrList) {
                bindCategories(viewH, (DynamicCtgrList) data);
                // currentHolder is assigned after the rebuild, so the expand or collapse call
                // below works on the new rows.
                this.currentHolder = viewH;
                if(expanded){
                    expandCategoryList();
                }else{
                    collapseCategoryList();
                }
            }
        }
    }

    public interface CategorySelectListener{
        void onCategorySelected(SelectCategoryData selectCategoryData);
        void onExpandToggled(boolean expand);
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }
    public class CategoryListViewHolder extends CellViewHolder {
        private LinearLayout categoryContainer;
        private TextView expandTextView;
        private LinearLayout expandArea;
        private View dividerView;
        public CategoryListViewHolder(View view) {
            super(view);
            categoryContainer = (LinearLayout) view.findViewById(R.id.ll_dynamic_category_list_container);
            expandTextView = (TextView) view.findViewById(R.id.tv_dynamic_category_list_expand_txt);
            expandArea = (LinearLayout) view.findViewById(R.id.ll_dynamic_category_list_expand_area);
            dividerView = view.findViewById(R.id.v_dynamic_category_list_bottom_divider);
        }
    }
}
