/*
 * Builds a new ImageView for a billboard item each time a page is instantiated and never reuses
 * views. Because getItemPosition answers POSITION_NONE, every notifyDataSetChanged, whether from
 * setItems or refresh, makes the pager drop all pages and rebuild them from the current list.
 */
package app.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.renvadex.deals.R;
import com.renvadex.deals.v3.model.cell.banner.BillBanner;
import com.renvadex.deals.v3.model.cell.banner.BillboardBanner;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;

import java.util.LinkedList;

/**
 * Pages of the billboard pager: each page is the banner image of one billboard item, and a tap
 * opens that banner.
 */
public class BillboardData extends PagerAdapter {

    private LinkedList<BillboardBanner.BillBoardItem> items = new LinkedList<>();

    public void setItems(LinkedList<BillboardBanner.BillBoardItem> items) {
        this.items = items != null ? items : new LinkedList<BillboardBanner.BillBoardItem>();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this the pager would keep its old pages after a data change; refresh relies on
        // it to redraw pages even when the list is unchanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BillBanner banner = items.get(position).getBillBanner();
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An item with no banner still gets a page, blank and not clickable, so the number of
        // pages stays equal to the number of items.
        if (banner != null) {
            imageView.setContentDescription(banner.getDispObjNm());
            BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(container.getContext(), banner.getLnkBnnrImgUrl(), imageView);
            request.setResId(R.drawable.thum_loading_1);
            BranchImageLoader.getInstance().loadImage(request);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported to GaClickUtil before the banner acts on it.
                    GaClickUtil.onClick(v);
                    banner.onClickCell(v.getContext());
                }
            });
        }
        // The view is added to the container and returned as the page key, which isViewFromObject
        // compares by identity.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
