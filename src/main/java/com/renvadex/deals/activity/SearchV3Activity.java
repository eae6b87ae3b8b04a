/*
 * Hosts SearchFragment in a container inside a drawer layout whose end drawer starts locked
 * closed, and exposes the drawer views to the fragment through getters. One static progress HUD is
 * shared by all instances. showLoading builds it once, resetLoading dismisses and re-shows it, and
 * dismissLoading hides it. onDestroy clears it so the next instance builds a new one.
 */
package com.renvadex.deals.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LoadingView;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.SearchFragment;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SearchV3Activity extends BaseActivity {
    /**
     * Static, so it outlives the activity that created it until onDestroy sets it to null.
     */
    private static KProgressHUD progressHud;
    private SearchFragment searchFragment;
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContainer;

    public static void dismissLoading() {
        try {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logException("SearchV3Activity", e);
        }
    }

    /**
     * Only builds the HUD when none exists; it does not show it, which resetLoading does.
     */
    private static void showLoading(Activity activity) {
        try {
            if (progressHud == null) {
                LoadingView loadingView = new LoadingView(activity);
                progressHud = KProgressHUD.create(activity)
                        .setWindowColor(16711680)
                        .setCustomView(loadingView)
                        .setCancellable(true);
            }
        } catch (Exception e) {
            LogUtil.logException("SearchV3Activity", e);
        }
    }

    public static void resetLoading() {
        dismissLoading();
        try {
            if (progressHud != null && !progressHud.isShowing())
                progressHud.show();
        } catch (Exception e) {
            LogUtil.logException("SearchV3Activity", e);
        }
    }

    public void onBackPressed() {
        // An open end drawer absorbs the back press before the fragment sees it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }

        int count = 0;
        // The fragment's return value decides whether to stay: 0 or less finishes the activity,
        // and any positive count keeps it open.
        if (searchFragment != null)
            count = searchFragment.onBackPressed();
        if (count <= 0)
            finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_v3);

        try {
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerContainer = (FrameLayout) findViewById(R.id.drawer_container);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            Intent intent = getIntent();
            String searchWordValue = intent.getStringExtra("SEARCH_WORD");

            // After recreation, the fragment already in the container is reused instead of
            // creating a second one.
            if (searchFragment == null && savedInstanceState != null
                    && getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment) {
                searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            }

            if (searchFragment == null) {
                searchFragment = new SearchFragment();
            }

            // An empty or missing search word leaves the fragment's arguments unset.
            if (searchWordValue != null && searchWordValue.length() > 0) {
                Bundle args = new Bundle();
                args.putString("searchWord", searchWordValue);
                searchFragment.setArguments(args);
            }

            // The transaction runs only on first creation; on recreation the fragment manager
            // restores the container itself.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, searchFragment).addToBackStack(null).commit();
            }

            SearchV3Activity.showLoading(this);
            // Removing the extra stops the same search word from being applied again when this
            // intent is read on a later onCreate.
            intent.removeExtra("SEARCH_WORD");
        } catch (Exception e) {
            LogUtil.logException("SearchV3Activity", e);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public FrameLayout getDrawerContainer() {
        return drawerContainer;
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        progressHud = null;
    }
}
