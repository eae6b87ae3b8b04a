/*
 * Hosts the home screen: a top bar and a swipeable row of tab pages, one per usable TabArea,
 * served through an InfinitePagerAdapter. setTabData must run before the view is created, because
 * onViewCreated builds tabFragments from tabAreas and then builds the pager over them in
 * initViewPager. The page at index 0 is treated as the recommend tab, and release, resetToFirstTab
 * and the focus callbacks all reach it there for scroll-to-top, a pending refresh and auto-scroll.
 * Deep links arrive through moveSchemeTab, which chooses a page by matching the URI's path
 * segments against tab ids.
 */
package com.renvadex.deals.v3.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.category.ViewPagerAdapter;
import app.tab.BestTabFragment;
import app.tab.DepartmentTabFragment;
import app.tab.EventTabFragment;
import app.tab.RecommendTabFragment;
import app.tab.ThemeTabFragment;
import app.tab.TodayOpenFragment;
import app.tablist.BaseListViewTabFragment2;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.custom.view.PagerSlidingTabStrip;
import com.renvadex.deals.v3.model.RecommendData;
import com.renvadex.deals.v3.model.preload.TabArea;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.LinkedList;

public class HomeFragment extends BasePagerFragment implements PagerSlidingTabStrip.OnTabClickListener {

    private RecommendData recommendData;
    private LinkedList<TabArea> tabAreas;

    private HomeTopFragment topBarFragment;

    /**
     * Last URI passed to moveSchemeTab; initViewPager resets it to null.
     */
    private Uri schemeUri = null;
    /**
     * When false, the next time the fragment is shown it skips onFocusCurrentTab once and then
     * goes back to true; moveViewPagerTab clears it.
     */
    private boolean skipFocusOnShow = true;
    /**
     * Set on every moveSchemeTab call; when true, the tab matched by the URI gets
     * enablePushDisable.
     */
    private boolean clearTabOnScheme = false;

    private void createTabFragments() {
        if(tabAreas != null) {
            LogUtil.logDebug("HomeFragment", "TabFragments init size=" + tabFragments.size());
            // Cleared first so that a rebuild does not append to fragments from an earlier build.
            tabFragments.clear();

            //create tab fragment
            for (int i = 0; i < tabAreas.size(); i++) {
                TabArea tabArea = tabAreas.get(i);
                // Null entries are skipped, so every later fragment sits one index lower than its
                // TabArea. For example, with areas [recommend, null, best], best becomes fragment
                // 1 but stays at tabAreas index 2.
                if(tabArea != null && tabArea.getTabArea() != null) {
                    TabArea.TabInfo item = tabArea.getTabArea();

                    //new tab fragment
                    BaseListViewTabFragment2 tabFragment = createTabFragment(item.getTabId());
                    if(tabFragment != null) {
                        tabFragment.setTabInfo(item);

                        if(tabFragment instanceof RecommendTabFragment) {
                            // Only the recommend tab gets the request URL, the preloaded contents
                            // and the whole RecommendData, so recommendData must be non-null
                            // whenever a recommend tab is listed.
                            tabFragment.setApiUrl(this.recommendData.getRequestApiUrl());
                            tabFragment.setCellModels(this.recommendData.getContents());
                            ((RecommendTabFragment)tabFragment).setRecommendData(this.recommendData);
                        }

                        tabFragments.add(tabFragment);
                    } else {
                        LogUtil.logInfo("HomeFragment", "newTabFragment failed tabId=" + item.getTabId() + ", name=" + item.getText());
                    }
                } else {
                    LogUtil.logInfo("HomeFragment", "TabArea is null index=" + i);
                }
            }

            LogUtil.logDebug("HomeFragment", "TabFragments size=" + tabFragments.size());
        } else {
            LogUtil.logInfo("HomeFragment", "makeTabFragment tabAreaList cnt=0");
        }
    }

