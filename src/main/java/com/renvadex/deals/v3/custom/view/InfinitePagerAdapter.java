/*
 * Wraps another PagerAdapter so a ViewPager can page through many virtual positions that cycle
 * over the wrapped adapter's pages. Calls that take a position (title, instantiate, destroy) first
 * map it to a real page with toRealPosition and then go to the delegate. The other calls pass
 * straight through, except page width, which comes from a field.
 */
package com.renvadex.deals.v3.custom.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.renvadex.deals.util.LogUtil;

public class InfinitePagerAdapter extends PagerAdapter {
    private PagerAdapter delegate;
    private boolean infinite = true;
    /**
     * Width of each page as a fraction of the pager; getPageWidth returns it for every position,
     * so at 1 each page fills the pager.
     */
    private float pageWidth = 1f;

    public InfinitePagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        if (infinite) {
            // When infinite, this is a fixed count of 3000 virtual pages, or none if the delegate
            // holds no pages.
            return delegate.getCount() > 0 ? 3000 : 0;
        } else {
            return delegate.getCount();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no real pages the delegate is not asked, and the title is an empty string.
        if (getRealCount() > 0) {
            int realPosition = toRealPosition(position);
            return delegate.getPageTitle(realPosition);
        } else {
            return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Several virtual positions reach the same real page; with 4 real pages, positions 2, 6
        // and 1502 all instantiate page 2.
        int realPosition = toRealPosition(position);
        return delegate.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = toRealPosition(position);
        delegate.destroyItem(container, realPosition, object);
    }


    public int getRealCount() {

        if (infinite) {
            return delegate.getCount();
        } else {
            int realCount = delegate.getCount();

            // 실제 개수가 1 또는 2이면 1로 취급한다.
            return (realCount == 1 || realCount == 2) ? 1 : realCount;
        }
    }

    public int toRealPosition(int position) {

        if (infinite) {
            int realCount = getRealCount();
            // Modulo wraps the virtual position onto the real pages, e.g. 1502 % 4 = 2; the
            // realCount check keeps an empty delegate from causing a division by zero and yields 0
            // instead.
            int realPosition = realCount > 0 ? position % realCount : 0;
            return realPosition;
        } else {
            return position;
        }
    }

    /* --------------------------- 이하는 모두 delegation method -----------------------------*/
    @Override
    public int getItemPosition(Object object) {
        // Forwarded without mapping, so the delegate's answer reaches the pager as it is.
        return delegate.getItemPosition(object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {
        delegate.finishUpdate(arg0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        delegate.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Exceptions from the delegate's startUpdate are logged and swallowed, so the pager's
        // update goes on.
        try {
            delegate.startUpdate(container);
        } catch (Exception e) {
            LogUtil.logException("InfinitePagerAdapter", e);
        }
    }
}
