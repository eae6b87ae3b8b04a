/*
 * Shows one search's results as a scrolling list of header rows, product cells and footer cells,
 * with a filter drawer and paging. setQuery and the filter menu write the search state into
 * SearchFilterManager under this fragment's hashCode(). loadFirstPage and loadNextPage build
 * request URLs from that state. apiCallback turns each response into cells: a SearchResultData
 * rebuilds the whole list and the floating header bar, and a SearchResultMoreData appends one more
 * page. Cell clicks, filter-menu events and drawer events lead back into reload(), toggleDrawer()
 * or the host's SearchResultListener, and loadingMore is cleared only inside apiCallback.
 */
package com.renvadex.deals.v3.fragment.search;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.activity.SearchV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.adapter.cell.row.SearchCtgrNaviRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchFilterRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchRelatedRow;
import com.renvadex.deals.v3.adapter.cell.row.SearchSegRow;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.SearchResultMoreData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.SearchCellCtgrNavi;
import com.renvadex.deals.v3.model.cell.SearchCellDepartFilter;
import com.renvadex.deals.v3.model.cell.SearchCellFilter;
import com.renvadex.deals.v3.model.cell.SearchCellRelatedStr;
import com.renvadex.deals.v3.model.cell.SearchCellSeg;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.model.cell.product.PowerLink;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.ViewUtils;
import com.renvadex.deals.v3.util.StringUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import deals.accesslog.AccessLogManager;
import app.category.CellAdapter;
import app.tablist.BaseListViewTabFragment2;
import app.search.filter.SearchFilterManager;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

import viewholder.CellViewHolder;

/**
 * class SearchResultFragment
 * 검색 > 검색 결과
 */
public class SearchResultFragment extends BaseListViewTabFragment2 {
    private static final String TAG = "SearchResultFragment";

    /**
     * Hold trimmed copies of what setQuery received; the filter menu's reset and loadNextPage read
     * them back.
     */
    protected String query;
    protected String categoryNo;

    /**
     * Holds the category-navigation and filter rows that renderHeaderRows rebuilds for each first
     * page; onListScrolled shows it only once the list reaches headerCount.
     */
    private LinearLayout topFloatingLayout;     // top float view..
    private LinearLayout listingCountLayout;
    private TextView currentCountView;          // 현재 인덱스.
    private TextView totalCountView;            // 총 검색 갯수.
    private LinearLayout emptyLayout;
    /**
     * Taken from the host activity in setupFilterMenu; for any other host it stays null, and
     * toggleDrawer then does nothing.
     */
    private DrawerLayout drawerLayout;          // 상품 필터 드로워
    private FrameLayout drawerContainer;
    private SearchFilterMenu filterMenu;
    /**
     * Set by the host through setListener; the drawer callbacks skip it when null.
     */
    private SearchResultListener listener;      // 콜백 리스너

    private int totalItems = 0;                 // 총 아이템수.
    private boolean loadingMore = false;        // 페이징 중복 방지용 플랙.
    /**
     * Reset to 1 by each first-page response and advanced only when a next page arrives with
     * contents; once it equals totalPages the held footers are appended.
     */
    private int currentPage = 1;                // 현재 페이지 번호
    /**
     * Starts at 2 but is overwritten from totCntInfo on each first page, or set to 0 when that
     * info is missing or not numeric.
     */
    private int totalPages = 2;                 // 최대(마지막) 페이지 번호
    /**
     * Running number that applyViewTypeAndIndex gives to each CommonProduct; renderResults resets
     * it to 0 and appended pages continue from where the last page stopped.
     */
    private int productIndex = 0;


    /**
     * Sent as the viewType parameter on every first-page request after the first, and copied onto
     * each product so getSpanSize can give grid products half a row.
     */
    private String viewType = "list";       // 리스트 타입. [list][grid]
    /**
     * True until loadFirstPage builds its first non-blank URL; that one request carries no
     * viewType parameter.
     */
    private boolean firstLoad = true;

    /**
     * Footer cells of a multi-page first response, held back until the last page is appended;
     * setQuery clears and drops them.
     */
    private LinkedList<BaseCellModel> footers = null;
    /**
     * Counts header cells placed before the products in renderResults; only the related-keyword
     * row increments it, so it is 0 or 1.
     */
    private int headerCount = 0;

    /**
     * Copied from the inherited scroll positions on every onListScrolled call.
     */
    int lastFirstVisibleItem = -1;
    int lastVisibleItemCount = -1;

