/*
 * Drives the five-tab bottom bar. onCreateView registers each tab TextView in tabViews, keyed by
 * its view id, with home selected first. A click on home, category or benefit marks that tab
 * selected, asks FragmentController to switch category and logs the path. The my tab opens a web
 * page or the login page and the search tab opens SearchV3Activity, both without changing the
 * selection. selectTab lets outside code highlight a tab by name.
 */
package com.renvadex.deals.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.controller.FragmentController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.util.GaClickUtil;

public class BottomFragment extends BaseFragment implements View.OnClickListener {
    private TextView homeTab, categoryTab, myTab, searchTab, benefitTab;

    /**
     * Keyed by view id so that updateTabSelection can match the clicked id directly.
     */
    private SparseArray<TextView> tabViews = new SparseArray<TextView>();

    private void openLoginPage() {
        if (getActivity() != null) {
            // Skipped when the fragment is detached, since both calls need the activity.
            GlobalWebViewActivity.openWebView(getActivity(), ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix(), 2, null, null);
            WebLogController.logDepthPath(getActivity(), "myPageArea", "loginArea", "login");
        }
    }

    private void onMyTabClick(View v) {
        if(ShockingDealsApplication.isLogin) {
            String myTabPrefixFromLP = ShockingDealsApplication.getInstance().getPrefixArea().getMyTabPrefix();
            String myTabPrefix;

            // A null or empty prefix from the prefix area falls back to HURLManager.MY_PAGE_URL.
            if(myTabPrefixFromLP != null && !myTabPrefixFromLP.isEmpty()){
                myTabPrefix = myTabPrefixFromLP;
            }else{
                myTabPrefix = HURLManager.MY_PAGE_URL;
            }

            // The version code is appended as a query, so code 120 gives the chosen prefix
            // followed by ?appVCA=120.
            String appVc = "?appVCA="+ DeviceUtil.getAppVersionCode(this.getActivity());

            GlobalWebViewActivity.openWebView(getActivity(), myTabPrefix+appVc, 2, null, null);

        }else {
            // Logged-out users are sent to the login page instead of the my page.
            openLoginPage();
        }
    }

    private void openSearch(){

        Intent intent = new Intent(getActivity(), SearchV3Activity.class);
        startActivity(intent);
    }

    private void updateTabSelection(int id) {
        LogUtil.logDebug("BottomFragment", ""+id);
        if(this.tabViews == null) {
            return;
        }

        // Selects the tab whose key equals id and deselects every other; an id not in the map
        // deselects all tabs.
        for(int i = 0; i < this.tabViews.size(); i++) {
            int _id = this.tabViews.keyAt(i);
            TextView tv = this.tabViews.get(_id);
            if(tv == null){
                continue;
            }
            if(_id == id){
                tv.setSelected(true);
            }else{
                tv.setSelected(false);
            }
        }
    }

    public void selectTab(String id){
        LogUtil.logDebug("BottomFragment", ""+id);
        if (id == null) {
            return;
        }
        // Each ternary keeps the previous value unless its name matches, so unknown names such as
        // "search" fall back to home; only "SearchFragment" selects the search tab.
        int tabId = R.id.tv_home;
        tabId = (id.equals("category")) ? R.id.tv_category : tabId;
        tabId = (id.equals("my")) ? R.id.tv_my : tabId;
        tabId = (id.equals("benefit")) ? R.id.tv_benefit : tabId;
        tabId = (id.equals("SearchFragment")) ? R.id.tv_search : tabId;

        updateTabSelection(tabId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home :
                updateTabSelection(v.getId());
                FragmentController.getInstance().updateCategory("main", true);
                WebLogController.logDepthPath(mActivity, "common", "tabbar", "home_tab");
                break;
            case R.id.tv_category :
                updateTabSelection(v.getId());
                FragmentController.getInstance().updateCategory("category", true);
                WebLogController.logDepthPath(mActivity, "common", "tabbar", "category_tab");
                break;
            case R.id.tv_benefit :
                updateTabSelection(v.getId());
                FragmentController.getInstance().updateCategory("benefit", true);
                WebLogController.logDepthPath(mActivity, "common", "tabbar", "benefit_tab");
                // Benefit also logs a category menu entry.
                WebLogController.logCategoryMenu(mActivity, "benefit", "benefit_home");
                break;
            case R.id.tv_my :
                // The my tab never changes the selection; it only opens a page.
                onMyTabClick(v);
                break;
            case R.id.tv_search :
                // Search opens a separate activity and leaves the highlighted tab unchanged.
                openSearch();
                WebLogController.logDepthPath(mActivity, "common", "tabbar", "search_tab");
                break;
        }
        // Runs for every click, including search and the my tab.
        GaClickUtil.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.bottom_fragment_layout, container, false);
        homeTab = (TextView)mRootView.findViewById(R.id.tv_home);
        homeTab.setOnClickListener(this);
        // Home starts selected before any selectTab call or click changes it.
        homeTab.setSelected(true);
        tabViews.put(R.id.tv_home, homeTab);

        categoryTab = (TextView)mRootView.findViewById(R.id.tv_category);
        categoryTab.setOnClickListener(this);
        tabViews.put(R.id.tv_category, categoryTab);

        myTab = (TextView)mRootView.findViewById(R.id.tv_my);
        myTab.setOnClickListener(this);
        tabViews.put(R.id.tv_my, myTab);

        searchTab = (TextView)mRootView.findViewById(R.id.tv_search);
        searchTab.setOnClickListener(this);
        tabViews.put(R.id.tv_search, searchTab);

        benefitTab = (TextView)mRootView.findViewById(R.id.tv_benefit);
        benefitTab.setOnClickListener(this);
        tabViews.put(R.id.tv_benefit, benefitTab);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logInfo("TRACE", "onDestroyView ");
    }
}
