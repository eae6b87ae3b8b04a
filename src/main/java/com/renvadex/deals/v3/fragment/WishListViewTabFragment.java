/*
 * Shows one of two product lists, liked items (tabType 0) or recently viewed items (tabType 1),
 * with a title count, an empty state and a delete mode. setTabType must be called before
 * onCreateView, which picks the request URL from the type. Each resume runs WishListLoadTask; for
 * the recent tab it reads product numbers from the local database off the main thread, fills them
 * into the URL, and calls getData with the model class for the tab. onChangedData accepts only the
 * matching model, leaves delete mode and replaces the list. Deleting a row removes it locally
 * first, then sends a delete request whose LikeDeleteData reply is ignored.
 */
package com.renvadex.deals.v3.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v2.adapter.WishTabListAdapter;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.BaseSubItemData;
import com.renvadex.deals.v2.model.LastModel;
import com.renvadex.deals.v2.model.LikeDeleteData;
import com.renvadex.deals.v2.model.WishModel;
import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.WebLogController;
import dornevan.DornevanManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class WishListViewTabFragment extends BaseListViewTabFragment implements View.OnClickListener, WishTabListAdapter.OnWishDismissListener {

	private TextView noItemText;
	private LinearLayout noItemLayout;
	private int tabType = 0;										// 0: 본인이 찜한 상품, 1: 최근 본 상품
	private WishTabListAdapter wishAdapter;
	private Button editButton;
	private RelativeLayout titleLayout;
	private TextView titleText;
	private String listUrl = "";									// 최종 요청 URL

	/**
	 * WishListLoadTask appends every recent product id it reads here.
	 */
	private LinkedList<String> wishIds = new LinkedList<>();		// 최근 본 상품 ID 목록

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// listUrl is fixed here from tabType; a later setTabType changes labels and model
			// checks but not the URL.
			if (this.tabType == 0) {
				listUrl = HURLManager.GET_LIKE_PRODUCTLIST;
			} else {
				listUrl = HURLManager.GET_RECENT_PRODUCTLIST;
			}

			super.onCreateView(inflater, container, savedInstanceState);
			// Starts empty, so the title stays hidden for a count of "0" and the empty state shows
			// until the first response.
			products = new ArrayList<BaseProduct>();

			// inflate view
			mRootView = inflater.inflate(R.layout.wish_tab_layout, container, false);
			floatingTopButton = (ImageView) mRootView.findViewById(R.id.btn_top);
			floatingTopButton.setOnClickListener(this);

			titleLayout = mRootView.findViewById(R.id.rl_title);

			noItemLayout = (LinearLayout) mRootView.findViewById(R.id.ll_no_item);
			noItemText	= (TextView) mRootView.findViewById(R.id.tv_no_item);
			listView = (ListView) mRootView.findViewById(R.id.plv_wish);
			listView.setOnScrollListener(new CommonScrollViewListener());

			// create view
			wishAdapter = new WishTabListAdapter(mActivity, productClickListener, this);

			titleText = mRootView.findViewById(R.id.tv_wishlist_title);
			editButton = (Button) mRootView.findViewById(R.id.btn_edit);
			editButton.setOnClickListener(this);
			// init view
			updateWishCount(String.valueOf(products.size()));
			// 최근본상품, 본인이찜한상품 빈 문구
			showEmptyMessage();
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}

		return mRootView;
	}

	/**
	 * 내 찜상품을 가져오자.
	 * BaseModel 인자로 넘어온 값이, WishModel 이면 내 찜 상품,
	 * LastModel 이면 최근에 본 상품 값을 가져온다.
	 *
	 * @param model
	 */
	@Override
	protected void onChangedData(BaseModel model) {

		try {
			// Hides the progress started in onPostExecute for every response, including the ones
			// ignored below.
			hideProgress();

			// Replies to delete requests carry no list, so the current list is kept.
			if (model instanceof LikeDeleteData) {
				return;
			}
			BaseSubItemData subItemdata = null;
			if (model instanceof WishModel) {
				// 현재 탭과 다른 종류의 응답은 무시
				if (this.tabType == 1) {
					return;
				}
				subItemdata = (WishModel)model;
			} else if (model instanceof LastModel) {
				if (this.tabType == 0) {
					return;
				}
				subItemdata = (LastModel)model;
			}
			// Any other model type ends here with nothing changed.
			if (subItemdata == null) {
				return;
			}
			// Leaving delete mode also rewrites the title from the current products before they
			// are replaced.
			exitDeleteMode();
			// If the response has no item list, the old products and title stay.
			if (subItemdata.getListSubItems() != null) {
				products = subItemdata.getListSubItems();
				wishAdapter.setItems((ArrayList) products);

				// 타이틀에 찜개수
				updateWishCount(String.valueOf(products.size()));
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	@Override
	public void onClick(View view) {

		try {
			switch (view.getId()) {
				case R.id.btn_edit:
					// The adapter's delete-button state is the current mode, so the edit button
					// toggles it.
					if (wishAdapter.isDeleteButton()) {
						exitDeleteMode();
					} else {
						showDeleteMode();
					}
					break;
				case R.id.btn_top:
					// The fling is stopped first, so the jump to the top is not followed by
					// leftover scrolling.
					stopFling(listView);
					listView.setSelection(0);
					break;
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// A new task each time, since an AsyncTask instance can execute only once; the list
			// reloads on every resume.
			new WishListLoadTask().execute();
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			if (listView == null) {
				return;
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// The click position is used directly as the products index.
							handleProductClick(products.get(i));
						}
					}
			);

			listView.setAdapter(wishAdapter);
			// web log 탭 노출
			logTabExposure();
			updateEmptyState();
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	@Override
	protected String getGaScreenName() {
		return screenName;
	}

	@Override
	protected void onTabHidden() {
		// Hiding the tab also leaves delete mode.
		super.hideTab();

		try {
			exitDeleteMode();
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}


	@Override
	protected void onTabShown() {
		super.showTab();

		try {
			DornevanManager.getInstance().setSourceAndType(screenSection, null);
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	private void updateWishCount(String cnt) {
		try {
			// "0" hides the title; any other count builds a sentence and colors just the number.
			if ("0".equals(cnt)) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setVisibility(View.VISIBLE);
				String str = "총 " + cnt;
				if (tabType == 0) {
					str = str + "개의 찜 한 상품이 있습니다.";
				} else if (tabType == 1) {
					str = str + "개의 최근 본 상품이 있습니다.";
				}
				titleText.setText("");
				SpannableStringBuilder ssb = new SpannableStringBuilder(str);
				// For cnt "12" the text starts with "총 12", so the span from 2 to 4 covers exactly
				// the two digits after the two-character prefix; the rest takes the normal color
				// set below.
				ssb.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.wishlist_title_color_mode_delete)), 2, cnt.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleText.append(ssb);
				titleText.setTextColor(mActivity.getResources().getColor(R.color.wishlist_title_color_mode_normal));
			}
			// Every count update also rechecks the empty view.
			updateEmptyState();
		}catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	@Override
	public void onWishDismiss(int i, View view) {

		try {
			// 선택한 항목 삭제하기 : i에서 +1하면 실제 list의 index가 됨
			i++;
			// Example: with 3 products, an incoming i of 2 becomes 3 and returns here, so the
			// largest accepted adapter index is size minus 2.
			if (products.size() <= i) {
				return;
			}

			Product product = (Product) products.get(i);
			String prdNo = product.getPrdNo();

			// 항목을 별개로 리스트에 가지고 있으니 지워준다.
			products.remove(i);

			// Without a product number, the row is removed only locally.
			if (prdNo != null) {
				if (tabType == 0) {		// 본인이 찜한 상품
					// The reply arrives as LikeDeleteData, which onChangedData ignores, so the
					// already trimmed local list stays.
					ApiController.getInstance().requestPlain(HURLManager.DELETE_LIKE + "prdNo=" + prdNo, LikeDeleteData.class);
				} else if (tabType == 1) {
					deleteRecentItem(prdNo);
				}
			}
			wishAdapter.notifyDataSetChanged();

			// The empty view follows the remaining size directly.
			if (!products.isEmpty()) {
				hideEmptyView();
			} else {
				// 마지막 상품까지 삭제 시.
				showEmptyView();
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	private void setEditButtonStyle(String text, String colorCode, int resourceId){
		editButton.setText(text);
		// colorCode must be a "#rrggbb" or "#aarrggbb" string for Color.parseColor; a malformed
		// one throws, and the caller logs it.
		editButton.setTextColor(Color.parseColor(colorCode));
		editButton.setBackgroundResource(resourceId);
	}

	/**
	 * Shows the no-item layout and its tab text, separate from the base empty text set by
	 * showEmptyMessage.
	 */
	private void showEmptyView(){
		try {
			if (noItemLayout != null) {
				noItemLayout.setVisibility(View.VISIBLE);
			}

			if (noItemText != null) {
				if (tabType == 0) {
					noItemText.setText(R.string.wish_no_data_interest);
				} else {
					noItemText.setText(R.string.wish_no_data_recent);
				}
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	private void hideEmptyView(){
		try {
			if (noItemLayout != null) {
				noItemLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	public void exitDeleteModeQuietly() {
		try {
			exitDeleteMode();
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	public void exitDeleteMode(){
		try {
			// 삭제 모드 시 버튼 컨트롤
			if (wishAdapter != null) {
				wishAdapter.hideDeleteButton();
				setEditButtonStyle("편집", "#ff272f", R.drawable.layer_btn_redline);
				wishAdapter.notifyDataSetChanged();
				// Restores the count title that showDeleteMode replaced with the delete-mode
				// heading.
				updateWishCount(String.valueOf(products.size()));
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	private void showDeleteMode() {
		try {
			// The title is shown even for a zero count, since it now holds the delete-mode
			// heading.
			titleText.setVisibility(View.VISIBLE);
			wishAdapter.showDeleteButton();
			setEditButtonStyle("완료", "#333333", R.drawable.selector_btn_medium_white);
			wishAdapter.notifyDataSetChanged();

			// 모드 변경 및 완료 버튼 활성화마다 타이틀 변경
			if (tabType == 0) {
				titleText.setText(mActivity.getString(R.string.wish_delete_wish_mode_title));
			} else {
				titleText.setText(mActivity.getString(R.string.wish_delete_recent_mode_title));
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	/**
	 * 빈 문구 modle셋팅
	 */
	private void showEmptyMessage(){

		try {
			String msg;
			if (tabType == 0) {		// 본인이 찜한 상품
				msg = getResources().getString(R.string.like_list_empty);
			} else {							// 최근본 상품
				msg = getResources().getString(R.string.last_list_empty);
			}
			setEmptyText(msg);
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	/**
	 * 빈 뷰 체크
	 */
	private void updateEmptyState(){

		try {
			// An empty list updates both the no-item layout and the base class empty text.
			if (!products.isEmpty()) {
				hideEmptyView();
			} else {
				showEmptyView();
				showEmptyMessage();
			}
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	/**
	 * web log 탭 노출
	 */
	private void logTabExposure() {

		try {
			// Any tabType other than 1 logs as likeItem.
			String tabName = (tabType == 1) ? "recentItem" : "likeItem";
			WebLogController.logCategoryMenu(mActivity, "myPage", tabName);
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	/**
	 * 최근에 본 상품 지우기
	 * @param prdNo
	 */
	private void deleteRecentItem(String prdNo) {
		try {
			String url = HURLManager.DELETE_RECENT + "prdNo=" + prdNo;
			ApiController.getInstance().requestPlain(url, LikeDeleteData.class);
		} catch (Exception e) {
			LogUtil.logException("WishListViewTabFragment", e);
		}
	}

	/**
	 * 최근에 본상품 DB 리스트 가져오자
	 */
	private class WishListLoadTask extends AsyncTask<Void, Void, String> {

		// 최근 본 상품 번호를 쉼표로 이어 붙인다
		private String loadRecentPrdNos() {
			// Example: pids "100" and "200" give "100,200," with a trailing comma; a missing or
			// empty table gives "".
			StringBuilder pids = new StringBuilder();
			try {
				ShockingDealsDb.RecentView[] views = ShockingDealsApplication.mDB.getRecentViews();

				if (views == null || views.length == 0) {
					return "";
				}

				for (ShockingDealsDb.RecentView view : views) {
					pids.append(view.pid).append(",");
					wishIds.add(view.pid);
				}
			} catch (Exception e) {
				LogUtil.logException("WishListViewTabFragment", e);
			}

			return pids.toString();
		}

		@Override
		protected String doInBackground(Void... voids) {

			// Stays null only if choosing the ids throws.
			String prdNos = null;
			try {
				if (tabType == 0) {		// 본인이 찜한 상품 (상품번호가 필요하지 않음)
					prdNos = "";
				} else {							// 최근에 본 상품
					prdNos = loadRecentPrdNos();
				}
			} catch (Exception e) {
				LogUtil.logException("WishListViewTabFragment", e);
			}

			return prdNos;
		}

		@Override
		protected void onPostExecute(String prdNos) {

			try {
				// 빈 뷰 노출
				if (!products.isEmpty()) {
					hideEmptyView();
				} else {
					showEmptyView();
				}

				// A null result skips the request while a list view exists; the empty view above
				// still reflects the products from the last response.
				if (prdNos == null && listView != null) {
					return;
				}

				// Shown before the request; onChangedData hides it.
				showProgress();

				String url = listUrl;
				// The placeholder becomes the comma list, or an empty string for the liked tab.
				if (url.contains("{{prdNo}}")) {
					url = url.replace("{{prdNo}}", prdNos);
				}

				Class dataModel = null;
				// The model class must match the tab check in onChangedData, or the reply is
				// discarded there.
				if (tabType == 0) {			// 본인이 찜한 상품
					dataModel = WishModel.class;
				} else{									// 최근본상품
					dataModel = LastModel.class;
				}
				getData(url, dataModel);
			} catch (Exception e) {
				LogUtil.logException("WishListViewTabFragment", e);
			}
			super.onPostExecute(prdNos);
		}
	}
}
