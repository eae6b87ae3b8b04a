/*
 * Hosts the recent and popular keyword pages in a looping pager with two tab buttons and two arrow
 * buttons. Page indexes are offset by 1000 and read modulo 2: even pages build a
 * RecentKeywordFragment and odd ones a PopularKeywordFragment, and selectTab maps any page to its
 * button the same way. Tab clicks, arrow clicks and page changes all end in selectTab. Page
 * changes also call the listener's onHistoryDeleteRequested unless alignToRecent has cleared
 * pageCallbackEnabled. The opening page comes from the database: recent if stored words exist,
 * popular otherwise, and the listener given by setListener is passed to every child page the
 * adapter creates.
 */
package com.renvadex.deals.v3.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.search.filter.PopularRecentKeywordListAdapter;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.custom.view.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecentPopularKeywordFragment extends BaseFragment {
    private InfiniteViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private InfinitePagerAdapter pagerAdapter;
    private Button recentButton;
    private Button popularButton;
    /**
     * Index 0 holds the recent button and index 1 the popular button, matching page parity.
     */
    private List<Button> tabButtons;
    private ImageView leftButton;
    private ImageView rightButton;

    private PopularRecentKeywordListAdapter.KeywordActionListener listener;

    // If false, the next onPageSelected does not notify the listener
    private boolean pageCallbackEnabled = true;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag holds 0 or 1 from onCreateView, and selectTab writes the same value
                // back.
                int tag = (Integer)v.getTag();
                // tag: 0-최근검색어, 1-인기검색어
                // tag + PAGER_OFFSET: 1000-최근검색어, 1001-인기검색어
                int position = toPageIndex(tag);
                // The page change that follows calls selectTab again through onPageSelected, with
                // the same result.
                selectTab(position);

                // 탭을 눌렀을 때 페이지를 전환
                viewPager.setCurrentItem(position);
            } catch (Exception e) {
                LogUtil.logException("RecentPopularKeywordFragment", e);
            }
        }
    };

    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int currentPage = viewPager.getCurrentItem();
                // Only the parity of the next page is kept. From page 1000 either arrow gives 1001
                // or 999, both odd, so the pager moves to 1001; from 1001 it gives 1002 or 1000,
                // both even, so it moves to 1000. Each click toggles between these two pages.
                int nextPage = v.getId() == R.id.left_button ? currentPage + 1 : currentPage - 1;

                if (nextPage < 0)
                    nextPage = 0;

                // Jumps back to 1000 or 1001 from whatever page the pager was on.
                int position = toPageIndex(nextPage % 2);

                selectTab(position);
                viewPager.setCurrentItem(position);
            } catch (Exception e) {
                LogUtil.logException("RecentPopularKeywordFragment", e);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            try {
                selectTab(position);

                // Fires on every page change not preceded by alignToRecent, including those
                // started by tab and arrow clicks.
                if (pageCallbackEnabled && listener != null) {
                    listener.onHistoryDeleteRequested();
                }

                if (!pageCallbackEnabled) {
                    pageCallbackEnabled = true;
                }
            } catch (Exception e) {
                LogUtil.logException("RecentPopularKeywordFragment", e);
            }
        }
    };

    private void selectTab(int position) {
        try {
            if (tabButtons == null || tabButtons.isEmpty())
                return;

            // For example, page 1001 selects index 1, the popular button.
            position = position % 2;

            for (Button b : tabButtons)
                b.setSelected(false);

            tabButtons.get(position).setSelected(true);
            tabButtons.get(position).setTag(position);
        } catch (Exception e) {
            LogUtil.logException("RecentPopularKeywordFragment", e);
        }
    }

    /**
     * Adds 1000 without changing parity, so tag 0 gives page 1000 (recent) and tag 1 gives page
     * 1001 (popular).
     */
    private static int toPageIndex(int position) {
        final int PAGER_OFFSET = 1000;
        return position + PAGER_OFFSET;
    }

    // 최근검색어를 기본으로 하여 position을 조정
    public void alignToRecent() {
        try {
            if (viewPager == null)
                return;

            int position = viewPager.getCurrentItem();
            // Cleared before the parity check. When the page is already even, no selection happens
            // and the flag stays false, so the next page change of any kind also skips the
            // listener.
            pageCallbackEnabled = false;

            if (position % 2 != 0) {

                // Moves forward one page without animation to the next even page, for example 1001
                // to 1002, which getItem builds as a recent page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false); // No animation
            }
        } catch (Exception e) {
            LogUtil.logException("RecentPopularKeywordFragment", e);
        }
    }

    /**
     * Builds the child page for each position by parity, passing the listener current at creation
     * time.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Exceptions while removing a page are caught and logged here instead of
                // propagating.
                super.destroyItem(container, position, object);
            } catch (Exception e) {
                LogUtil.logException("RecentPopularKeywordFragment", e);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null if creating the page throws.
            BaseFragment f = null;

            try {
                if (position % 2 == 0) {
                    f = new RecentKeywordFragment();
                    ((RecentKeywordFragment)f).setListener(listener);
                } else {
                    f = new PopularKeywordFragment();
                    ((PopularKeywordFragment)f).setLoadMoreListener(listener);
                }
            } catch (Exception e) {
                LogUtil.logException("RecentPopularKeywordFragment", e);
            }

            return f;
        }

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE pages, so positions around 1000 and beyond are valid
            // indexes.
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only position 0 gets the recent title; every other position, including 1000, gets
            // the popular title.
            return (position == 0) ? "최근검색어" : "인기검색어";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_search_recent_popular_fragment, container, false);

        try {
            viewPager = (InfiniteViewPager)mRootView.findViewById(R.id.search_recent_popular_viewpager);

            recentButton = (Button)mRootView.findViewById(R.id.rbtn_search_recent_words);
            recentButton.setTag(0);
            recentButton.setOnClickListener(tabClickListener);

            popularButton = (Button)mRootView.findViewById(R.id.rbtn_search_popular_words);
            popularButton.setTag(1);
            popularButton.setOnClickListener(tabClickListener);

            leftButton = (ImageView)mRootView.findViewById(R.id.left_button);
            leftButton.setOnClickListener(arrowClickListener);
            rightButton = (ImageView)mRootView.findViewById(R.id.right_button);
            rightButton.setOnClickListener(arrowClickListener);

            tabButtons = new ArrayList<>();
            tabButtons.add(recentButton);
            tabButtons.add(popularButton);

            tabAdapter = new TabPagerAdapter(getChildFragmentManager());
            pagerAdapter = new InfinitePagerAdapter(tabAdapter);

            // Keeps one page on each side of the current page built.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);

            // 최초 실행 시 적용할 ViewPager position
            int initialPosition = 0;

            try {
                if (ShockingDealsApplication.mDB != null) {
                    ShockingDealsDb.SearchRecentWord[] recentWords = ShockingDealsApplication.mDB.getAllSearchRecentWords();

                    // No stored words or no database moves the start to the popular page:
                    // initialPosition 1 gives page 1001.
                    if (recentWords == null || recentWords.length == 0)
                        ++initialPosition; // Don't have any recent word
                } else {
                    ++initialPosition; // null DB
                }
            } catch (Exception e) {
                LogUtil.logException("RecentPopularKeywordFragment", e);
            }

            viewPager.setCurrentItem(toPageIndex(initialPosition), false);
            selectTab(toPageIndex(initialPosition)); // Select the initial tab

            // Added after the initial setCurrentItem, so opening the start page does not call the
            // listener.
            viewPager.addOnPageChangeListener(pageChangeListener);

            tabAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.logException("RecentPopularKeywordFragment", e);
        }

        return mRootView;
    }

    public void setListener(PopularRecentKeywordListAdapter.KeywordActionListener listener) {
        this.listener = listener;
    }

    public void refreshChildFragments() {
        // 하위 Tab Fragments에서 키워드 정보를 refresh 시킵니다.
        try {
            // Only fragments the child manager currently holds are reloaded, and popular pages are
            // left as they are.
            List<Fragment> childFragments = getChildFragmentManager().getFragments();

            if (childFragments != null && !childFragments.isEmpty()) {
                LogUtil.logDebug("RecentPopularKeywordFragment", "Child fragment size=" + childFragments.size());

                for (Fragment fragment : childFragments) {
                    if (fragment instanceof RecentKeywordFragment) {
                        ((RecentKeywordFragment)fragment).loadRecentKeywords();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException("RecentPopularKeywordFragment", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Emptying the button list makes any later selectTab call return early, and removing
            // the pager listener stops page events after destroy.
            if (tabButtons != null) {
                tabButtons.clear();
                tabButtons = null;
            }

            if (viewPager != null)
                viewPager.removeOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            LogUtil.logException("RecentPopularKeywordFragment", e);
        }

        super.onDestroy();
    }
}