    @Override
    protected String getViewLogName() {
        return null;
    }

    /**
     * Does nothing; the list is filled through renderResults and appendCells.
     */
    @Override
    public void setCellModels(LinkedList<BaseCellModel> models) {

    }

    /**
     * 캐시 설정
     */
    public void setCacheOffset(int cacheOffset) {
        // Creates the SearchFilterManager entry keyed by this fragment's hashCode(), the same key
        // used for keywords, URL building, response data and teardown.
        SearchFilterManager.getInstance().createFilterSet(hashCode(), cacheOffset);
    }

    public void clearCache() {
        // Drops that entry; onDestroyView does the same.
        SearchFilterManager.getInstance().destroyFilterSet(hashCode());
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }


    /**
     * Implemented by the host to learn when the filter drawer opens or closes and when a link-type
     * cell is clicked.
     */
    public interface SearchResultListener {

        void onDrawerToggled(boolean opened);

        void onLinkClicked(String url);
    }

    /**
     * Requests page 1 again without the newFlag parameter; most click and filter events end here.
     */
    public void reload() {
        loadFirstPage(false);
    }

    /**
     * Hides the listing count bar; any exception is logged instead of thrown.
     */
    private Runnable hideCountTask = new Runnable() {
        @Override
        public void run() {

            try {
                listingCountLayout.setVisibility(View.GONE);

            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }
    };


    /**
     * Receives clicks from list cells and from the header holders built in renderResults and
     * renderHeaderRows, dispatching first on clickEvent.type and then on the id.
     */
    private CellAdapter.OnCellClickListener cellClickListener = new CellAdapter.OnCellClickListener() {

        @Override
        public void onCellClick(CellAdapter.CellClickEvent clickEvent, int id, int index) {
            try {
                if (clickEvent != null) {
                    switch (clickEvent.type) {
                        // For these two event types, id 1 reloads, id 2 opens or closes the filter
                        // drawer and id 3 switches the view type.
                        case 61:
                        case 65:
                            switch (id) {

                                case 1:
                                    reload();
                                    break;

                                case 2:
                                    toggleDrawer();
                                    break;

                                case 3:
                                    // Example: a value of grid is sent as &viewType=grid on the
                                    // reload, written onto the response in renderHeaderRows and
                                    // then onto every product, so getSpanSize gives each product 1
                                    // of 2 spans and they pair up two per row.
                                    viewType = clickEvent.value;
                                    reload();
                                    if (recyclerView != null) {
                                        recyclerView.stopScroll();
                                    }
                                    if (listingCountLayout != null) {
                                        listingCountLayout.setVisibility(View.GONE);
                                    }
                                    break;

                            }


                            break;

                        case 67:
                            // The department tab is selected first, whichever id arrives.
                            filterMenu.selectDepartmentTab();
                            if (id == 1) {
                                reload();
                            } else if (id == 2) {
                                toggleDrawer();
                            }
                            break;

                        case 62:
                            // Passes the event value to the host; any exception here is caught by
                            // the outer handler.
                            listener.onLinkClicked(clickEvent.value);
                            break;

                        case 64:
                            if (StringUtil.isNotBlank(clickEvent.value)) {
                                // The value becomes the category number with an empty query,
                                // replacing the keyword state in SearchFilterManager before the
                                // reload; blank values are ignored.
                                setQuery("", clickEvent.value);
                                reload();
                            }
                            break;

                        case 71:
                            try {
                                // Same forwarding as the other link type, with its own catch so a
                                // failure is logged here.
                                listener.onLinkClicked(clickEvent.value);
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                            break;
                    }
                } else {
                    LogUtil.logInfo(TAG, "Invalid onClickCell RowHolder");
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

		@Override
		public void onLoadMore() {
			// Drops the call while a page is in flight. If loadNextPage finds no further page, the
			// flag stays set until the next response clears it.
			if (loadingMore) {
				return;
			}
			loadingMore = true;
			loadNextPage();
		}

    };

    /**
     * Serves both first-page and next-page requests; the model class passed with the request
     * decides which branch handles the response.
     */
    private ApiController.ApiListener apiCallback = new ApiController.ApiListener() {

        @Override
        public void onError(String requestUrl, Exception e, Class<? extends BaseModel> dataType) {
            // The indicator is hidden outside the try, so it closes even if the rest fails.
            hideLoadingIndicator();

            try {
                // A failed first page clears the list and the floating headers; a failed next page
                // leaves the shown results in place.
                if (!loadingMore) {
                    resetList();
                    if (topFloatingLayout != null) {
                        topFloatingLayout.removeAllViews();
                    }
                }

                loadingMore = false;

                ErrorMessageData errorMessageData = new ErrorMessageData();
                errorMessageData.setException(e);
                errorMessageData.setRequestApiUrl(requestUrl);
                errorMessageData.setDataTypeClass(dataType);

                // Only the message text is reported, wrapped in a new Throwable.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(e.getMessage()));
            } catch (Exception e2) {
                LogUtil.logException(TAG, e2);
            }

        }


        @Override
        public void onSuccess(String requestUrl, String response, Class<? extends BaseModel> dataType) {
            try {
                // The parser follows dataType, so this same callback yields SearchResultData for
                // page 1 and SearchResultMoreData for later pages.
                BaseModel model = getApiClient().fromJson(response, dataType);
                model.setRequestApiUrl(requestUrl);

                if (model instanceof SearchResultData) {        //첫페이지 호출.
                    SearchResultData resultData = (SearchResultData) model;
                    // Tags the data with this fragment's key before handing it to
                    // SearchFilterManager, so it lands in the same filter set.
                    resultData.dataKey = SearchResultFragment.this.hashCode();
                    SearchFilterManager.getInstance().setData(resultData);

                    try {
                        if (resultData.getTotCntInfo() != null) {
                            // Both totals arrive as strings; a non-numeric value throws and the
                            // catch below sets both to 0.
                            totalPages = Integer.valueOf(resultData.getTotCntInfo().totPages);
                            totalItems = Integer.valueOf(resultData.getTotCntInfo().totItems);
                        } else {
                            totalPages = 0;
                            totalItems = 0;
                        }

                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                        totalPages = 0;
                        totalItems = 0;
                    }

                    // A new first page restarts paging and clears loadingMore, even if a next-page
                    // request was still pending.
                    currentPage = 1;
                    loadingMore = false;

                    // With zero hits on a newFlag request, filter and sort info are dropped, so
                    // neither the filter row nor the sort row is built and the drawer is closed
                    // below.
                    if (totalItems == 0 && requestUrl.contains("&newFlag=1")) {
                        resultData.filter = null;
                        resultData.segSortInfo = null;
                    }

                    // Runs before renderResults and writes the current viewType into resultData,
                    // which renderResults then reads back.
                    renderHeaderRows(resultData);

                    if (filterMenu != null) {
                        filterMenu.setData(resultData);
                    }

                    // Closes the drawer whenever this result offers no filter.
                    if (drawerLayout != null && resultData.filter == null) {
                        drawerLayout.closeDrawer(GravityCompat.END);        // drawer 닫기.
                    }

                    boolean isEmpty = resultData.isEmpty();
                    boolean isFootersIsEmpty = resultData.getFootersIsEmpty();

                    // Rendering is skipped only when both contents and footers are empty, which is
                    // exactly the case where the empty layout is shown below.
                    if (isEmpty == false || isFootersIsEmpty == false) {
                        // On a single page the footers go in right away: totPages 1 gives
                        // totalPages 1, equal to currentPage 1. With totPages 3 they are held in
                        // footers until page 3 arrives. With totPages missing, totalPages is 0,
                        // the footers are held and loadNextPage requests nothing further.
                        if (totalPages == currentPage) {
                            renderResults(resultData.getContents(), resultData.getFooters(), resultData);
                        } else {
                            renderResults(resultData.getContents(), null, resultData);
                            footers = resultData.getFooters();
                            //파워링크만 따로 요청을 보낸다.
                            if (footers != null) {
                                // Each power-link footer gets its own request, sent alongside the
                                // list rendering, which does not wait for it.
                                for (int i = 0; i < footers.size(); i++) {
                                    BaseCellModel b = footers.get(i);
                                    if ("powerLink".equals(b.getGroupName())) {
                                        // The placeholder is removed, not filled, before the call.
                                        String crtlCallUrl = ((PowerLink) b).url.replace("{{powerLinkParam}}", "");
                                        // Copied into a local so the callback can look up the same
                                        // footer position later.
                                        int index = i;
                                        RequestUtil rUtil = new RequestUtil();
                                        // GET request with euc-kr charset and cookies enabled.
                                        rUtil.setUsePost(false)
                                                .setCharset("euc-kr")
                                                .setCookieEnabled(true)
                                                .getString2(crtlCallUrl, new RequestUtil.StringCallback() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            JSONObject json = new JSONObject(response);
                                                            // Only a SUCCESS result with a CONTENTS key changes
                                                            // the footer: the original URL is stored in the JSON
                                                            // under url, and the whole JSON text replaces the
                                                            // url field, so that field then holds the response
                                                            // and the original URL together.
                                                            if ("SUCCESS".equals(json.optString("rsCd"))) {
                                                                if (json.has("CONTENTS")) {
                                                                    json.put("url", ((PowerLink) footers.get(index)).url);
                                                                    ((PowerLink) footers.get(index)).url = json.toString();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            LogUtil.logException(TAG, e);
                                                        }
                                                    }

                                                    // A failed power-link request leaves that footer's
                                                    // url unchanged.
                                                    @Override
                                                    public void onError(String errMsg) {

                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }

                    setEmptyVisible((isEmpty == true && isFootersIsEmpty == true));

                } else if (model instanceof SearchResultMoreData) {
                    // 페이징 호출.
                    if (((SearchResultMoreData) model).getContents() != null) {
                        // Appended after the cells already in the adapter; currentPage moves on
                        // only when contents are present.
                        appendCells(((SearchResultMoreData) model).getContents());
                        currentPage++;
                    }
                    loadingMore = false;

                    //파워링크만 따로 빼서 append
                    if (totalPages == currentPage && footers != null) {
                        // appendCells empties the footers list afterwards, so the footers are
                        // added only once.
                        appendCells(footers);
                    }
                }
                if (recyclerView != null) {
                    // Ad impressions are checked 300 ms after either kind of response, on the
                    // list's own message queue.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                trackAdImpressions();
                            } catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    }, 300);
                }
                hideLoadingIndicator();
            } catch (Exception e) {
                // A parse or render failure also clears loadingMore and the indicator so paging
                // can be tried again; the raw response is logged with the exception.
                loadingMore = false;
                hideLoadingIndicator();
                // parsing fail
                ErrorMessageData errorMessageData = new ErrorMessageData();
                errorMessageData.setException(e);
                errorMessageData.setDataTypeClass(dataType);
                errorMessageData.setRequestApiUrl(requestUrl);

                LogUtil.logErrorWithException(TAG, response, e);
            }
        }
    };

    /**
     * Continues product numbering from productIndex, appends the cells to the adapter, then
     * empties the list that was passed in. Once the view is destroyed (mRootView null) it returns
     * without doing anything.
     */
    private void appendCells(LinkedList<BaseCellModel> items) {

        if (mRootView == null || items == null) {
            return;
        }

        applyViewTypeAndIndex(items, true);
        if (cellAdapter != null) {
            cellAdapter.appendItems(items);
        }

        // The caller's list is emptied here, which is how the held footers are used up.
        items.clear();
    }

    /**
     * Connects the drawer's filter menu back to this fragment.
     */
    private SearchFilterMenu.FilterMenuListener filterMenuListener = new SearchFilterMenu.FilterMenuListener() {
        @Override
        public void onReset() {
            // A reset with a keyword clears the category; a reset without one keeps the category
            // as it is.
            if (TextUtils.isEmpty(query) == false) {
                categoryNo = "";
            }
            // setQuery also drops held footers and rewrites the SearchFilterManager keywords
            // before the reload.
            setQuery(query, categoryNo);
            reload();

            if (filterMenu != null) {
                filterMenu.closeKeyboard();
            }
        }

        @Override
        public void onFilterChanged() {
            reload();
        }

        @Override
        public void onClose() {
            toggleDrawer();
        }
    };

    /**
     * Open and close both hide the filter menu's keyboard and report the new state to the host
     * listener; slide and state changes are ignored.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {


        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            try {
                if (filterMenu != null) {
                    filterMenu.closeKeyboard();
                }

                if (listener != null) {
                    listener.onDrawerToggled(true);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            try {
                if (filterMenu != null) {
                    filterMenu.closeKeyboard();
                }

                if (listener != null) {
                    listener.onDrawerToggled(false);
                }
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_search_result_fragment, container, false);
        topFloatingLayout = (LinearLayout) mRootView.findViewById(R.id.top_floating);
        listingCountLayout = (LinearLayout) mRootView.findViewById(R.id.listing_count);
        // The count views are looked up inside listingCountLayout, so that layout has to exist in
        // the inflated view.
        currentCountView = (TextView) listingCountLayout.findViewById(R.id.current);
        totalCountView = (TextView) listingCountLayout.findViewById(R.id.total);
        recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_search_result);
        recyclerView.setHasFixedSize(true);
        // Two spans per row: getSpanSize gives a grid-type CommonProduct one span and every other
        // cell, including list-type products, both.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int n = 2;
                try {
                    n = layoutManager.getSpanCount();
                    // The position is looked up in the inherited cellModels; an out-of-range
                    // position or other exception is logged and the cell keeps the full width of
                    // 2.
                    BaseCellModel model = cellModels.get(position);

                    if (model instanceof CommonProduct) {
                        String viewType = ((CommonProduct) model).getViewListType();
                        if ("grid".equals(viewType)) {
                            n = 1;
                        }
                    }
                } catch (Exception exception) {
                    LogUtil.logException(TAG, exception);
                }
                return n;
            }
        });

        // Attaches the filter menu to the host's drawer; see setupFilterMenu.
        setupFilterMenu();
        cellAdapter = new CellAdapter();
        cellAdapter.setOnCellClickListener(cellClickListener);
        recyclerView.setAdapter(cellAdapter);

        emptyLayout = (LinearLayout) mRootView.findViewById(R.id.ll_search_result_all_empty);
        emptyLayout.setVisibility(View.GONE);
        // The fragment itself handles this button in onClick.
        mRootView.findViewById(R.id.btn_search_result_all_empty_recommend).setOnClickListener(this);

        // The superclass runs after the views and adapter are assigned; its return value is
        // ignored and mRootView is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Order: superclass first, then the drawer listener and filter menu are detached, adapter
        // items are cleared, the SearchFilterManager entry is destroyed and the view tree is
        // unbound.
        super.onDestroyView();
        teardownFilterMenu();
        LinkedList<BaseCellModel> items = cellAdapter.getItems();
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
        SearchFilterManager.getInstance().destroyFilterSet(hashCode());
        ViewUtils.unbindView(mRootView);
        // With mRootView null, later appendCells calls return early.
        mRootView = null;
    }

    @Override
    protected void loadData() {
        LogUtil.logDebug(TAG, "SearchResultFragment > onRefresh");

        try {
            // A refresh reloads only while the error view is showing; otherwise it only logs.
            if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                reload();
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onFragmentShown() {
        LogUtil.logDebug(TAG, "SearchResultFragment > onFocus");
    }

    @Override
    protected void hideContent() {
        LogUtil.logDebug(TAG, "SearchResultFragment > onDeFocus");
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {

        try {

            // firstVisibleItem and visibleItemCount are inherited fields.
            lastFirstVisibleItem = firstVisibleItem;
            lastVisibleItemCount = visibleItemCount;

            // The bar appears only when it has rows and the first visible position has reached
            // headerCount. Example: with a related-keyword row headerCount is 1, so the bar shows
            // from position 1 on; without it, from position 0.
            if (topFloatingLayout.getChildCount() > 0 && headerCount <= firstVisibleItem) {//헤더만 노출
                topFloatingLayout.setVisibility(View.VISIBLE);
            } else {
                topFloatingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
        try {

            // A new Handler is created on each state change, bound to the calling thread's looper.
            final Handler handler = new Handler();
            // Only an idle list checks ad impressions, after 300 ms.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            trackAdImpressions();
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                }, 300);
            } else {
                handler.removeCallbacksAndMessages(null);
            }


        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Builds the page-1 URL from SearchFilterManager's state for this fragment and requests
     * SearchResultData. A blank URL or an exception shows the network error instead.
     */
    public void loadFirstPage(boolean newFlag) {

        try {
            // 상품 리스트 호출 URL 조립.
            showLoadingIndicator();
            requestUrl = SearchFilterManager.getInstance().buildListingUrl(hashCode(), "1");
            if (StringUtil.isNotBlank(requestUrl)) {
                // true adds &newFlag=1, which apiCallback checks to drop filter and sort info on
                // zero hits; reload() always passes false.
                if (newFlag == true)
                    requestUrl += "&newFlag=1";
                // From the second call on, the current viewType is sent, falling back to list when
                // blank.
                if (firstLoad == false) {
                    viewType = StringUtil.trimOrDefault(viewType, "list");
                    requestUrl += "&viewType=" + viewType;
                }
                firstLoad = false;



                // The indicator shown above is hidden by apiCallback on success or failure.
                requestDataWithCallbackNoProgress(requestUrl, SearchResultData.class, apiCallback);
                if (listingCountLayout != null) {
                    listingCountLayout.setVisibility(View.GONE);
                }

                // The screen name is reported on every page-1 request.
                GoogleAnalyticsTracker.getInstance().sendScreenName("searchresult");
            } else {
                showNetworkError2();
            }

        } catch (Exception e) {

            LogUtil.logException(TAG, e);
            showNetworkError2();
        }
    }

    /**
     * Requests page currentPage + 1 only while currentPage < totalPages; otherwise it sends
     * nothing. Example: currentPage 2 with totalPages 3 asks for page 3, after which currentPage
     * is 3 and further calls send nothing.
     */
    private void loadNextPage() {

        try {
            if (currentPage < totalPages) {

                requestUrl = SearchFilterManager.getInstance().buildListingUrl(hashCode(), String.valueOf(currentPage + 1));

                // When the built URL has no dispCtgrNo placeholder, the trimmed categoryNo is
                // appended, even if empty.
                if (requestUrl.contains("{{dispCtgrNo}}") == false) {//검색 결과내 이동 한 경우에는 dispCtgrNo 파라매터 넣지 않음
                    requestUrl += "&" + "dispCtgrNo" + "=" + StringUtil.trimOrEmpty(categoryNo);
                }
                requestDataWithCallbackNoProgress(requestUrl, SearchResultMoreData.class, apiCallback);
            }

        } catch (Exception e) {

            LogUtil.logException(TAG, e);
        }
    }


    @Override
    public void onClick(View v) {

        try {
            int id = v.getId();
            switch (id) {
                case R.id.btn_top:
                    recyclerView.stopScroll();
                    // Near the top (first visible item below 10) the list scrolls smoothly;
                    // farther away it jumps straight to position 0.
                    if (firstVisibleItem < 10) {
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        recyclerView.scrollToPosition(0);
                    }
                    break;
                case R.id.btn_search_result_all_empty_recommend:
                    // Opens an app deep-link Intent to the home tab from the empty-result screen.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("elevenstdeal://maintab/home"));
                    getActivity().startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    private void setupFilterMenu() {
        // Only SearchV3Activity and MainV3Activity provide a drawer; for any other host both
        // fields stay null, the menu is not added to any container and toggleDrawer does nothing.
        filterMenu = new SearchFilterMenu(getContext());
        filterMenu.setFilterMenuListener(filterMenuListener);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (fragmentActivity instanceof SearchV3Activity) {
                SearchV3Activity activity = (SearchV3Activity) fragmentActivity;
                drawerLayout = activity.getDrawerLayout();
                drawerContainer = activity.getDrawerContainer();
            } else if (fragmentActivity instanceof MainV3Activity) {
                MainV3Activity activity = (MainV3Activity) fragmentActivity;
                drawerLayout = activity.getDrawerLayout();
                drawerContainer = activity.getDrawerContainer();
            }


            if (drawerLayout != null) {
                drawerLayout.addDrawerListener(drawerListener);
            }

            if (drawerContainer != null) {
                drawerContainer.addView(filterMenu);
            }
        } else {
            LogUtil.logInfo(TAG, "Can't set DrawerLayout because Not found Activity.");
        }
    }

    /**
     * Does nothing unless a drawer was found; otherwise the listener is removed and the menu is
     * emptied and taken out of the host's container.
     */
    private void teardownFilterMenu() {

        try {
            if (drawerLayout != null) {
                drawerLayout.removeDrawerListener(drawerListener);
                if (filterMenu != null) {
                    filterMenu.removeAllViews();
                    drawerContainer.removeView(filterMenu);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private void hideLoadingIndicator() {
        // Calls the static dismiss method of whichever supported activity hosts the fragment; with
        // no activity or another host nothing happens.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (fragmentActivity instanceof SearchV3Activity) {
                SearchV3Activity.dismissLoading();
            } else if (fragmentActivity instanceof MainV3Activity) {
                MainV3Activity.dismissProgressHud();
            }
        }
    }

    private void showLoadingIndicator() {

        // Mirrors hideLoadingIndicator, and logs when there is no activity.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (fragmentActivity instanceof SearchV3Activity) {
                SearchV3Activity.resetLoading();
            } else if (fragmentActivity instanceof MainV3Activity) {
                MainV3Activity.showProgressHud();
            }
        } else {
            LogUtil.logDebug(TAG, "SearchResultFragment showIndicator activity = null");
        }
    }

    /**
     * Toggle drawer.
     */
    private void toggleDrawer() {
        // Acts only when both drawer and menu exist; the filter drawer is the one on the END edge.
        if (drawerLayout != null
                && filterMenu != null) {

            if (drawerLayout.isDrawerOpen(GravityCompat.END) == true) {
                // 1. drawerLayout이 열려 있을 경우. drawerLayout 닫기.
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                // 2. drawerLayout이 닫혀 있을 경우. drawerLayout 열기.
                drawerLayout.openDrawer(GravityCompat.END);
            }
        }
    }

    public void setQuery(String query, String categoryNo) {

        // Footers held from the previous search are dropped here, so they cannot be appended to
        // the new one.
        if (footers != null) {
            footers.clear();
            footers = null;
        }

        this.query = StringUtil.trimOrEmpty(query);
        this.categoryNo = StringUtil.trimOrEmpty(categoryNo);

        // SearchFilterManager receives the arguments as given, while the fields keep trimmed
        // copies.
        SearchFilterManager.getInstance().setSearchKeyword(hashCode(), query, categoryNo);
    }

    /**
     * Rebuilds the inherited cellModels from scratch: header cells in a fixed order (related
     * keywords, category navigation, filter, sort segment, department filter), then the page
     * contents, then the footers if given. Product numbering restarts at 0, the list scrolls to
     * the top and the adapter receives the new list. Nothing happens when both contents and
     * footers are null.
     */
    private void renderResults(LinkedList<BaseCellModel> cellModels, LinkedList<BaseCellModel> footersCell, SearchResultData searchResultData) {
        try {

            if (cellModels != null || footersCell != null) {

                // The response's viewType was already set by renderHeaderRows to this fragment's
                // viewType; a null there means list.
                this.viewType = searchResultData.viewType != null ? searchResultData.viewType : "list";
                this.productIndex = 0;
                // this.cellModels is the inherited list; the parameter of the same name holds only
                // the page contents.
                this.cellModels.clear();
                headerCount = 0;
                if (searchResultData.relatedKeywordList != null) {
                    // Each header holder is created and bound with the click listener, index -1
                    // and topFloatingLayout as parent; only the cell model enters the list.
                    SearchCellRelatedStr relatedStr = new SearchCellRelatedStr(searchResultData);

                    SearchRelatedRow row = relatedStr.getRow();
                    CellViewHolder holder = row.newView(topFloatingLayout.getContext(), relatedStr, -1, topFloatingLayout);
                    holder.clickListener = cellClickListener;
                    row.updateView(holder, relatedStr, -1);
                    this.cellModels.add(relatedStr);
                    // Only this row is counted in headerCount.
                    headerCount++;

                }
                if (searchResultData.ctgrNaviInfo != null) {
                    SearchCellCtgrNavi ctgrNavi = new SearchCellCtgrNavi(searchResultData);
                    SearchCtgrNaviRow row = ctgrNavi.getRow();
                    CellViewHolder holder = row.newView(topFloatingLayout.getContext(), ctgrNavi, -1, topFloatingLayout);
                    holder.clickListener = cellClickListener;
                    row.updateView(holder, ctgrNavi, -1);
                    this.cellModels.add(ctgrNavi);
                }
                if (searchResultData.filter != null) {
                    SearchCellFilter filter = new SearchCellFilter(searchResultData);

                    SearchFilterRow row = filter.getRow();
                    CellViewHolder holder = row.newView(topFloatingLayout.getContext(), filter, -1, topFloatingLayout);
                    holder.clickListener = cellClickListener;
                    row.updateView(holder, filter, -1);
                    this.cellModels.add(filter);
                }
                if (searchResultData.segSortInfo != null) {
                    SearchCellSeg segment = new SearchCellSeg(searchResultData);

                    SearchSegRow row = segment.getRow();
                    CellViewHolder holder = row.newView(topFloatingLayout.getContext(), segment, -1, topFloatingLayout);
                    holder.clickListener = cellClickListener;
                    row.updateView(holder, segment, -1);
                    this.cellModels.add(segment);
                }
                if (searchResultData.departmentSellerList != null) {
                    // The department filter cell is added without building a holder here.
                    SearchCellDepartFilter departFilter = new SearchCellDepartFilter(searchResultData);
                    this.cellModels.add(departFilter);
                }
                if (cellModels != null) {
                    this.cellModels.addAll(cellModels);
                }
                if (footersCell != null) {
                    this.cellModels.addAll(footersCell);
                }

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                // Products are numbered in list order, skipping other cells. Example: header,
                // header, product, product gives the products 0 and 1, and productIndex is then 2
                // for the next appended page.
                applyViewTypeAndIndex(this.cellModels, true);
                updateListState(this.cellModels);
                LogUtil.logDebug(TAG, "setItems=" + this.cellModels.size());
                if (cellAdapter != null) {
                    cellAdapter.setItems(this.cellModels);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Replaces the floating bar's contents with a category-navigation row and a filter row, each
     * only when the response has that data, and stamps this fragment's viewType onto the response
     * for renderResults. A null response leaves the bar empty.
     */
    private void renderHeaderRows(SearchResultData searchResultData) {
        try {
            topFloatingLayout.removeAllViews();
            if (searchResultData != null) {
                searchResultData.viewType = viewType != null ? viewType : "list";
                if (searchResultData.ctgrNaviInfo != null) {
                    SearchCellCtgrNavi ctgrNavi = new SearchCellCtgrNavi(searchResultData);
                    SearchCtgrNaviRow row = ctgrNavi.getRow();
                    CellViewHolder holder = row.newView(topFloatingLayout.getContext(), ctgrNavi, -1, topFloatingLayout);
                    holder.clickListener = cellClickListener;
                    row.updateView(holder, ctgrNavi, -1);
                    topFloatingLayout.addView(holder.getView());
                }
                if (searchResultData.filter != null) {
                    SearchCellFilter filter = new SearchCellFilter(searchResultData);

                    SearchFilterRow row = filter.getRow();
                    CellViewHolder holder = row.newView(topFloatingLayout.getContext(), filter, -1, topFloatingLayout);
                    holder.clickListener = cellClickListener;
                    row.updateView(holder, filter, -1);
                    topFloatingLayout.addView(holder.getView());
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Sets every CommonProduct to the fragment's viewType; with applyIndex each product also takes
     * the next productIndex. Other cell types are skipped and not counted.
     */
    private void applyViewTypeAndIndex(LinkedList<BaseCellModel> cellModels, boolean applyIndex) {
        // NOTE. viewType, index 갱신.
        try {
            if (cellModels != null) {
                for (BaseCellModel baseCellModel : cellModels) {
                    if (baseCellModel instanceof CommonProduct) {
                        ((CommonProduct) baseCellModel).setViewListType(viewType);

                        if (applyIndex) {
                            ((CommonProduct) baseCellModel).productIndex = this.productIndex;
                            this.productIndex++;

                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    private void setEmptyVisible(boolean isVisible) {
        // Shows either the empty layout or the list, never both; does nothing if either view is
        // missing.
        if (emptyLayout != null && recyclerView != null) {
            if (isVisible) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Tracking ad impressions
     */
    private void trackAdImpressions() {
        try {

            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            // Positions are looked up in the inherited cellModels. With nothing visible both
            // positions are RecyclerView.NO_POSITION (-1), get(-1) throws and the pass ends in the
            // catch.
            if (cellModels != null && cellModels.size() > 0) {
                for (int i = first; i <= last; i++) {
                    BaseCellModel baseCellModel = cellModels.get(i);

                    if (baseCellModel instanceof CommonProduct) {
                        CommonProduct product = (CommonProduct) baseCellModel;
                        ArrayList<String> list = product.getAdDispTrcUrlList();
                        if (list != null) {
                            // Every tracking URL of a flagged product is sent through
                            // AccessLogManager; an unflagged product sends none.
                            for (String url : list) {
                                boolean canTrack = false;

                                // The flag is cleared once all URLs are sent, so later scrolls do
                                // not report that product again.
                                if (product.IsAdImpression()) {
                                    canTrack = true;
                                }

                                if (canTrack) {
                                    LogUtil.logDebug(TAG, i + ": CommonProduct AdDispTrcUrl : " + url);
                                    AccessLogManager.getInstance().sendLog(url);
                                }
                            }
                            product.setIsAdImpression(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Hides the indicator at once, then on the list's message queue fills the error view with the
     * network message, hides its refresh control, shows it, hides the list and clears the
     * inherited cellModels. loadData reloads only while this error view is visible.
     */
    private void showNetworkError2() {
        try {
            hideLoadingIndicator();
            if (errorView != null && recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (errorView != null) {
                                errorView.findViewById(R.id.err_message_backgroud).setBackgroundColor(Color.parseColor("#e8ecef"));
                                ((TextView) errorView.findViewById(R.id.tv_error_title)).setText(getResources().getText(R.string.error_msg_network));
                                ((TextView) errorView.findViewById(R.id.tv_refresh)).setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                            }
                            recyclerView.setVisibility(View.GONE);
                            cellModels.clear();
                        } catch (Exception e) {
                            LogUtil.logException(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

}
