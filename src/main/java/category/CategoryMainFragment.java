/*
 * Shows a category's main page as a RecyclerView of cells built from CategoryMainData fetched
 * through a URL template. setCategoryInfo must be called first; it drops the cached data and flags
 * a scroll to the top. Loads run through reloadWithSegment from onResume, loadData and SegEvent
 * posts on the default EventBus. That method adds the user's segment sort code to the request and
 * reuses the cached data when the code has not changed. Responses arrive in onChangedData, which
 * caches the data and passes its contents to setCellModels, while onFailedData drops the cache so
 * the next load requests again.
 */
package category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tablist.BaseListViewTabFragment2;
import app.category.CellAdapter;
import app.category.ListingPlayVideoAdapter;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.adapter.cell.row.CategoryBillboardRow;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.event.SegEvent;
import com.renvadex.deals.v3.fragment.TopTitleFragment;
import com.renvadex.deals.v3.model.CategoryMainData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.common.CategoryInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import listener.BackButtonListener;
import de.greenrobot.event.EventBus;
import viewholder.CellViewHolder;

/**
 * 카테고리 메인 화면
 */
public class CategoryMainFragment extends BaseListViewTabFragment2 {
    private CategoryInfo categoryInfo;

    private CategoryMainData categoryMainData;

    /**
     * Set by setCategoryInfo and cleared by the first adapter update after it, so only the first
     * list shown for a newly chosen category jumps to position 0.
     */
    private boolean scrollToTopOnLoad = false;

    private String categoryNo;
    private String categoryName;
    private BackButtonListener backListener;

    private TopTitleFragment topFragment;

    /**
     * Segment parameter of the last request or reuse; it changes when a request is sent, not when
     * the response arrives.
     */
    private String lastSegParam = "";


    private EventBus eventBus = EventBus.getDefault();

    public CategoryMainFragment() {
        super();
    }

