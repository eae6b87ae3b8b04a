/*
 * Abstract pager fragment that keeps one tab fragment per pager position in mTabFragments and
 * tells tabs when they gain or lose focus. Page selection hides the previously selected tab and
 * shows the new one. onStop resets the previous index to -1, hides the current tab and sets
 * isResume, so the next onResume refocuses the current tab, or defocuses it if this fragment is
 * hidden, and records the current item as the previous index. Subclasses supply the tab fragments
 * and the pager setup.
 */
package com.renvadex.deals.v2.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.adapter.ViewPagerAdapter;
import com.renvadex.deals.v3.custom.view.PagerSlidingTabStrip;
import com.renvadex.deals.v3.fragment.BaseFocusFragment;
import com.renvadex.deals.v3.fragment.BaseListViewTabFragment;

import java.util.ArrayList;

public abstract class BasePagerFragment extends BaseFocusFragment implements ViewPager.OnPageChangeListener{
	private final String TAG = "BasePagerFragment";
	
	public static final String HOME_TAB_NAME = "BasePagerFragment";
    protected PagerSlidingTabStrip mPagerSlidingTabStrip;
    protected ViewPager mViewPager;
    protected ViewPagerAdapter mPagerAdapter;
    private String mCurrentTabName = "";
    private boolean mChagedFlag = false;

	/**
	 * Pager position i must map to index i here; onFocusCurrentTab and onPageSelected index this
	 * list with pager positions.
	 */
	protected ArrayList<BaseListViewTabFragment> mTabFragments = new ArrayList<BaseListViewTabFragment>();
  
  /**
   * A value of -1, set by initPreviousIndex, means no tab is to be hidden on the next selection.
   */
  private int previousSelectedIndex = 0;
  /**
   * True only between onStop and the following onResume, so the first onResume after creation
   * skips the focus logic.
   */
  private boolean isResume = false;
  
  public BasePagerFragment() {

  }

  protected abstract BaseListViewTabFragment newTabFragment(String tabName);
  
  @Override
  public void release() {
	  
  }
  
  protected abstract void initViewPager();
  
  protected void initTopBarController() { }
  
  public boolean isResume() {
	  return isResume;
  }
  
  @Override
  public void onStart() {
	  super.onStart();
	  onStartTabChange();
  }
  
  private void onStartTabChange() {
  }
  
  @Override
  public void onResume() {
	  super.onResume();
	  LogUtil.logInfo("HomeFragment", "onResume");
	  if(isResume) {
		  if(!isHidden()) {
			  initTopBarController();
			  onFocusCurrentTab();
			  if(mViewPager != null) {
				  previousSelectedIndex = mViewPager.getCurrentItem();
			  }
		  } else {
			  onDeFocusCurrentTab();
		  }
		  
		  isResume = false;
	  }
  }
  
  @Override
  public void onStop() {
      super.onStop();
      // Resetting to -1 first makes the current item always differ from previousSelectedIndex, so
      // onDeFocusCurrentTab hides it when the tab strip position is in range. Example: current
      // item 2, previous 2 becomes -1, and tab 2 gets hideTab.
      initPreviousIndex();
      onDeFocusCurrentTab();
      isResume = true;
  }
  
  protected void moveViewPagerTab(String tabName) {
	  
  }
  
  public void onChangedViewPagerTab(String tabName) {
	  moveViewPagerTab(tabName);
  }

  /**
   * Does nothing when the pager has not been set up.
   */
  public void moveViewPagerTab(int position) {
      if(mViewPager != null) {
          mViewPager.setCurrentItem(position);
      }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if(mPagerSlidingTabStrip != null) {
    	  // Registers this fragment as the page change listener on the tab strip; when there is no
    	  // strip, nothing here registers it.
    	  mPagerSlidingTabStrip.setOnPageChangeListener(this);
      }
  }

  public void onFocusCurrentTab() {
  	if(mTabFragments != null) {
	      // The bounds check keeps an empty tab list or an unset pager from throwing.
	      if(mViewPager != null && mViewPager.getCurrentItem() >= 0 && mViewPager.getCurrentItem() < mTabFragments.size()) {
	    	  LogUtil.logDebug(TAG, "onFocusCurrentTab " + mViewPager.getCurrentItem());
	          mTabFragments.get(mViewPager.getCurrentItem()).showTab();
	      }
  	}
  }

  public void onDeFocusCurrentTab() {
  	if(mTabFragments != null) {
	      if(mPagerSlidingTabStrip != null && mPagerSlidingTabStrip.getCurrentPosition() >= 0 && mPagerSlidingTabStrip.getCurrentPosition() < mTabFragments.size()) {
	          if(mTabFragments.get(mViewPager.getCurrentItem()) != null) {
	        	  if(mViewPager.getCurrentItem() != previousSelectedIndex) {
	        		  mTabFragments.get(mViewPager.getCurrentItem()).hideTab();
	        		  LogUtil.logDebug(TAG, "onDeFocusCurrentTab " + mViewPager.getCurrentItem());
	        	  }
	          }
	      }
  	}
  }

  @Override
	public void onPageScrollStateChanged(int arg0) {
	    //Called when the scroll state changes. Useful for discovering when the user begins dragging, when the pager is automatically settling to the current page, or when it is fully stopped/idle.
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	    //This method will be invoked when the current page is scrolled, either as part of a programmatically initiated smooth scroll or a user initiated touch scroll.
	}
	
	@Override
    public void onPageSelected(int arg0) {
	  /*
	    tabFragments 배열 리스트의 인덱스가 zero base이다
	  */
		LogUtil.logDebug(TAG, "onPageSelected previousSelectedIndex " + previousSelectedIndex);
		LogUtil.logDebug(TAG, "onPageSelected " + arg0);
	    // Example: previous 1, select 3: tab 1 hides, tab 3 shows, previous becomes 3. After
	    // initPreviousIndex sets -1, selecting 0 skips the hide and only shows tab 0.
	    if(previousSelectedIndex >=0 && previousSelectedIndex < mTabFragments.size()) {
	        mTabFragments.get(previousSelectedIndex).hideTab();    
	    }

	    if(previousSelectedIndex != arg0) {
	        mTabFragments.get(arg0).showTab();
	    }
	    
	    previousSelectedIndex = arg0;
	}
  
  /**
   * Marks no tab as previously selected; afterwards onPageSelected hides nothing and
   * onDeFocusCurrentTab treats the current tab as changed.
   */
  public void initPreviousIndex() {
      previousSelectedIndex = -1;
  }
}
