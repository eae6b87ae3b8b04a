/*
 * Feeds billboard items into banner rows that BannerRowBinder builds and binds, passing the dialog
 * along so a row can close it after its tap.
 */
package app.category;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.deals.banner.BannerRowBinder;
import app.dialog.BillboardDialog;
import com.renvadex.deals.v3.model.cell.banner.BillboardBanner;

import java.util.LinkedList;

import viewholder.CellViewHolder;

/**
 * Rows of the billboard "all view" dialog: one banner row per billboard item. A tap opens the
 * banner and closes the dialog.
 */
public class BillboardAdapter extends RecyclerView.Adapter<CellViewHolder> {

    private final BillboardDialog dialog;
    private LinkedList<BillboardBanner.BillBoardItem> items = new LinkedList<>();

    public BillboardAdapter(BillboardDialog dialog) {
        this.dialog = dialog;
    }

    public void setItems(LinkedList<BillboardBanner.BillBoardItem> items) {
        // The given list itself is kept; null empties the adapter, so getItemCount never meets a
        // null list.
        this.items = items != null ? items : new LinkedList<BillboardBanner.BillBoardItem>();
        notifyDataSetChanged();
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BannerRowBinder.createHolder(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, int position) {
        // Only the item's banner is bound, with its position; a null banner is passed to bindCell
        // as it is.
        BannerRowBinder.bindCell(holder, items.get(position).getBillBanner(), position, dialog);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
