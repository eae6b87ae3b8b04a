/*
 * Makes a pager adapter recycle views: destroyed pages go into a queue, and the next page to be
 * instantiated takes the oldest one. The subclass therefore only binds data into a view that may
 * be reused.
 */
package app.category;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;

/**
 * PagerAdapter whose pages are views bound by the subclass; a destroyed page's view is kept and
 * handed back to bindBannerView for the next page.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    private final LinkedList<View> recycledViews = new LinkedList<>();

    @Override
    public abstract int getCount();

    protected abstract Object getItem(int position);

    protected abstract View bindBannerView(Object item, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null while the queue is empty, so bindBannerView must build a fresh view
        // when convertView is null.
        View convertView = recycledViews.poll();
        View view = bindBannerView(getItem(position), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view stays in the queue until a later page takes it or clear is called.
        recycledViews.add(view);
    }

    /** Drops the kept page views. */
    public void clear() {
        recycledViews.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
