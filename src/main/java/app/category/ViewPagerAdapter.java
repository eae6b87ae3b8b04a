/*
 * Serves a fixed list of pre-built BaseListViewTabFragment2 tabs to a ViewPager through
 * FragmentStatePagerAdapter and takes page titles from each tab's info. The list is the caller's
 * own, held without copying.
 */
package app.category;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.tablist.BaseListViewTabFragment2;
import com.renvadex.deals.util.LogUtil;

import java.util.ArrayList;

/**
 * viewpager Adapter.
 * viewpager 사용을 위한 PagerAdapter 의 Adapter
 * 
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<BaseListViewTabFragment2> fragments = new ArrayList<BaseListViewTabFragment2>();
	private FragmentManager fragmentManager; 
	public ViewPagerAdapter(FragmentManager fm, ArrayList<BaseListViewTabFragment2> f) {
		super(fm);
		this.fragmentManager = fm;
		 fragments = f;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// Exceptions from the base update bookkeeping are logged and swallowed, so they do not
		// propagate out of the pager; setPrimaryItem does the same.
		try {	
		super.startUpdate(container);
		}  catch (Exception e) {
			LogUtil.logException(ViewPagerAdapter.class.getSimpleName(), e);
		}
	}
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		try {	
		super.setPrimaryItem(container, position, object);
		}  catch (Exception e) {
			LogUtil.logException(ViewPagerAdapter.class.getSimpleName(), e);
		}
	}
	@Override
	public BaseListViewTabFragment2 getItem(int i) {
		BaseListViewTabFragment2 fragment = fragments.get(i);
		// Whenever the pager asks for a page, the stored fragment is told it is not hidden before
		// it is returned.
		fragment.onHiddenChanged(false);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
		// recreates them all.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTabInfo().getText();
	}
}
