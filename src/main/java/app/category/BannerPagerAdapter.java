/*
 * Supplies banner pages to a ViewPager from a held list of BannerProduct items. With three or
 * fewer banners, instantiateItem, isViewFromObject and destroyItem handle pages directly: each
 * builds or removes a view made by a SwipeBannerProductRow, and the view itself is the page key.
 * With more banners, all three defer to BasePagerAdapter. bindBannerView fills a new or reused
 * view for one item, and setBanners replaces the data and calls notifyDataSetChanged.
 */
package app.category;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.v3.adapter.cell.row.SwipeBannerProductRow;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.util.ProductUtil;
import viewholder.CellViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 배너 플리핑용 어댑터
 *
 */
public class BannerPagerAdapter extends BasePagerAdapter {

    /**
     * The adapter's own list of banners, filled by setBanners and read by getCount and getItem;
     * its size picks which page path runs.
     */
    private final ArrayList<BannerProduct> banners = new ArrayList<>();
    
	public BannerPagerAdapter() {
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        
        // This uses the same three-or-fewer test as instantiateItem, because only on that path was
        // the object added straight into the pager as a View.
        if (getCount() <= 3){
            ViewPager pager = (ViewPager) container;
            pager.removeView((View)object);
        }else{
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        // 스크롤 할 배너가 없으면 광고영역 하나 그려줌
        if (getCount() <= 3) {
        
            BannerProduct object = banners.get(position);
            SwipeBannerProductRow rowModel = new SwipeBannerProductRow(-1);
            CellViewHolder view = rowModel.newView(
                container.getContext(),
                object,
                position,
                container
            );
            rowModel.updateView(view, object, position);
            ViewPager pager = (ViewPager) container;
            // Index 0 inserts the page first among the pager's children, and the returned view is
            // the key that isViewFromObject compares by identity.
            pager.addView(view.getView(), 0);
            return view.getView();
            
        } else{
        
            return super.instantiateItem(container, position);
            
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // 스크롤 할 배너가 없으면 광고영역 하나 그려줌
        if (getCount() <= 3) {
            return (view == object);
        } else{
            return super.isViewFromObject(view, object);
        }
    }

    @Override
    protected View bindBannerView(Object item, View currentView, ViewGroup container) {
        SwipeBannerProductRow rowModel = new SwipeBannerProductRow(-1);
        
        View view;
        CellViewHolder holder;
        // A null view means there is nothing to reuse, so a new one is inflated; otherwise the
        // existing view is wrapped in a fresh holder.
        if (currentView == null){
            holder = rowModel.newView(container.getContext(), (BannerProduct)item, -1, container);
            view = holder.getView();
        }else{
            holder = new SwipeBannerProductRow.SwipeBannerProductViewHolder(currentView);
            view = currentView;
        }

        if (item instanceof BannerProduct) {
            rowModel.updateView(holder, (BaseCellModel)item, ((BaseCellModel)item).getPosition());
        }

        return view;
        
    }
    
    public void setBanners(List<BannerProduct> banners) {
        // Clearing first makes the call a replacement rather than an append; a null list leaves
        // the adapter empty, with a count of 0.
        if(!this.banners.isEmpty()) {
            this.banners.clear();
        }
        if(banners != null) {
            this.banners.addAll(banners);
             for (BannerProduct model : this.banners) {
                // Each stored model is formatted once here, before any page binds it.
                ProductUtil.formatProduct(model);
            }
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    protected Object getItem(int pos) {
        return banners.get(pos);
    }

}
