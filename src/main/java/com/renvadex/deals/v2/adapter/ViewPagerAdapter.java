package com.renvadex.deals.v2.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.l_2;
import androidx.fragment.app.q_2;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.fragment.BaseListViewTabFragment;

import java.util.ArrayList;

public class ViewPagerAdapter extends q_2 implements ViewPager.OnPageChangeListener {

	private ArrayList<BaseListViewTabFragment> fragments;
	private int currentPosition = 0;
	private String currentTitle = "";

	private l_2 fragmentManager;
	
	/**
	 * Fragments come from the caller's list. The list is shared, not copied.
	 */
	public ViewPagerAdapter(l_2 fm,
			ArrayList<BaseListViewTabFragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	/**
	 * Assumes the container is a ViewPager and the object is a View.
	 */
	@Override
	public void a(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void q(ViewGroup container, int position, Object object) {
		// Exceptions from the super call are logged, never thrown.
		try {
			super.q(container, position, object);
		} catch (Exception e) {
			LogUtil.logException("ViewPagerAdapter", e);
		}

	}

	/**
	 * The page count is always the size of the current fragment list.
	 */
	@Override
	public int e() {
		return fragments.size();
	}

	@Override
	public int f(Object object) {
		return super.f(object);
	}

	@Override
	public BaseListViewTabFragment v(int position) {
		// Calls onHiddenChanged(false) each time a fragment is fetched.
		BaseListViewTabFragment fragment = fragments.get(position);
		fragment.onHiddenChanged(false);
		return fragment;
	}
	
	@Override
	public CharSequence g(int position) {
		return fragments.get(position).getScreenName();
	}

	@Override
	public Object j(ViewGroup container, int position) {
		return super.j(container, position);
	}

	@Override
	public long w(int position) {
		return super.w(position);
	}

	@Override
	public void p(View container, int position, Object object) {
		super.p(container, position, object);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Caches the selected index and its screen name. Both go stale if setFragments swaps in a
	 * shorter list.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		currentTitle = fragments.get(position).getScreenName();
	}
	
	/**
	 * Replaces the whole list, then calls l().
	 */
	public void setFragments(ArrayList<BaseListViewTabFragment> fragments) {
		this.fragments = fragments;
		l();
	}

}
