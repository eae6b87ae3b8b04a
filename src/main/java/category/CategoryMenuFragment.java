/*
 * Shows the category menu as a two-column grid whose items come from the application's preloaded
 * category areas, plus an optional banner and a HomeTopFragment title bar. Taps go to the
 * OnCategoryClickListener. That listener may be set before or after the view exists, because
 * setCategoryClickListener and onCreateView both pass it to the adapter. onResume reloads the
 * category areas into the adapter on every resume.
 */
package category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v3.fragment.HomeTopFragment;
import com.renvadex.deals.v3.model.PreloadData;
import com.renvadex.deals.v3.model.cell.banner.BaseBanner;
import com.renvadex.deals.v3.model.cell.banner.CategoryPlanBanner;
import com.renvadex.deals.v3.model.cell.banner.LineBanner;
import com.renvadex.deals.v3.model.cell.banner.PlanBanner;
import com.renvadex.deals.v3.model.common.CategoryInfo;

import app.category.CategoryMenuAdapter;
import app.category2.DividerItemDecoration;

public class CategoryMenuFragment extends BaseFragment {
    private RecyclerView menuRecycler;
    private CategoryMenuAdapter menuAdapter;
    private OnCategoryClickListener categoryClickListener;
    private BaseBanner banner;

    public CategoryMenuFragment() {
        super();
        // The instance is kept across activity recreation, but its views are still rebuilt in
        // onCreateView.
        setRetainInstance(true);
    }


    /**
     * Builds the banner from the preloaded category banner area; a missing preload, area or link
     * type returns without giving the adapter a banner.
     */
    private void loadCategoryBanner() {
        String linkType;
        ShockingDealsApplication shockingDealsApplication = ShockingDealsApplication.getInstance();

        PreloadData preloadData = shockingDealsApplication.getPreloadData();
        if (preloadData == null) {
            return;
        }

        PreloadData.CategoryBannerArea categoryBannerArea = preloadData.getCategoryBannerArea();
        if (null == categoryBannerArea) return;

        linkType = categoryBannerArea.getLinkType();

        if (null == linkType) return;

        // Reset before choosing, so an unknown link type returns at the check below instead of
        // refilling and re-adding a banner built by an earlier call.
        banner = null;
        // "webView" gives a line banner and "plan" a plan banner that carries the plan display
        // number.
        if ("webView".equals(linkType)) {
            banner = new LineBanner();

        } else if ("plan".equals(linkType)) {
            banner = new CategoryPlanBanner();
            ((PlanBanner) banner).setPlnDispNo(categoryBannerArea.getPlnDispNo());
        }

        if (null == banner) return;

        banner.setDispObjLnkUrl(categoryBannerArea.getDispObjLnkUrl());
        banner.setLnkBnnrImgUrl(categoryBannerArea.getLnkBnnrImgUrl());

        menuAdapter.setBanner(banner);
    }

    public void setCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;

        // Before onCreateView there is no adapter; onCreateView passes the stored listener to it
        // then.
        if (menuAdapter != null) {
            menuAdapter.setItemListener(listener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.category_menu_fragment_layout, container, false);

        menuRecycler = (RecyclerView) mRootView.findViewById(R.id.rcv_menu);

        menuRecycler.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        menuRecycler.setLayoutManager(layoutManager);

        menuAdapter = new CategoryMenuAdapter();
        menuAdapter.setItemListener(categoryClickListener);
        // Runs on the new adapter before the adapter is attached to the RecyclerView.
        loadCategoryBanner();
        menuRecycler.setAdapter(menuAdapter);

        // Header, footer and banner rows span both columns, and every other position takes one, so
        // categories sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (menuAdapter.isHeaderPosition(position) ||
                        menuAdapter.isFooterPosition(position) ||
                        menuAdapter.isBannerPosition(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }

            }
        });

        menuRecycler.addItemDecoration(new DividerItemDecoration(getActivity()));

        HomeTopFragment homeTopFragment = new HomeTopFragment();
        homeTopFragment.showBackButton();
        addFragment(homeTopFragment, R.id.fl_category_menu_top, true, getChildFragmentManager());

        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtil.logInfo("CategoryMenuFragment", "onHiddenChanged "+hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens before the view has created the adapter or while preload data is
        // missing; otherwise the areas are replaced and the whole list is redrawn.
        if (menuAdapter != null) {
            ShockingDealsApplication app = ShockingDealsApplication.getInstance();
            if (app != null && app.getPreloadData() != null) {
                menuAdapter.setCategoryAreas(app.getPreloadData().getCategoryAreaList());
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.logInfo("CategoryMenuFragment", "onStart ");

    }

    /**
     * Implemented by CategoryFragment, which opens the main screen for the tapped category.
     */
    public interface OnCategoryClickListener {
        public void onCategoryClick(CategoryInfo item);
    }
}
