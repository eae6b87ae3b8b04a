/*
 * Shows department home content as a list of cells with pull-to-refresh, loading
 * DepartmentHomeData from the tab's API URL. onCreate copies the URL from tabInfo and starts the
 * first load. Results arrive through onChangedData, which passes the cells to setCellModels.
 * setCellModels scrolls to the top, registers the sub tab listener again and posts the adapter and
 * category row updates to the root view. Sub tab picks and category picks call setApiUrl and then
 * loadData, and swipe refresh calls loadData directly.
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
import app.tablist.BaseListViewTabFragment2;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.adapter.cell.row.DynamicCategoryListRow;
import com.renvadex.deals.v3.adapter.cell.row.SubTabAreaRow;
import com.renvadex.deals.v3.custom.view.CustomRecyclerView;
import com.renvadex.deals.v3.custom.view.TargetedSwipeRefreshLayout;
import com.renvadex.deals.v3.model.DepartmentHomeData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.DynamicCtgrList;
import com.renvadex.deals.v3.model.preload.TabArea;

import java.util.LinkedList;

public class DepartmentTabFragment extends BaseListViewTabFragment2 {
  private DepartmentTabFragment fragmentRef;
  private TargetedSwipeRefreshLayout refreshLayout;
  private TabArea.SubTabInfo subTab = null;
  private boolean categoryExpanded = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // tabInfo must already be set at this point, because it is used directly.
    requestUrl = tabInfo.getApiUrl();
    loadData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    fragmentRef = this;

    // Uses the same layout and view ids as BestTabFragment.
    mRootView = inflater.inflate(R.layout.layout_best_fragment, container, false);
    recyclerView = (CustomRecyclerView) mRootView.findViewById(R.id.rcv_best);

    recyclerView.setHasFixedSize(true);
    cellAdapter = new CellAdapter();
    // A list stored by an earlier load while no adapter existed is shown through this new adapter.
    cellAdapter.setItems(cellModels);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(cellAdapter);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    super.onCreateView(inflater, container, savedInstanceState);

    setupRefresh();
    buildTabHeader();

    if (subTab != null) {
      // Here the page title and sub tab text are joined directly, for example Dept and Food give
      // DeptFood, while onChangedData puts a dash between them.
      tabTitle = pageTitle + subTab.getSubText();
    }

    return mRootView;
  }

  @Override
  protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
  }

  @Override
  protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
  }

  @Override
  protected void loadData() {
    if (requestUrl == null)
      return;
    // Appends "?" before requesting, then keeps the value returned by the request call as the new
    // requestUrl. Nothing loads while requestUrl is null.
    requestUrl = requestDataWithProgress(requestUrl + "?", DepartmentHomeData.class, false);
  }

  public class Holder {
  }

  @Override
  protected void onFragmentShown() {
    super.onFragmentShown();
  }

  @Override
  public void setCellModels(LinkedList<BaseCellModel> cellModels) {
    // Each new data set moves the list back to the top before the cells change.
    scrollToTop(false);

    this.cellModels = cellModels;

    // A null list becomes an empty one for the adapter and the category binding, but
    // updateListState gets the argument exactly as passed.
    if (this.cellModels == null) {
      this.cellModels = new LinkedList<>();
    }

    updateListState(cellModels);

    // A new listener is created for every data set. Picking a sub tab stores the choice, sets its
    // URL and reloads.
    initSubTab(new SubTabAreaRow.SubTabSelectListener() {
      @Override
      public void onSubTabSelected(TabArea.SubTabInfo subTabInfo, int subIndex) {
        try {
          subTab = subTabInfo;
          String url = subTabInfo.getSubApiUrl();
          setApiUrl(url);
          loadData();
        } catch (Exception e) {
          LogUtil.logException("DepartmentTabFragment", e);
        }

      }
    });

    // Without an adapter, which means before onCreateView, only the list is kept.
    if (cellAdapter == null)
      return;
    // Posted so that row binding, stopping the spinner and the adapter update all run later on the
    // UI thread.
    mRootView.post(new Runnable() {
      @Override
      public void run() {
        try {
          bindCategoryRows();
          if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
          }

          cellAdapter.setItems(DepartmentTabFragment.this.cellModels);
          // A subTabIndex of -1 means there is no sub tab to mark as checked.
          if (subTabIndex > -1) {
            ((SubTabAreaRow) subTabArea.getRow()).checkTab(subTabIndex);
          }
        } catch (Exception e) {
          LogUtil.logException("DepartmentTabFragment", e);
        }
      }
    });
  }

  private void setupRefresh() {
    refreshLayout = (TargetedSwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner is stopped by the task that setCellModels posts once the data arrives.
        fragmentRef.loadData();
        hideProgress();
      }
    });
    refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);
    refreshLayout.setTargetScrollableView(recyclerView);
  }

  private void bindCategoryRows() {
    if (this.cellModels == null) {
      return;
    }

    for (BaseCellModel cellModel : this.cellModels) {
      if (cellModel == null) {
        continue;
      }

      // Each category list row gets a listener: picking a category loads its link URL, and the
      // saved expand state is applied again.
      if (cellModel instanceof DynamicCtgrList) {
        DynamicCtgrList cateList = (DynamicCtgrList) cellModel;
        ((DynamicCategoryListRow) cateList.getRow()).setListener(new DynamicCategoryListRow.CategorySelectListener() {
          @Override
          public void onCategorySelected(DynamicCtgrList.SelectCategoryData categoryData) {
            try {
              setApiUrl(categoryData.getLinkUrl());
              loadData();
            } catch (Exception e) {
              LogUtil.logException("DepartmentTabFragment", e);
            }

          }

          @Override
          public void onExpandToggled(boolean expand) {
              // Saved so that rows rebuilt by the next data set open the same way.
              categoryExpanded = expand;
          }
        });
        ((DynamicCategoryListRow) cateList.getRow()).setExpanded(categoryExpanded);
      }
    }
  }

  @Override
  protected String getViewLogName() {
    String screenName = "";
    try {
      screenName = pageTitle;
      // Uses the chosen sub tab first, then the first entry of subTabList. If that fails, for
      // example on an empty list, the error is logged and the page title is returned.
      if (subTab != null) {
        screenName = pageTitle + "-" + subTab.getSubText();
      } else if (subTabList != null) {
        screenName = pageTitle + "-" + subTabList.get(0).getSubText();
      }
    } catch (Exception e) {
      LogUtil.logException("DepartmentTabFragment", e);
    }
    return screenName;
  }

  @Override
  protected void onChangedData(BaseModel model) {
    super.onChangedData(model);

    if (model == null)
      return;

    // Only DepartmentHomeData fills the list. The view log is sent only while the tab is visible.
    if (model instanceof DepartmentHomeData) {
      setCellModels(((DepartmentHomeData) model).getContents());

      if (isVisibleToUser()) {
        if (subTab != null) {
          tabTitle = pageTitle + "-" + subTab.getSubText();
        }
        sendGoogleAnalyticsViewLog(tabTitle);
      }
    }

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    refreshSubTab();
  }
}
