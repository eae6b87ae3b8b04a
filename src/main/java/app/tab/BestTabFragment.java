/*
 * Shows a tab's home content as a list of cells in a RecyclerView with pull-to-refresh, loading
 * BestHomeData from a URL that depends on the chosen sub tab, the chosen category and the user
 * segment. onCreate picks the first sub tab, takes a snapshot of the customized state and the
 * segment, and starts the first load. Each load goes through resolveApiUrl and
 * requestDataWithProgress, and the result comes back through onChangedData into setCellModels,
 * which posts the adapter and category row updates to the root view. Sub tab and category picks,
 * swipe refresh, SegEvent posts and changed settings found when the tab is shown all call loadData
 * again.
 */
package app.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.category.CellAdapter;
import de.greenrobot.event.EventBus;
import app.tablist.BaseListViewTabFragment2;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.adapter.cell.row.DynamicCategoryListRow;
import com.renvadex.deals.v3.adapter.cell.row.SubTabAreaRow;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.custom.view.TargetedSwipeRefreshLayout;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.event.SegEvent;
import com.renvadex.deals.v3.model.BestHomeData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.DynamicCtgrList;
import com.renvadex.deals.v3.model.preload.TabArea;

import java.util.LinkedList;

public class BestTabFragment extends BaseListViewTabFragment2 {
  private BestTabFragment fragmentRef;
  private TargetedSwipeRefreshLayout refreshLayout;
  private int customizedState;
  /**
   * Segment code as of the last snapshot. It stays null if no activity was attached at that time,
   * and a null value skips the segment comparison in onFragmentShown.
   */
  private String segCd;
  private EventBus eventBus = EventBus.getDefault();
  /**
   * The chosen sub tab. While it is null, resolveApiUrl leaves the API URL as it is.
   */
  private TabArea.SubTabInfo subTab = null;
  /**
   * Expanded state of the category list, kept here so that rebuilt category rows open the way the
   * user left them.
   */
  private boolean categoryExpanded = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept for the refresh listener, which calls loadData() through it.
    fragmentRef = this;

