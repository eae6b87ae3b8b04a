/*
 * Feeds a ViewPager with one page per BannerProduct and builds and binds every page through one
 * shared SwipeBannerProductRow. instantiateItem records each live page's holder by position and
 * destroyItem drops it. reset and refreshItem use that map to bind live pages again with the item
 * now at their position. Pages the pager has not created are never touched.
 */
package category;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.v3.adapter.cell.row.SwipeBannerProductRow;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;

import java.util.LinkedList;

import viewholder.CellViewHolder;

/**
 * Pages of the category billboard: each page is one banner product drawn by SwipeBannerProductRow.
 * Pages in place can be bound again, one (refreshItem) or all (reset).
 */
public class BillBannerAdapter extends PagerAdapter {

    private final SwipeBannerProductRow row = new SwipeBannerProductRow(-1);
    private final LinkedList<BannerProduct> items = new LinkedList<>();
    private final SparseArray<CellViewHolder> pages = new SparseArray<>();

    /**
     * Copies the given list, so later changes to the caller's list don't reach the pager; null
     * leaves the adapter empty.
     */
    public void setItems(LinkedList<BannerProduct> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        pages.clear();
        notifyDataSetChanged();
    }

    public void reset() {
        for (int i = 0; i < pages.size(); i++) {
            refreshPage(pages.keyAt(i));
        }
    }

    /**
     * The pager argument is not used; only the position matters.
     */
    public void refreshItem(ViewPager pager, int position) {
        refreshPage(position);
    }

    private void refreshPage(int position) {
        CellViewHolder holder = pages.get(position);
        // Skips positions with no live page and positions past the end of the list, e.g. a page at
        // 4 after setItems shrank the list to 3 items.
        if (holder != null && position < items.size()) {
            row.updateView(holder, items.get(position), position);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerProduct item = items.get(position);
        CellViewHolder holder = row.newView(container.getContext(), item, position, container);
        row.updateView(holder, item, position);
        pages.put(position, holder);
        container.addView(holder.getView());
        return holder.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        CellViewHolder holder = pages.get(position);
        // Removes the entry only when it still belongs to the destroyed view, so a holder put at
        // the same position by a newer instantiateItem is kept.
        if (holder != null && holder.getView() == object) {
            pages.remove(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
