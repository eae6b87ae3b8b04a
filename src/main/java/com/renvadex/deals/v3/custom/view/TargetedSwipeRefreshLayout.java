/*
 * Lets a view chosen at runtime, such as a list nested deeper in the layout, decide when
 * pull-to-refresh may start. Until setTargetScrollableView gives one, or after it is given null,
 * the layout's default check is used.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that asks a given view, not its direct child, whether it can still scroll up.
 */
public class TargetedSwipeRefreshLayout extends SwipeRefreshLayout {

    private View targetScrollableView;

    public TargetedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TargetedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetScrollableView(View view) {
        this.targetScrollableView = view;
    }

    @Override
    public boolean canChildScrollUp() {
        if (targetScrollableView != null) {
            // A negative direction asks about scrolling toward the top; while this is true, the
            // layout leaves the drag to the target instead of starting a refresh.
            return targetScrollableView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
