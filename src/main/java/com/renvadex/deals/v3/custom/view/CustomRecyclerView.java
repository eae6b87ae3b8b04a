/*
 * A RecyclerView that reports upward scrolling as possible while the first child sits partly above
 * the top, and that shows an optional empty view when the adapter has no items. An observer is
 * registered on each adapter passed to setAdapter and rechecks emptiness when the data changes.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param direction 1:바닥쪽, -1:꼭대기쪽
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // check if scrolling up
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // Reduces to "original, or the first child's top is below zero"; with no children it
            // falls back to original.
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }

    View emptyView;
    /**
     * Only onChanged is overridden, so notifyDataSetChanged triggers the check while item-range
     * notifications do not.
     */
    final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            checkIfEmpty();
        }
    };

    /**
     * view가 비었을경우 처리
     */
    void checkIfEmpty() {
        // Nothing changes unless both an empty view and an adapter are set.
        if (emptyView != null && getAdapter() != null) {

            emptyView.setVisibility(getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();

        if (oldAdapter != null) {
            // Unregistering the old adapter stops it from updating the empty view after it has
            // been replaced.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    /**
     * set Empty View
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // setAdapter does not run this check itself, so the empty state first shows here or on the
        // next onChanged.
        checkIfEmpty();
    }
}