    /**
     * With isReset true, the recommend tab scrolls to top if it is the current page; otherwise it
     * is marked to refresh later. With false, it always scrolls. Does nothing before tabController
     * exists, and exceptions are only logged.
     */
    private void moveTopRecommend(boolean isReset) {
        try {
            if(this.tabController != null) {
                BaseListViewTabFragment2 firstTabFragment = this.tabController.getItem(0);
                if(firstTabFragment instanceof RecommendTabFragment) {
                    RecommendTabFragment recommendFragment = (RecommendTabFragment) firstTabFragment;
                    if(isReset) {
                        if (isRecommendTabSelected()) {
                            recommendFragment.scrollToTopInstant();
                        } else {
                            recommendFragment.markPendingRefresh();
                        }
                    } else {
                        recommendFragment.scrollToTopInstant();
                    }
                } else {
                    LogUtil.logInfo("HomeFragment", "moveTopRecommend is not RecommendTabFragment");
                }
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    private void moveViewPager(Uri uri) {
        LogUtil.logInfo("HomeFragment", "moveViewPager " + uri);

        if(uri == null) {
            return;
        }
        try {
            // Optional query values: subtabID selects a second-level tab and apiUrl overrides the
            // tab's request URL. Blank values are ignored below.
            String selectedSubTabId = uri.getQueryParameter("subtabID") != null ? uri.getQueryParameter("subtabID") : null;
            String apiUrl = uri.getQueryParameter("apiUrl") != null ? uri.getQueryParameter("apiUrl") : null;

            int pos = 0;
            for(BaseListViewTabFragment2 tabFrag : tabFragments) {
                String tabId = tabFrag.getTabInfo().getTabId();
                if(tabId != null) {
                    // The segments come from the stored schemeUri rather than the uri argument,
                    // which is why moveSchemeTab stores the URI first. Example: with path
                    // /main/best and tabs [recommend, best], best matches at pos 1, so page 1 is
                    // selected.
                    for (String pathSegment : this.schemeUri.getPathSegments()) {
                        if (pathSegment != null && pathSegment.equals(tabId)) {
                            if (viewPager != null) {
                                if (clearTabOnScheme) {
                                    tabFrag.enablePushDisable();
                                }

                                // second depth indicates
                                if (StringUtil.isNotBlank(selectedSubTabId)) {
                                    tabFrag.setSelectedSubTabId(selectedSubTabId);
                                }

                                // url override
                                if (StringUtil.isNotBlank(apiUrl)) {
                                    tabFrag.setOverrideUrl(apiUrl);
                                }

                                // move tab page
                                viewPager.setCurrentItem(pos);

                                if(viewPager.getAdapter() instanceof InfinitePagerAdapter) {
                                    viewPager.getAdapter().notifyDataSetChanged();
                                }
                            }

                            // Returns on the first match even when the pager does not exist yet,
                            // so later tabs are never checked.
                            return;
                        }
                    }
                }
                pos ++;
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    @Override
    public void onTabClick(int position) {
        LogUtil.logDebug("HomeFragment", "onTabClick " + position);

        try {
            BaseListViewTabFragment2 fragment = tabFragments.get(position);
            boolean isHomeFragment = "home".equals(fragment.getTabType());

            // Refreshes the infinite adapter after a tab tap; an out-of-range position throws, and
            // that is only logged.
            if (viewPager != null) {
                if (viewPager.getAdapter() instanceof InfinitePagerAdapter) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    public void removeTabFragments() {
        try {
            for(int i=0; i<this.tabController.getCount(); i++) {
                BaseListViewTabFragment2 tabFragment = this.tabController.getItem(i);

                if(tabFragment != null) {
                    LogUtil.logDebug("HomeFragment", tabFragment + "");
                    // commitAllowingStateLoss lets the removal go ahead even after the fragment's
                    // state has been saved.
                    getChildFragmentManager().beginTransaction().remove(tabFragment).commitAllowingStateLoss();
                }
            }

            for(BaseListViewTabFragment2 tabData : this.tabFragments) {
            }

            // Runs the queued removals at once instead of waiting for the main thread to get to
            // them.
            getChildFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    /**
     * Only stores the data. It takes effect when onViewCreated builds the tabs, so it must be
     * called before then.
     */
    public void setTabData(RecommendData recommendData, LinkedList<TabArea> tabAreas) {
        this.recommendData = recommendData;
        this.tabAreas = tabAreas;
    }

    public boolean isRecommendTabSelected() {
        try {
            // True only when the pager exists and index 0 is the current tab; any failure reads as
            // false.
            return viewPager != null && getCurrentTabIndex() == 0;
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
            return false;
        }
    }

    public void resetToFirstTab() {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);

                if (viewPager.getAdapter() instanceof InfinitePagerAdapter) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }

                // Runs after the move to page 0, so the recommend tab is either scrolled to top or
                // marked for refresh, depending on what isRecommendTabSelected reports.
                moveTopRecommend(true);
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    protected void initViewPager() {
        //Main Contents's ViewPager
        viewPager = (ViewPager) mRootView.findViewById(R.id.ivp_pager);
        // The adapter pages over tabFragments, so createTabFragments must already have filled it.
        this.tabController = new ViewPagerAdapter(getChildFragmentManager(), tabFragments);
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(this.tabController);

        viewPager.setAdapter(infinitePagerAdapter);
        tabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.pager_tab_strip);
        tabStrip.setOnTabClickListener(this);
        tabStrip.setViewPager(viewPager);

        hideProgress();

        // Any earlier scheme URI is dropped once the pager is set up.
        this.schemeUri = null;
    }

    public void moveSchemeTab(Uri uri, boolean clearTab) {
        this.clearTabOnScheme = clearTab;

        LogUtil.logInfo("HomeFragment", "moveSchemeTab " + uri);
        // Stored before moveViewPager runs, because that method reads the path segments from this
        // field.
        this.schemeUri = uri;

        moveViewPager(this.schemeUri);
    }

    protected BaseListViewTabFragment2 createTabFragment(String tabId) {
        LogUtil.logInfo("HomeFragment", tabId);

        BaseListViewTabFragment2 tabFragment;

        // Maps known tab ids to their fragment classes; any other id, including null, gets a
        // ThemeTabFragment. Every tab gets the extra param "main".
        if ("recommend".equals(tabId)) {
            tabFragment = new RecommendTabFragment();
        } else if ("best".equals(tabId)) {
            tabFragment = new BestTabFragment();
        } else if ("todayOpen".equals(tabId)) {
            tabFragment = new TodayOpenFragment();
        } else if ("event".equals(tabId)) {
            tabFragment = new EventTabFragment();
        } else if ("departmentDeal".equals(tabId)) {
            tabFragment = new DepartmentTabFragment();
        } else {
            tabFragment = new ThemeTabFragment();
        }

        tabFragment.setExtraParam("main");
        return tabFragment;
    }

    @Override
    protected void moveViewPagerTab(String tabName) {
        LogUtil.logDebug("HomeFragment", "moveViewPagerTab " + tabName);

        for(int i=0; i<tabAreas.size(); i++) {
            // Matches by display text, not by id, and stops at the first match. The index i counts
            // tabAreas and is used both as the strip position and as the pager item.
            if(!tabAreas.get(i).getTabArea().getText().equals(tabName)) {
                continue;
            }

            LogUtil.logDebug("HomeFragment", "moveViewPagerTab Current pos=" + i);

            // Makes the next onHiddenChanged show skip onFocusCurrentTab once, since a tab switch
            // has just been made here.
            skipFocusOnShow = false;
            tabStrip.setCurrentPosition(i);
            viewPager.setCurrentItem(i);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this screen as "HomeFragment" for the base class.
        currentFragmentName = "HomeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        topBarFragment = new HomeTopFragment();
        fragmentTransaction.replace(R.id.fg_home_top, topBarFragment);
        fragmentTransaction.commit();
        // commit is asynchronous, so these calls reach the HomeTopFragment object before its own
        // view has been created.
        topBarFragment.showCategoryButton();
        topBarFragment.setCurrentTab("main");

        return mRootView;
    }

    @Override
    public void onDefocusFragment() {
        try {
            LogUtil.logDebug("HomeFragment", "onFocusBottomFragment ");
            // Starts auto-scroll on the recommend tab when it is the first page; any other first
            // page is ignored.
            if(this.tabController != null) {
                BaseListViewTabFragment2 firstTabFragment = this.tabController.getItem(0);
                if(firstTabFragment instanceof RecommendTabFragment) {
                    ((RecommendTabFragment)firstTabFragment).startAutoScroll();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    @Override
    public void onFocusBottomFragment() {
        try {
            LogUtil.logDebug("HomeFragment", "onFocusBottomFragment ");
            if(this.tabController != null) {
                // Calls updateAutoScroll on the recommend tab at index 0, and nothing when the
                // first page is something else.
                BaseListViewTabFragment2 firstTabFragment = this.tabController.getItem(0);
                if(firstTabFragment instanceof RecommendTabFragment) {
                    ((RecommendTabFragment)firstTabFragment).updateAutoScroll();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mRootView != null) {
            // When shown, the top bar is set up again and the current tab is focused, unless
            // moveViewPagerTab has just switched tabs, in which case the skip is used up. When
            // hidden, the current tab's hideFragment2 is called.
            if (!isHidden()) {
                initTopBarController();

                if(skipFocusOnShow) {
                    onFocusCurrentTab();
                } else {
                    skipFocusOnShow = true;
                }
            } else {
                BaseListViewTabFragment2 tabFragment = tabFragments.get(getCurrentTabIndex());
                tabFragment.hideFragment2();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The infinite adapter reports virtual positions; toRealPosition maps them back to a tab
        // index, which super and the lookups below use.
        position = viewPager.getAdapter() instanceof InfinitePagerAdapter
                ? ((InfinitePagerAdapter) viewPager.getAdapter()).toRealPosition(position) : position;
        super.onPageSelected(position);

        try {
            // Positions past the end of tabAreas are skipped without logging.
            if(this.tabAreas != null && this.tabAreas.size() > position) {
                TabArea tabArea = this.tabAreas.get(position);

                if(tabArea != null) {
                    WebLogController.logDepthPath(this.mActivity, "common", "tab", tabArea.getTabArea().getTabId());

                    BaseListViewTabFragment2 tabFragment = this.tabController.getItem(position);
                    String tabId = tabArea.getTabArea().getTabId();
                    // Logs the tab header as the name, and falls back to the tab id when
                    // getTabHeader returns an empty string.
                    String tabName = !"".equals(tabFragment.getTabHeader()) ? tabFragment.getTabHeader() : tabId;

                    WebLogController.logCategoryMenu(this.mActivity, "main", tabName);

                    tabFragment.logViewEvent();
                }
            }
        } catch (Exception e) {
            LogUtil.logException("HomeFragment", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tabs are built before initViewPager so the adapter starts with them. The page listener
        // is attached only after initViewPager has found tabStrip.
        createTabFragments();

        initViewPager();

        if (tabStrip != null) {
            tabStrip.setOnPageChangeListener(this);
        }
    }

    @Override
    public void release() {
        LogUtil.logInfo("HomeFragment", "release 0");
        // Away from the recommend tab, resetToFirstTab moves to page 0 and also resets the
        // recommend tab. On it, only the recommend tab is reset.
        if (!isRecommendTabSelected()) {
            resetToFirstTab();
        } else {
            moveTopRecommend(true);
        }
    }

    @Override
    public void initDataChangedCallback() {
        super.initDataChangedCallback();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onChangedData(BaseModel model) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