    /**
     * Encodes with EUC-KR, turning a space into '+' and other unsafe characters into %XX bytes; it
     * logs and returns null if the charset is unsupported.
     */
    public static String urlEncode(String keyword) {
        String encodedKeyword;

        try {
            encodedKeyword = URLEncoder.encode(keyword, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            encodedKeyword = null;
            LogUtil.logException("CateogoryMainFragment", e);
        }
        return encodedKeyword;
    }

    /**
     * Chooses between a request and reuse of the cache. Example: with cached data and a last
     * parameter of "&segSortCd=A", code A reuses the cache through onChangedData, while code B or
     * no code sends a request; no code now and none before also reuses the cache.
     */
    private void reloadWithSegment() {

        String segCd = CustomizedDataManager.getInstance().getSegCd(getActivity());
        if (segCd != null) {
            segCd = "&segSortCd=" + segCd;
        }

        // After setCategoryInfo or a failed load the cache is null, so this path always requests.
        if (categoryMainData == null) {
            requestMainData(segCd);
            lastSegParam = segCd;
            return;
        }

        if (segCd != null) {
            if (lastSegParam == null) {
                requestMainData(segCd);
                lastSegParam = segCd;
            } else {
                if (lastSegParam.equals(segCd)) {
                    onChangedData(categoryMainData);
                    lastSegParam = segCd;
                } else {
                    requestMainData(segCd);
                    lastSegParam = segCd;
                }
            }
        } else {
            if (lastSegParam == null) {
                onChangedData(categoryMainData);
                lastSegParam = segCd;
            } else {
                requestMainData(segCd);
                lastSegParam = segCd;
            }
        }
    }

    /**
     * Example: a template "...?no={{dispCtgrNo}}" with category number 100 and segment code S
     * becomes "...?no=100&segSortCd=S".
     */
    private void requestMainData(String segParam) {
        // requestUrl is the inherited request URL field
        requestUrl = ShockingDealsApplication.getInstance().getPrefixArea().getCategoryMainPrefix();
        if (requestUrl.contains("{{dispCtgrNo}}")) {
            requestUrl = requestUrl.replace("{{dispCtgrNo}}", categoryInfo.getDispCtgrNo());

            // The name placeholder is only checked inside this branch, so a template without the
            // number placeholder keeps its name placeholder as is.
            if (requestUrl.contains("{{dispCtgrNm}}")) {
                String dcn = CategoryMainFragment.urlEncode(categoryInfo.getDispCtgrNm());
                requestUrl = requestUrl.replace("{{dispCtgrNm}}", dcn);
            }
        }

        if (segParam != null) {
            requestUrl = requestUrl + segParam;
        }

        this.requestDataWithProgress(requestUrl, CategoryMainData.class, true);
    }

    @Override
    protected void loadData() {
        reloadWithSegment();
    }

    /**
     * Needs categoryInfo; onResume sends this as the analytics screen name.
     */
    @Override
    protected String getViewLogName() {
        return "카테고리 : " + categoryInfo.getDispCtgrNm();
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.scrollToTopOnLoad = true;
        this.categoryInfo = categoryInfo;

        categoryNo = categoryInfo.getDispCtgrNo();
        categoryName = categoryInfo.getDispCtgrNm();

        // Clearing the cache makes the next reloadWithSegment request data for the new category
        // instead of showing the previous one's.
        categoryMainData = null;
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    protected void hideContent() {

    }

    @Override
    public void setCellModels(LinkedList<BaseCellModel> cellModels) {
        // List state updates at once, but the adapter update is posted to the root view's message
        // queue; without an adapter or root view only the fields change.
        this.cellModels = cellModels;
        this.updateListState(cellModels);

        if (this.cellAdapter != null && this.mRootView != null) {

            this.mRootView.post(new Runnable() {
                @Override
                public void run() {

                    // Reads the field when the post runs, so two quick calls both apply the latest
                    // list.
                    cellAdapter.setItems(CategoryMainFragment.this.cellModels);

                    if (scrollToTopOnLoad) {
                        scrollToTopOnLoad = false;

                        CategoryMainFragment.this.recyclerView.scrollToPosition(0);
                    }
                }
            });

        }
    }

    @Override
    protected void onFragmentShown() {

    }

    @Override
    protected void onChangedData(BaseModel model) {
        super.onChangedData(model);

        if (model == null) {
            return;
        }

        if (model instanceof CategoryMainData) {
            final CategoryMainData categoryMainData = (CategoryMainData) model;
            // If the cell at adapter position 0 is a billboard row, its view is removed from the
            // RecyclerView before the new data is applied; when that position is not laid out, the
            // lookup returns null and the instanceof test fails.
            if (this.recyclerView != null) {

                try {
                    CellViewHolder cellView = (CellViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
                    if (cellView instanceof CategoryBillboardRow.BillboardViewHolder) {
                        recyclerView.removeView(cellView.getCellView());
                    }
                } catch (Exception e) {
                    LogUtil.logException("CateogoryMainFragment", e);
                }
            }


            // Cached so reloadWithSegment can reuse it while the segment code stays the same.
            this.categoryMainData = categoryMainData;
            LogUtil.logDebug("CategoryMainData", "" + categoryMainData.getContents().size());
            this.setCellModels(categoryMainData.getContents());

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.layout_category_main, container, false);

        topFragment = new TopTitleFragment();
        addFragment(topFragment, R.id.fl_category_top_contain, true, getChildFragmentManager());

        backListener = new BackButtonListener() {
            public void onClickBackButton() {
                // Title bar back taps go to the activity's own back handling.
                getActivity().onBackPressed();
            }
        };

        topFragment.setBackListener(backListener);


        recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_category);
        recyclerView.setHasFixedSize(true);

        cellAdapter = new ListingPlayVideoAdapter();
        recyclerView.setAdapter(cellAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Its return value is ignored; this method returns its own root view.
        super.onCreateView(inflater, container, savedInstanceState);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topFragment != null) {
            // The title follows whatever category setCategoryInfo stored last.
            topFragment.setTitle(categoryInfo.getDispCtgrNm());
        }

        // Runs on every resume; with cached data and an unchanged segment code the list is rebuilt
        // from the cache without a request.
        reloadWithSegment();

        this.sendGoogleAnalyticsViewLog(this.getViewLogName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lasts from onCreate to onDetach, so SegEvent posts reach onEvent only in
        // that span.
        eventBus.register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        eventBus.unregister(this);
    }

    public void onEvent(SegEvent segEvent) {
        // Requests only if the cache is empty or the segment code changed.
        this.loadData();
    }

    public String getCategoryNo() {
        return categoryNo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    protected void onFailedData(BaseModel model) {
        super.onFailedData(model);
        // With no cache, the next load requests again even when the segment code is unchanged.
        categoryMainData = null;
    }
}
