/*
 * Base class for tabbed pages whose ViewPager holds one BaseListViewTabFragment2 per tab. It tells
 * each tab when it gains or loses focus by calling showFragment2 and hideFragment2. onPageSelected
 * hides the tab in previousSelectedIndex and shows the new one. onStop hides the current tab,
 * resets the index to -1 and sets refocusPending. The next onResume then focuses or defocuses the
 * current tab, depending on whether this fragment is hidden. Subclasses assign viewPager, tabStrip
 * and tabFragments, and tabStrip must be set before super.onViewCreated, which attaches this class
 * as the page listener.
 */
package com.renvadex.deals.v3.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.custom.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import app.category.ViewPagerAdapter;
import app.tablist.BaseListViewTabFragment2;

public abstract class BasePagerFragment extends BaseFocusFragment implements ViewPager.OnPageChangeListener{
	private final String logTag = "BasePagerFragment";
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPagerAdapter tabController;
	private String topBarKey = "";
	private boolean initialized = false;
	protected ViewPager viewPager = null;
	protected ArrayList<BaseListViewTabFragment2> tabFragments = new ArrayList<BaseListViewTabFragment2>();
	/**
	 * -1 means no tab is selected, and initPreviousIndex sets it.
	 */
	private int previousSelectedIndex = 0;
	/**
	 * Set by onStop and cleared by the next onResume.
	 */
	private boolean refocusPending = false;
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	
	/**
	 * Hides the current tab only when it differs from previousSelectedIndex. Because onStop resets
	 * the index to -1 first, any valid current tab is hidden there.
	 */
	public void onDeFocusCurrentTab(){
		if(tabFragments != null && tabStrip != null && tabStrip.getCurrentPosition() >= 0 && tabStrip.getCurrentPosition() < tabFragments.size()){
			if(tabFragments.get(getCurrentTabIndex()) != null){
				if(getCurrentTabIndex() != previousSelectedIndex){
					tabFragments.get(getCurrentTabIndex()).hideFragment2();
					LogUtil.logDebug(logTag, "onDeFocusCurrentTab " + getCurrentTabIndex());
				}else{
					LogUtil.logInfo(logTag, "onDeFocusCurrentTab diff previousSelectedIndex=" + previousSelectedIndex + ", current item=" + getCurrentTabIndex());
				}
			}else{
				LogUtil.logInfo(logTag, "onDeFocusCurrentTab mTabFragments is null!!");
			}
		}else{
			LogUtil.logInfo(logTag, "onDeFocusCurrentTab failed !!");
		}
	}
	public void onFocusCurrentTab(){
				// viewPager must be non-null before getCurrentTabIndex is called, since that
				// method dereferences it.
				if(tabFragments != null && viewPager != null && getCurrentTabIndex() >= 0 && getCurrentTabIndex() < tabFragments.size()){
					LogUtil.logDebug(logTag, "onFocusCurrentTab " + getCurrentTabIndex());
					tabFragments.get(getCurrentTabIndex()).showFragment2();
				}else{
					LogUtil.logInfo(logTag, "onFocusCurrentTab failed !!");
				}
	}
	public void initPreviousIndex(){
		// With -1, the next onPageSelected skips the hide step because -1 fails the bounds check,
		// and it shows the chosen tab even if that tab was shown before.
		previousSelectedIndex = -1;
	}
	
	@Override
	public void onPageSelected(int position) {
		LogUtil.logDebug(logTag, "onPageSelected previousSelectedIndex " + previousSelectedIndex);
		LogUtil.logDebug(logTag, "onPageSelected " + position + ", fragment size=" + tabFragments.size());
		// Example: moving from tab 1 to tab 2 calls hideFragment2 on tab 1 and then showFragment2
		// on tab 2.
		if(previousSelectedIndex >= 0 && previousSelectedIndex < tabFragments.size()){
			tabFragments.get(previousSelectedIndex).hideFragment2();
		}
		
		if(previousSelectedIndex != position){//self focus 방지
			tabFragments.get(position).showFragment2();
		}
		previousSelectedIndex = position;
	}
	
	protected void initTopBarController(){
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.logInfo("HomeFragment", "onResume");
		// Only the first resume after a stop changes focus; a pause followed by a resume leaves
		// the tabs as they are.
		if(refocusPending){
			if(!isHidden()){
				initTopBarController();
				onFocusCurrentTab();
				if(viewPager != null){
					// Records the shown tab so the next page change hides it.
					previousSelectedIndex = getCurrentTabIndex();
				}
			}else{
				onDeFocusCurrentTab();
			}			
			refocusPending = false;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		onStartTabChange();
	}
	
	private void onStartTabChange(){
	}
	
	protected void moveViewPagerTab(String key) {
	}

	protected void moveViewPagerTab(int index) {
		if(viewPager != null && index >= 0 && index < tabFragments.size()){
			// Shifts the current item by the gap between the target tab and the current real tab,
			// so an infinite adapter stays on its current cycle. Example: virtual item 103 at real
			// tab 3, moving to tab 1, gives 103 - 3 + 1 = 101.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - getCurrentTabIndex() + index);
		}
	}

	/** The tab index of the pager's current page; an InfinitePagerAdapter's virtual page is mapped to its real one. */
	protected int getCurrentTabIndex(){
		// Positions are mapped only when the real count is above zero; an empty infinite adapter
		// returns the raw item.
		if(viewPager.getAdapter() instanceof InfinitePagerAdapter && ((InfinitePagerAdapter) viewPager.getAdapter()).getRealCount() > 0){
			return ((InfinitePagerAdapter) viewPager.getAdapter()).toRealPosition(viewPager.getCurrentItem());
		}
		return viewPager.getCurrentItem();
	}

	public void onChangedViewPagerTab(String key) {
		// The String overload does nothing here, so key-based moves need a subclass override.
		moveViewPagerTab(key);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The index is reset before defocusing, so onDeFocusCurrentTab compares against -1 and
		// hides the current tab.
		initPreviousIndex();
		onDeFocusCurrentTab();
		refocusPending = true;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(tabStrip != null){
			tabStrip.setOnPageChangeListener(this);
		}
	}
	
}
