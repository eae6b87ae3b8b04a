/*
 * Supplies a list of tab fragments to a ViewPager through FragmentPagerAdapter, and listens for
 * page changes to record the selected index and its screen name. Page titles also come from each
 * fragment's getScreenName. getItemId uses the fragment's hashCode, and FragmentPagerAdapter
 * builds its fragment tag from this id, so each fragment object gets its own tag. After
 * setFragments, getItemPosition returns POSITION_NONE for fragments no longer in the list, so the
 * pager drops their pages when notifyDataSetChanged runs.
 */
package com.renvadex.deals.v2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.BaseListViewTabFragment;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private ArrayList<BaseListViewTabFragment> fragments;
	private int currentPosition = 0;
	private String currentTitle = "";

	private FragmentManager fragmentManager;
	
	public ViewPagerAdapter(FragmentManager fm,
			ArrayList<BaseListViewTabFragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		try {
			// Any exception from the base class while it switches the primary fragment is logged
			// and swallowed, so the page still shows.
			super.setPrimaryItem(container, position, object);
		} catch (Exception e) {
			LogUtil.logException("ViewPagerAdapter", e);
		}

	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// indexOf uses equals, so a fragment that is still in the list keeps its page at its new
		// index.
		int index = fragments.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public BaseListViewTabFragment getItem(int position) {
		BaseListViewTabFragment fragment = fragments.get(position);
		// Marks the fragment as shown before handing it over; FragmentPagerAdapter calls getItem
		// only when no fragment with this item's tag exists yet.
		fragment.onHiddenChanged(false);
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getScreenName();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public long getItemId(int position) {
		// The id depends on the fragment object rather than its index, so moving a fragment to
		// another index keeps its tag.
		return fragments.get(position).hashCode();
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Called with the new index; the title is read from the fragment now at that index in the
		// current list.
		currentPosition = position;
		currentTitle = fragments.get(position).getScreenName();
	}
	
	/**
	 * Replaces the whole list, then calls notifyDataSetChanged().
	 */
	public void setFragments(ArrayList<BaseListViewTabFragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

}
