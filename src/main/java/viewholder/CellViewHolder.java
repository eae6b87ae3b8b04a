/*
 * Keeps its own reference to the cell view next to RecyclerView's itemView, and routes every view
 * getter through getItemView.
 */
package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.category.CellAdapter;

/**
 * Holder of one list cell. The rows wrap their inflated view in it, and CellAdapter hands it the
 * cell click listener before each bind.
 */
public class CellViewHolder extends RecyclerView.ViewHolder {

    public CellAdapter.OnCellClickListener clickListener;

    private View view;

    public CellViewHolder(View itemView) {
        super(itemView);
        view = itemView;
    }

    public View getItemView() {
        return view;
    }

    /**
     * Replaces only the stored reference. getView, getRootView and the other aliases then return
     * the new view, while RecyclerView's itemView stays the one passed to the constructor.
     */
    public void setItemView(View itemView) {
        view = itemView;
    }

    public View getView() {
        return getItemView();
    }

    public View getBaseView() {
        return getItemView();
    }

    public View getRootView() {
        return getItemView();
    }

    public View getCellView() {
        return getItemView();
    }

    public View getPaddingLayout() {
        return getItemView();
    }

    /**
     * Reads RecyclerView's own view type for this holder.
     */
    public int getViewType() {
        return getItemViewType();
    }
}
