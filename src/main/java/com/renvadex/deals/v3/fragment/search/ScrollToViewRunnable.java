/*
 * Deferred scroll step posted by EditTouchListener: it scrolls the menu's scroll view to the
 * target view's top offset, and does nothing when either view is null.
 */
package com.renvadex.deals.v3.fragment.search;

import com.renvadex.deals.util.LogUtil;

class ScrollToViewRunnable implements Runnable {
    final EditTouchListener touchListener;

    @Override
    public void run() {
        try {
            if (touchListener.searchFilterMenu.mScrollView != null && touchListener.view != null) {
                touchListener.searchFilterMenu.mScrollView.scrollTo(0, touchListener.view.getTop());
            }
        } catch(Exception e) {
            LogUtil.logException("SearchFilterMenu", e);
        }
    }

    ScrollToViewRunnable(EditTouchListener listener) {
        touchListener = listener;
    }
}
