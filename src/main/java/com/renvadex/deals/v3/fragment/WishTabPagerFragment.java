/*
 * Shows two wish-list tabs, the like tab and the recent tab, as WishListViewTabFragment pages in a
 * ViewPager, with a RadioGroup above them and a TopTitleFragment title bar. Swiping a page checks
 * the matching radio button, and checking a button moves the pager through setSelectedPos.
 * isNeedUpdatePage keeps the two from driving each other in a loop. Back from the title bar or
 * from onBackPressed first makes each tab leave delete mode. createInstance reuses a fragment
 * already registered under TAG in the given manager.
 */
package com.renvadex.deals.v3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.adapter.ViewPagerAdapter;
import com.renvadex.deals.v2.fragment.BasePagerFragment;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.controller.WebLogController;

import listener.BackButtonListener;

public class WishTabPagerFragment extends BasePagerFragment implements BackButtonListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "WishTabPagerFragment";
    private RadioGroup mRadioGroupTab;
    private TopTitleFragment mTopTypeTitleFragment;
    private int mSelectedPos = 0;
    /**
     * Cleared by onPageSelected so the radio check that follows a swipe does not call
     * setSelectedPos again; onCheckedChanged sets it back to true.
     */
    private boolean isNeedUpdatePage = true;
    private static final String WISH_TITLE = "찜";

    /**
     * Returns the fragment already registered under TAG, or a new one when there is none. If the
     * lookup or the cast throws, the result is whatever had been assigned, which is null when the
     * cast failed.
     */
    public static WishTabPagerFragment createInstance(FragmentManager supportFragmentManager) {
        WishTabPagerFragment wishTabPagerFragment = null;
        try {
            wishTabPagerFragment = (WishTabPagerFragment) supportFragmentManager.findFragmentByTag(TAG);
            return wishTabPagerFragment == null ? new WishTabPagerFragment() : wishTabPagerFragment;
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
            return wishTabPagerFragment;
        }
    }

    /**
     * Position 0 checks the like button; any other position checks the recent button.
     */
    private void setRadioButtonTab(int position) {
        try {
            if (mRadioGroupTab == null) {
                return;
            }
            if (position == 0) {
                mRadioGroupTab.check(R.id.rbtn_wish_like_tab);
                return;
            }
            mRadioGroupTab.check(R.id.rbtn_wish_recent_tab);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onChangedData(BaseModel baseModel) {
    }

    @Override
    protected BaseListViewTabFragment newTabFragment(String title) {
        // The second screen-info value is left empty here; initViewPager replaces it for each tab.
        BaseListViewTabFragment wishListViewsTabFragment = new WishListViewTabFragment();
        wishListViewsTabFragment.setScreenInfo(title, "");
        return wishListViewsTabFragment;
    }

    @Override
    protected void initViewPager() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_wish_pager);
        // The adapter gets the list before it is cleared and refilled, and setFragments passes it
        // again once both tabs are in. The order fixes the positions: 0 is the like tab with type
        // 0 and 1 is the recent tab with type 1, which setSelectedPos and setRadioButtonTab rely
        // on.
        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTabFragments);
        mTabFragments.clear();

        String tabTitle = getString(R.string.wish_tab_like);
        WishListViewTabFragment likeTabFragment = (WishListViewTabFragment) newTabFragment(tabTitle);
        likeTabFragment.setScreenInfo(tabTitle, "wish");
        likeTabFragment.setTabType(0);
        mTabFragments.add(likeTabFragment);

        tabTitle = getString(R.string.wish_tab_recent);
        WishListViewTabFragment recentTabFragment = (WishListViewTabFragment) newTabFragment(tabTitle);
        recentTabFragment.setScreenInfo(tabTitle, "last");
        recentTabFragment.setTabType(1);
        mTabFragments.add(recentTabFragment);

        mPagerAdapter.setFragments(mTabFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // The first page is set before the page listener is attached, and the first radio check
        // happens before the check listener is attached, so neither start-up call runs the sync
        // handlers.
        mViewPager.setCurrentItem(mSelectedPos);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // A swipe already moved the page; only sync the tab without re-selecting the page.
                WishTabPagerFragment.this.isNeedUpdatePage = false;
                WishTabPagerFragment.this.setRadioButtonTab(i);
            }
        });
        setRadioButtonTab(mSelectedPos);
        mRadioGroupTab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onFocusBottomFragment() {
    }

    @Override
    public void onDefocusFragment() {
    }

    @Override
    public int onBackPressed() {
        // Every tab leaves delete mode before the parent's back handling decides the result.
        for (BaseListViewTabFragment fragment : mTabFragments) {
            if (fragment instanceof WishListViewTabFragment) {
                ((WishListViewTabFragment) fragment).exitDeleteModeQuietly();
            }
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mRootView = inflater.inflate(R.layout.wish_pager_layout, container, false);
            mTopTypeTitleFragment = new TopTitleFragment();
            mTopTypeTitleFragment.setDividerVisible(false);
            addFragment(mTopTypeTitleFragment, R.id.fl_wish_top, true, getChildFragmentManager());
            mRadioGroupTab = (RadioGroup) mRootView.findViewById(R.id.rg_wish_tab);
            initViewPager();
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return mRootView;
    }

    @Override
    public void onClickBackButton() {
        try {
            for (BaseListViewTabFragment fragment : mTabFragments) {
                if (fragment instanceof WishListViewTabFragment) {
                    ((WishListViewTabFragment) fragment).exitDeleteModeQuietly();
                }
            }
            // The activity's back handling runs 400 ms later, posted on the pager view, after the
            // tabs have left delete mode.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WishTabPagerFragment.this.mActivity.onBackPressed();
                }
            }, 400);
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title fragment created in onCreateView gets this fragment as its back listener and
        // the wish title once the view exists.
        mTopTypeTitleFragment.setBackListener(this);
        mTopTypeTitleFragment.setTitle(WISH_TITLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding this fragment is forwarded to the current tab as focus or defocus.
        if (!hidden) {
            onFocusCurrentTab();
        } else {
            onDeFocusCurrentTab();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tap trace: checking recent with the flag true calls setSelectedPos(1). The pager then
        // fires onPageSelected, which clears the flag and checks recent again; RadioGroup raises
        // no event for a button already checked, so the assignment after setSelectedPos is what
        // restores the flag. Swipe trace: onPageSelected clears the flag first, so the check it
        // causes only resets the flag.
        int id = group.getId();
        if (id != R.id.rg_wish_tab) {
            return;
        }
        if (checkedId == R.id.rbtn_wish_like_tab) {
            if (this.isNeedUpdatePage) {
                setSelectedPos(0);
            }
            this.isNeedUpdatePage = true;
        } else if (checkedId == R.id.rbtn_wish_recent_tab) {
            if (this.isNeedUpdatePage) {
                setSelectedPos(1);
            }
            this.isNeedUpdatePage = true;
        }
    }

    /**
     * Stores the position, moves the pager, calls onResume directly on that tab, and logs the menu
     * choice as "likeItem" for 0 and "recentItem" otherwise.
     */
    public void setSelectedPos(int position) {
        try {
            this.mSelectedPos = position;
            if (this.mViewPager != null) {
                this.mViewPager.setCurrentItem(position);
            }
            if (this.mTabFragments != null) {
                WishListViewTabFragment fragment = (WishListViewTabFragment) this.mTabFragments.get(position);
                if (fragment != null) {
                    fragment.onResume();
                }
            }
            WebLogController.logCategoryMenu(this.mActivity, "my", this.mSelectedPos == 0 ? "likeItem" : "recentItem");
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }
}
