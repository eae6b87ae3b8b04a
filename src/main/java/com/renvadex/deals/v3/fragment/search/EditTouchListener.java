/*
 * Handles touches on the filter menu's text fields. When the finger lifts, it makes the touched
 * field the menu's current edit, gives it focus and the soft keyboard, and posts a
 * ScrollToViewRunnable that scrolls the menu's scroll view to the stored target view 200 ms later.
 */
package com.renvadex.deals.v3.fragment.search;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.util.GaClickUtil;

class EditTouchListener implements View.OnTouchListener {
    final SearchFilterMenu searchFilterMenu;
    final View view;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                GaClickUtil.onClick(v);
                SearchFilterMenu searchfiltermenu = searchFilterMenu;
                searchfiltermenu.currentEdit = (EditText)v;
                searchfiltermenu.setEditBoxFocus(searchfiltermenu.currentEdit);
                searchFilterMenu.openKeyboard(searchFilterMenu.currentEdit);
                searchFilterMenu.mScrollView.postDelayed(new ScrollToViewRunnable(this), 200);
            }
        } catch (Exception e) {
            LogUtil.logException("SearchFilterMenu", e);
        }

        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself.
        return false;
    }

    EditTouchListener(SearchFilterMenu _searchFilterMenu, View view) {
        searchFilterMenu = _searchFilterMenu;
        this.view = view;
    }
}
