/*
 * Drives a RecyclerView from a list of cell models that build and fill their own rows. The adapter
 * keeps the caller's list and asks each model for its view type. It creates a holder through the
 * first model of that type and lets the model at the bound position fill it. Holders always get
 * the current click listener, which also hears when the last cell is bound so the screen can load
 * more.
 */
package app.category;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;

import java.util.LinkedList;

import viewholder.CellViewHolder;

/**
 * Shows a list of cell models. Each model's row gives the view type, creates the holder and binds
 * it; the adapter hands every holder the cell click listener.
 */
public class CellAdapter extends RecyclerView.Adapter<CellViewHolder> {

    protected LinkedList<BaseCellModel> cellModels = new LinkedList<>();

    private OnCellClickListener cellClickListener;

    public CellAdapter() {
    }

    /**
     * Keeps the given list itself, so later changes to it show after a notify. Null empties the
     * adapter.
     */
    public void setItems(LinkedList<BaseCellModel> items) {
        cellModels = items != null ? items : new LinkedList<BaseCellModel>();
        notifyDataSetChanged();
    }

    public LinkedList<BaseCellModel> getItems() {
        return cellModels;
    }

    public void appendItems(LinkedList<BaseCellModel> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = cellModels.size();
        cellModels.addAll(items);
        // The range starts after the old end: with 10 cells and 5 appended, rows 10 to 14 are
        // reported as inserted. Because setItems keeps the caller's list, the append also changes
        // that list.
        notifyItemRangeInserted(start, items.size());
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        cellClickListener = listener;
    }

    public void onScrollStateChanged(int newState) {
        // Passed to every model, bound or not; null entries are skipped.
        for (BaseCellModel model : cellModels) {
            if (model != null) {
                model.setScrollState(newState);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cellModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cellModels.get(position).getViewType();
    }

    /**
     * The holder is made by the first model of the asked type. A model without a row, or a row that
     * makes no view for it, gets an empty cell.
     */
    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellViewHolder holder = null;
        // Type -1 skips the search and gets an empty cell.
        if (viewType != -1) {
            for (int i = 0; i < cellModels.size(); i++) {
                BaseCellModel model = cellModels.get(i);
                if (model.getViewType() == viewType) {
                    try {
                        // The model's own index is passed, not the position being created, and the
                        // holder is then reused for any position of this type.
                        holder = model.newView(parent.getContext(), i);
                    } catch (Exception e) {
                        LogUtil.logException("CellAdapter", e);
                    }
                    // The search stops at the first match even if newView failed, so a failing
                    // model yields an empty cell rather than a later model's view.
                    break;
                }
            }
        }
        if (holder == null) {
            holder = new EmptyCellHolder(new View(parent.getContext()));
        }
        // Rows inflate without a parent, so their root has no layout params; a vertical list
        // stretches each cell to its width.
        if (holder.itemView.getLayoutParams() == null) {
            boolean horizontal = parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) ((RecyclerView) parent).getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        holder.clickListener = cellClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        // Set again on bind so that a listener changed after the holder was created still reaches
        // it.
        holder.clickListener = cellClickListener;
        // Empty cells are never bound, since their model made no view for them.
        if (!(holder instanceof EmptyCellHolder)) {
            cellModels.get(position).updateView(holder, position);
        }
        // Binding the last cell asks the screen for the next page.
        if (position == getItemCount() - 1 && cellClickListener != null) {
            // This runs on every bind of the last position, rebinds included, so the listener may
            // hear it more than once for the same page.
            cellClickListener.onLoadMore();
        }
    }

    private static class EmptyCellHolder extends CellViewHolder {
        EmptyCellHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCellClickListener {
        void onCellClick(CellClickEvent event, int id, int index);

        /**
         * These defaults do nothing, so a listener has to implement only onCellClick.
         */
        default void onLoadMore() {
        }

        default void onCellCancel() {
        }
    }

    /**
     * What a row reports on a tap: the cell, its view type, and the value or link it carries.
     */
    public static class CellClickEvent {
        /**
         * value, sortCode and url stay null unless the row sets them.
         */
        public BaseCellModel model;
        public int type;
        public String value;
        public String sortCode;
        public String url;

        public CellClickEvent(BaseCellModel model, int type) {
            this.model = model;
            this.type = type;
        }
    }
}
