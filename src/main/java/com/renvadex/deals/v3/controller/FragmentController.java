/*
 * Lets code outside MainFragment switch tabs on the main screen and keeps the bottom bar in step.
 * setFragments must run before any update call, and release drops both fragments when they go
 * away. Between those two calls, each update asks MainFragment to switch and then marks the same
 * tab in the bottom bar.
 */
package com.renvadex.deals.v3.controller;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.BottomFragment;
import com.renvadex.deals.v3.fragment.MainFragment;

/**
 * Switches the main screen's bottom tabs for callers outside MainFragment and keeps the bottom bar
 * in step. Tab names: main, category, my, benefit, webview (the cart page), SearchFragment.
 */
public class FragmentController {
    private static FragmentController instance = null;

    private MainFragment mainFragment;
    private BottomFragment bottomFragment;

    public static FragmentController getInstance() {
        // Created on the first call; the static instance is never cleared, so every caller shares
        // the same controller.
        if (instance == null) instance = new FragmentController();
        return instance;
    }

    public void setFragments(MainFragment mainFragment, BottomFragment bottomFragment) {
        this.mainFragment = mainFragment;
        this.bottomFragment = bottomFragment;
    }

    public void updateCategory(String tab, boolean refresh) {
        // Before setFragments or after release, the call is only logged and nothing switches.
        if (mainFragment == null) {
            LogUtil.logInfo("FragmentController", "updateCategory without main " + tab);
            return;
        }
        mainFragment.switchFragment(tab, null, refresh);
        selectBottomTab(tab);
    }

    public void updateTab(String tab, int innerTab, boolean refresh) {
        if (mainFragment == null) {
            LogUtil.logInfo("FragmentController", "updateTab without main " + tab);
            return;
        }
        mainFragment.selectTab(tab, innerTab, refresh);
        selectBottomTab(tab);
    }

    public void updateSubcategory(String tab, String innerTabName, boolean refresh) {
        if (mainFragment == null) {
            LogUtil.logInfo("FragmentController", "updateSubcategory without main " + tab);
            return;
        }
        mainFragment.switchFragment(tab, innerTabName, refresh);
        selectBottomTab(tab);
    }

    private void selectBottomTab(String tab) {
        // The webview tab is never marked in the bottom bar, and a missing bottom bar is skipped.
        if (bottomFragment != null && !"webview".equals(tab)) {
            bottomFragment.selectTab(tab);
        }
    }

    public void release() {
        // Clears the references so the controller no longer holds the fragments.
        mainFragment = null;
        bottomFragment = null;
    }
}
