/*
 * Builds the category billboard cell. A BillboardViewHolder puts a BillBannerAdapter, wrapped in
 * an InfinitePagerAdapter, into the pager and indicator, sizes the pager from the screen width,
 * and wires the side arrows to step pages. The row keeps the last bound CategoryBillBanner in one
 * field that every holder it creates shares. updateView replaces the adapters only when a
 * different model instance arrives and resets the current adapter otherwise. It then scans the
 * products for the my-price case until the banner's flag is set.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.custom.view.IconPageIndicator;
import com.renvadex.deals.v3.custom.view.InfinitePagerAdapter;
import com.renvadex.deals.v3.custom.view.InfiniteViewPager;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.banner.CategoryBillBanner;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.util.ScreenUtil;

import category.BillBannerAdapter;
import viewholder.CellViewHolder;
import app.web.ScreenSize;

import java.util.LinkedList;

public class CategoryBillboardRow extends CellRow {
    /**
     * Model last passed to newView or updateView. It is compared by reference, so an equal but
     * distinct instance still triggers a rebuild.
     */
    private CategoryBillBanner banner;

    public class BillboardViewHolder extends CellViewHolder {
        private InfiniteViewPager viewPager; /**< 빌보드 배너 좌우 스크롤*/
        private IconPageIndicator indicator = null; /**< 인디케이터*/

        private BillBannerAdapter bannerAdapter; /**< 빌보드 배너 어댑터*/
        private PagerAdapter pagerAdapter; /** 빌보드 배너 영역 무한반복용 어댑터*/

        /**
         * @fn BillboardViewHolder(View view, CategoryBillBanner banner)
         * @brief 생성자
         */
        public BillboardViewHolder (View view, CategoryBillBanner banner) {
            super(view);

            //빌보드 배너 설정
            viewPager = (InfiniteViewPager) view.findViewById(R.id.vp_category_billboard);
            bannerAdapter = new BillBannerAdapter();
            bannerAdapter.setItems(banner.getCtgrBillBannerList());
            // The pager gets the wrapping adapter, and the inner BillBannerAdapter stays on the
            // holder so updateView can reset, refresh or replace it.
            viewPager.setAdapter((pagerAdapter = new InfinitePagerAdapter(bannerAdapter)));

            //인디케이터 설정
            indicator = (IconPageIndicator) view.findViewById(R.id.indicator);
            indicator.setViewPager(viewPager);

            //디멘션 설정
            int size = 0;
            if (ScreenUtil.isLargeScreen(getView().getContext())){
                int margin = 10;
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getView().getResources().getDisplayMetrics ());
                // Half the width left after two 10 dp margins, plus 106 dp. Example at density 2
                // and a 1080 px width: (1080 − 40) × 0.5 = 520, plus 212 gives 732 px.
                size = (int) ((ScreenSize.getInstance().getWidth() - (margin * 2)) * 0.5f);

                int padding = 106;
                padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getView().getResources().getDisplayMetrics ());
                size = size + padding;
            } else {
                int marginLeft = 10;
                marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, getView().getResources().getDisplayMetrics ());
                // Example at density 2 and a 1080 px width: (1080 − 40) × 0.81875 = 851.5,
                // truncated to 851 px.
                size = (int) ((ScreenSize.getInstance().getWidth() - (marginLeft * 2)) * 0.81875f);
            }
            // Writes into the params the inflated layout already holds; no new params object is
            // created.
            viewPager.getLayoutParams().height = size;

            view.findViewById (R.id.iv_left).setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Moves one page back with smooth scrolling off; the right arrow below does
                    // the same one page forward.
                    viewPager.setCurrentItem (viewPager.getCurrentItem () - 1, false);
                }
            });

            view.findViewById (R.id.iv_right).setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    viewPager.setCurrentItem (viewPager.getCurrentItem () + 1, false);
                }
            });
        }
    }

    public CategoryBillboardRow (final int id) {
        super(id);
    }

    @Override
    public CellViewHolder newView(Context baseContext, BaseCellModel baseCellModel, int resourceId, ViewGroup parentView) {
        View main = LayoutInflater.from(baseContext).inflate(R.layout.layout_category_billboard_row, parentView, false);

        CategoryBillBanner banner = (CategoryBillBanner) baseCellModel;
        BillboardViewHolder viewHolder = new BillboardViewHolder(main, banner);
        this.banner = banner;
        return viewHolder;
    }

    @Override
    public void updateView(CellViewHolder viewHolder, BaseCellModel baseCellModel, int i) {
        if(viewHolder instanceof BillboardViewHolder) {
            BillboardViewHolder vh = (BillboardViewHolder) viewHolder;
            CategoryBillBanner banner = (CategoryBillBanner) baseCellModel;
            // A different model instance replaces the whole adapter chain: the old adapter is
            // cleared, a new one is filled and wrapped, and both the pager adapter and the
            // indicator are notified.
            if(this.banner != banner) {
                vh.bannerAdapter.clear();
                vh.bannerAdapter = new BillBannerAdapter();
                vh.bannerAdapter.setItems (banner.getCtgrBillBannerList());
                vh.pagerAdapter = new InfinitePagerAdapter(vh.bannerAdapter);
                vh.viewPager.setAdapter(vh.pagerAdapter);
                vh.pagerAdapter.notifyDataSetChanged();
                vh.indicator.notifyDataSetChanged();
                this.banner = banner;
            } else {
                // Same model instance: the adapters are kept and only reset.
                vh.bannerAdapter.reset();
            }
            // The scan runs only while the banner's my-price flag is unset, so it stops happening
            // on later binds once the flag is set.
            if(!banner.isMyPriceUdate()) {
                LinkedList<BannerProduct> bannerProducts = banner.getCtgrBillBannerList();
                // Starts true, so an empty list leaves it true and finishUpdate is skipped.
                boolean isUpdate = true;

                for(int idx = 0; idx<bannerProducts.size(); idx++) {

                    BaseProduct baseProduct = bannerProducts.get(idx).getBannerProduct();

                    // The loop stops at the first index where banner.isUpdate returns true.
                    isUpdate = banner.isUpdate(idx);
                    if(isUpdate) {
                        break;
                    } else {
                        if(baseProduct.isMyPrice()) {
                            // Setting the flag does not end the loop. Example: three products,
                            // none flagged by isUpdate, product 1 is my-price: the flag is set,
                            // page 1 is refreshed, index 2 is still checked, then finishUpdate
                            // runs.
                            banner.setIsMyPriceUdate(true);
                            vh.bannerAdapter.refreshItem(vh.viewPager, idx);
                        }
                    }
                }

                // False here only when the loop reached the end without a break.
                if(!isUpdate) {
                    vh.bannerAdapter.finishUpdate(vh.viewPager);
                }
            }
        }
    }
}