    mRootView = inflater.inflate(R.layout.layout_best_fragment, container, false);
    recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_best);

    recyclerView.setHasFixedSize(true);
    // If a load finished before the view existed, setCellModels stored the list but skipped the
    // adapter, so the new adapter starts with cellModels here.
    cellAdapter = new CellAdapter();
    cellAdapter.setItems(cellModels);
    recyclerView.setAdapter(cellAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    super.onCreateView(inflater, container, savedInstanceState);

    setupRefresh();
    buildTabHeader();

    // Example: page title Best and sub tab text Daily give the title Best-Daily.
    if (subTab != null) {
      tabTitle = pageTitle + "-" + subTab.getSubText();
    }

    return mRootView;
  }

  @Override
  protected String getViewLogName() {
    String screenName = "";

    try {
      screenName = pageTitle;
      // Uses the chosen sub tab first, then the first entry of subTabList. Any failure, such as an
      // empty list, is logged and the page title is returned.
      if (subTab != null) {
        screenName = pageTitle + "-" + subTab.getSubText();
      } else if (subTabList != null) {
        screenName = pageTitle + "-" + subTabList.get(0).getSubText();
      }
    } catch (Exception e) {
      LogUtil.logException("BestTabFragment", e);
    }
    return screenName;
  }

  @Override
  protected void refreshCustomizedState() {
    super.refreshCustomizedState();
    try {
      // Snapshot that onFragmentShown compares against to decide whether to reload.
      customizedState = CustomizedDataManager.getInstance().getCustomizedData().getStateCustomizedSet();
      // The segment is read only while an activity is attached; otherwise the previous segCd is
      // kept.
      if (getActivity() != null) {
        segCd = CustomizedDataManager.getInstance().getSegCd(getActivity());
      }
    } catch (Exception e) {
      LogUtil.logException("BestTabFragment", e);
    }
  }

  @Override
  protected void onFragmentShown() {
    super.onFragmentShown();

    // Reload when the customized settings or the segment changed since the last load.
    try {
      // Example: if segCd A was stored and the manager now reports B, loadData runs; if both
      // values are unchanged, nothing is loaded.
      if (customizedState != CustomizedDataManager.getInstance().getCustomizedData().getStateCustomizedSet() ||
          (segCd != null && !segCd.equals(CustomizedDataManager.getInstance().getSegCd(getActivity())))) {
        loadData();
      }
    } catch (Exception e) {
      LogUtil.logException("BestTabFragment", e);
    }
  }

  @Override
  protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
  }

  @Override
  protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
  }

  @Override
  protected void loadData() {
    // resolveApiUrl runs first so that the segment placeholder is filled in before the request
    // uses requestUrl.
    resolveApiUrl();

    requestDataWithProgress(requestUrl, BestHomeData.class, true);
  }

  // Puts the segment code into the API URL template when the sub tab needs it.
  private void resolveApiUrl() {
    // Without a sub tab, or before any URL has been set, the current API URL is left untouched.
    if (subTab == null) {
      return;
    }
    if (requestUrl == null) {
      return;
    }
    // Example: for a URL holding {{SHOCKING_SCORE_TYPE}} and segment code X, the placeholder
    // becomes X. A null segment replaces it with an empty string. If requestUrl has no placeholder,
    // the sub tab's own URL is tried. If neither has one, requestUrl stays as it is.
    if (subTab.isSegmentYn() || requestUrl.contains("{{SHOCKING_SCORE_TYPE}}")) {
      // The segment is read again on every load, so a SegEvent or a changed segment takes effect
      // on the next request.
      String segCd = CustomizedDataManager.getInstance().getSegCd(getActivity());
      String url = requestUrl;
      if (!url.contains("{{SHOCKING_SCORE_TYPE}}")) {
        url = subTab.getSubApiUrl();
      }
      if (url.contains("{{SHOCKING_SCORE_TYPE}}")) {
        setApiUrl(url.replace("{{SHOCKING_SCORE_TYPE}}", segCd != null ? segCd : ""));
      } else {
        setApiUrl(requestUrl);
      }
    } else {
      setApiUrl(requestUrl);
    }
  }

  @Override
  public void setCellModels(LinkedList<BaseCellModel> cellModels) {
    // A null list is replaced by an empty one for the adapter and the category binding.
    // updateListState still receives the argument exactly as it was passed.
    this.cellModels = cellModels;

    if (this.cellModels == null) {
      this.cellModels = new LinkedList<>();
    }

    updateListState(cellModels);

    // A new listener is created for every data set. Picking a sub tab stores the choice, switches
    // to that sub tab's URL and reloads.
    initSubTab(new SubTabAreaRow.SubTabSelectListener() {
      @Override
      public void onSubTabSelected(TabArea.SubTabInfo subTabInfo, int subIndex) {
        try {
          subTab = subTabInfo;
          String url = subTabInfo.getSubApiUrl();
          setApiUrl(url);
          loadData();
        } catch (Exception e) {
          LogUtil.logException("BestTabFragment", e);
        }
      }
    });

    // Before onCreateView there is no adapter, so only the list is kept.
    if (cellAdapter == null) {
      return;
    }
    // Posted to the root view so that row binding and adapter updates run later on the UI thread.
    mRootView.post(new Runnable() {
      @Override
      public void run() {
        try {
          bindCategoryRows();

          if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
          }
          cellAdapter.setItems(BestTabFragment.this.cellModels);
          // A subTabIndex of -1 means there is no sub tab to mark as checked in the rebuilt
          // header.
          if (subTabIndex > -1) {
            ((SubTabAreaRow) subTabArea.getRow()).checkTab(subTabIndex);
          }
        } catch (Exception e) {
          LogUtil.logException("BestTabFragment", e);
        }
      }
    });
  }

  private void bindCategoryRows() {
    if (this.cellModels == null) {
      return;
    }

    for (BaseCellModel cellModel : this.cellModels) {
      if (cellModel == null) {
        continue;
      }

      // Each category list row gets a listener tied to this fragment. Picking a category loads its
      // link URL, and the saved expand state is applied again.
      if (cellModel instanceof DynamicCtgrList) {
        DynamicCtgrList cateList = (DynamicCtgrList) cellModel;
        ((DynamicCategoryListRow) cateList.getRow()).setListener(new DynamicCategoryListRow.CategorySelectListener() {
          @Override
          public void onCategorySelected(DynamicCtgrList.SelectCategoryData categoryData) {
            try {
              setApiUrl(categoryData.getLinkUrl());
              loadData();
            } catch (Exception e) {
              LogUtil.logException("BestTabFragment", e);
            }
          }

          @Override
          public void onExpandToggled(boolean expand) {
              // Saved so the next bindCategoryRows call restores it.
              categoryExpanded = expand;
          }
        });
        ((DynamicCategoryListRow) cateList.getRow()).setExpanded(categoryExpanded);
      }
    }

  }

  @Override
  protected void onChangedData(BaseModel model) {
    super.onChangedData(model);

    if (model == null)
      return;

    // Only BestHomeData fills the list. The view log is sent only while the tab is visible, with
    // the sub tab text in its title.
    if (model instanceof BestHomeData) {
      setCellModels(((BestHomeData) model).getContents());

      if (isVisibleToUser()) {
        if (subTab != null) {
          tabTitle = pageTitle + "-" + subTab.getSubText();
        }
        sendGoogleAnalyticsViewLog(tabTitle);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The first entry of subTabList is the default sub tab. A tabInfo with child tabs replaces it
    // with the first entry of its own sub tab area.
    if (this.subTabList != null && !this.subTabList.isEmpty()) {
      subTab = this.subTabList.get(0);
    }

    // Registered here and unregistered in onDetach, so SegEvent posts reach onEvent only while the
    // fragment is attached.
    eventBus.register(this);

    if (tabInfo != null) {
      if (tabInfo.isChildYn()) {
        subTab = (TabArea.SubTabInfo) tabInfo.getSubTabArea().get(0);
      }

      customizedState = CustomizedDataManager.getInstance().getCustomizedData().getStateCustomizedSet();
      segCd = CustomizedDataManager.getInstance().getSegCd(getActivity());

      // A tab without sub tabs loads its own URL.
      setApiUrl(subTab != null ? subTab.getSubApiUrl() : tabInfo.getApiUrl());
      // This first load starts before any view exists, which is why setCellModels and onCreateView
      // both deal with a missing adapter.
      loadData();
    }
  }

  /**
   * EventBus delivers SegEvent here by method name and parameter type, and the reload picks up the
   * new segment in resolveApiUrl.
   */
  public void onEvent(SegEvent segEvent) {
    loadData();
  }

  private void setupRefresh() {
    refreshLayout = (TargetedSwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        fragmentRef.loadData();
        // The refresh spinner itself is stopped later, in the task that setCellModels posts.
        hideProgress();
      }
    });
    refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);
    refreshLayout.setTargetScrollableView(recyclerView);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    eventBus.unregister(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    refreshSubTab();
  }
}
