/*
 * Builds a tabbed search-filter panel as a FrameLayout. The constructors inflate one layout and
 * wire the tab and bottom buttons; setData then keys each filter of a SearchResultData by its
 * parmaKey and calls construct to rebuild the panel. construct shows only the tabs whose keys are
 * present and fills each tab's list or input section, each in its own try block, so one failing
 * section does not stop the rest. Row and button clicks send choices to SearchFilterManager under
 * searchData.dataKey and then call the FilterMenuListener's onFilterChanged; the listener also
 * hears about reset and close. selectTab opens at most one tab's content at a time and always
 * hides the keyboard, while EditTouchListener shares currentEdit and mScrollView with this class
 * to focus a price or keyword field and scroll to it.
 */
package com.renvadex.deals.v3.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.model.SearchResultData.Filter;
import com.renvadex.deals.v3.model.SearchResultData.FilterItem;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.BranchImageLoader.ImageRequest;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.ProductUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.renvadex.toucheffect.TouchEffectLinearLayout;
import com.renvadex.toucheffect.TouchEffectTextView;

import app.search.filter.SearchFilterManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SearchFilterMenu extends FrameLayout {
	private static final String TAG = "SearchFilterMenu";
	/**
	 * The EditText last touched, set by EditTouchListener. openKeyboard shows input for it and
	 * closeKeyboard uses its window token, and it stays null until a field is touched.
	 */
	EditText currentEdit;
	private EditText maxEdit;
	private EditText minEdit;
	private EditText searchEdit;
	/**
	 * Scroll view that EditTouchListener's delayed runnable scrolls to the touched field's
	 * section.
	 */
	ScrollView mScrollView;
	/**
	 * Content views of the price and keyword tabs, handed to EditTouchListener as scroll targets.
	 */
	private View mPriceContentView;
	private View mResearchContentView;
	/**
	 * Price bounds shared by setPriceSearch, which loads them from the selected item, and by the
	 * price button, which overwrites them with the entered values minus commas.
	 */
	private String mMinCost;
	private String mMaxCost;

	/**
	 * Latest data from setData. Its dataKey goes with every selection sent to SearchFilterManager,
	 * and construct reads its filters and total count.
	 */
	private SearchResultData searchData;
	/**
	 * Filters from searchData keyed by parmaKey. A later filter with the same key replaces an
	 * earlier one, and construct picks which tabs to show by the keys present.
	 */
	private Map<String, SearchResultData.Filter> filterData = new HashMap<String, SearchResultData.Filter>();

	/**
	 * Tapping the tab that is already selected calls selectTab(0), which matches no case and so
	 * leaves every tab closed. Any other tab opens by its own id.
	 */
	private View.OnClickListener tabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				GaClickUtil.onClick(v);
				if(v.isSelected())
					selectTab(0);
				else
					selectTab(v.getId());
			} catch(Exception e) {
				LogUtil.logException(TAG, e);
			}
		}
	};
	
	/**
	 * Handles the three bottom buttons. Whichever button was tapped, the two price fields and the
	 * keyword field are emptied afterwards.
	 */
	private View.OnClickListener clickActionBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GaClickUtil.onClick(v);
			switch(v.getId()) {
			// Reset first drops the previous-keyword rows and then asks the listener to reset.
			case R.id.filter_init_bottom_btn:
				try {
					((LinearLayout) findViewById(R.id.keyword_layout)).removeAllViews();
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
				}
				searchFilterMenuListener.onReset();
				break;
			// OK and close share one path, which only notifies the listener.
			case R.id.filter_bottom_ok:
			case R.id.filter_close:
				if(searchFilterMenuListener != null) {
					searchFilterMenuListener.onClose();
				}
				break;
			}
			((TextView) findViewById(R.id.min_cost)).setText("");
			((TextView) findViewById(R.id.max_cost)).setText("");
			((TextView) findViewById(R.id.search_et)).setText("");
		}
	};

	/**
	 * Shared click handler for brand, department and choice-view rows. Each row's row builder tags
	 * it with its FilterItem.
	 */
	private View.OnClickListener clickFilterListRow = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GaClickUtil.onClick(v);
			try {
				FilterItem tag = (FilterItem) v.getTag();
				if(tag != null) {
					// Choice-view rows get single-choice handling. Before the tapped item is sent,
					// the code finds the row currently selected, and if its choiceViewCd differs
					// from the tapped one, it deselects that row and tells the manager.
					if(v.getId() == R.id.choiceview_item_layout) {
						LinearLayout choiceGroup = (LinearLayout) findViewById(R.id.choiceview_sv);
						View selectedView = null;
						SearchResultData.FilterItem unSelectedItem = null;
						// Walks every child row. The last row found selected wins, and each row
						// not selected gets setSelected(false) on the child itself.
						for(int i = 0; i < choiceGroup.getChildCount(); i++) {
							View child = choiceGroup.getChildAt(i);
							if(child != null) {
								View itemLayout = child.findViewById(R.id.choiceview_item_layout);
								if(itemLayout.isSelected()) {
									selectedView = itemLayout;
									unSelectedItem = (SearchResultData.FilterItem) itemLayout.getTag();
								} else {
									child.setSelected(false);
								}
							}
						}
						if(selectedView != null && unSelectedItem != null) {
							String unchoiceViewCd = unSelectedItem.choiceViewCd;
							String choiceViewCd = tag.choiceViewCd;
							// Compares the untrimmed stored code with the trimmed tapped code. A
							// null stored code counts as different, so the old row is deselected.
							if(unchoiceViewCd != null && unchoiceViewCd.equals(StringUtil.trimOrEmpty(choiceViewCd))) {
								// same code: the current selection stays
							} else {
								selectedView.setSelected(false);
								SearchFilterManager.getInstance().selectFilterItem(searchData.dataKey, unSelectedItem, false);
							}
						}
					}
					// Toggles: a selected row is sent with false and an unselected one with true.
					// The row's own selected state is not changed in this handler.
					SearchFilterManager.getInstance().selectFilterItem(searchData.dataKey, tag, !v.isSelected());
					if(searchFilterMenuListener != null) {
						searchFilterMenuListener.onFilterChanged();
					}
				}
			} catch(Exception e) {
				LogUtil.logException(TAG, e);
			}
		}
	};

	/**
	 * Receives filter-change, reset and close events; it is set through setFilterMenuListener or
	 * assigned directly.
	 */
	public FilterMenuListener searchFilterMenuListener;

	public interface FilterMenuListener {
		void onFilterChanged();
		void onReset();
		void onClose();
	}

	/**
	 * Each of the three constructors inflates and wires the same layout at once, so the child
	 * views exist before setData is called.
	 */
	public SearchFilterMenu(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		onCreateView(inflater, null, null);
	}
	
	public SearchFilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		onCreateView(inflater, null, null);
	}

	public SearchFilterMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		onCreateView(inflater, null, null);
	}

	/**
	 * Rebuilds the panel from searchData and filterData. It sets the item count, hides every tab
	 * and empties the category, department, choice-view and brand containers, then shows each tab
	 * whose key is in filterData and fills its section.
	 */
	private void construct() {
		// With no data or no count info the count shows 0; otherwise the total goes through
		// DeviceUtil.formatPrice.
		if(searchData == null || searchData.totCntInfo == null) {
			((TextView) findViewById(R.id.count)).setText("0");
		} else {
			((TextView) findViewById(R.id.count)).setText(DeviceUtil.formatPrice(searchData.totCntInfo.totItems));
		}

		findViewById(R.id.tab1).setVisibility(View.GONE);
		findViewById(R.id.tab2).setVisibility(View.GONE);
		findViewById(R.id.tab3).setVisibility(View.GONE);
		findViewById(R.id.tab4).setVisibility(View.GONE);
		findViewById(R.id.tab5).setVisibility(View.GONE);
		findViewById(R.id.tab11).setVisibility(View.GONE);

		((FrameLayout) findViewById(R.id.category_sv)).removeAllViews();
		((LinearLayout) findViewById(R.id.department_sv)).removeAllViews();
		((LinearLayout) findViewById(R.id.choiceview_sv)).removeAllViews();
		((LinearLayout) findViewById(R.id.brand_sv)).removeAllViews();

		// With no filters, every tab stays hidden and selectTab(0) closes all content and the
		// keyboard.
		if (filterData == null || searchData == null || searchData.filter == null) {
			selectTab(0);
			return;
		}

		try {
			// setCategory builds the category list as a new view, which is placed into category_sv
			// and scrolled back to the top.
			if(filterData.containsKey("dispCtgrNo")) {
				findViewById(R.id.tab1).setVisibility(View.VISIBLE);
				((FrameLayout) findViewById(R.id.category_sv)).removeAllViews();
				((FrameLayout) findViewById(R.id.category_sv)).addView(setCategory(filterData.get("dispCtgrNo")));
				((FrameLayout) findViewById(R.id.category_sv)).scrollTo(0, 0);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

		try {
			if(filterData.containsKey("sellerGroupNo")) {
				findViewById(R.id.tab11).setVisibility(View.VISIBLE);
				setDepartment(filterData.get("sellerGroupNo"));
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

		try {
			if(filterData.containsKey("choiceViewCd")) {
				findViewById(R.id.tab2).setVisibility(View.VISIBLE);
				setChoiceView(filterData.get("choiceViewCd"));
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		
		try {
			if(filterData.containsKey("brandCd")) {
				findViewById(R.id.tab3).setVisibility(View.VISIBLE);
				setBrand(filterData.get("brandCd"));
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		try {
			if(filterData.containsKey("priceSearch")) {
				findViewById(R.id.tab4).setVisibility(View.VISIBLE);
				// A price filter with no items makes setPriceSearch return false, and the price
				// tab is hidden again.
				if(setPriceSearch(filterData.get("priceSearch")) == false) {
					findViewById(R.id.tab4).setVisibility(View.GONE);
				}
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		try {
			if(filterData.containsKey("searchInSearch")) {
				findViewById(R.id.tab5).setVisibility(View.VISIBLE);
				// Unlike the price tab, the keyword tab's visibility does not depend on
				// setSearchInSearch's result.
				setSearchInSearch(filterData.get("searchInSearch"));
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		
		// Tab selection is not reset above, so a tab that was open before the rebuild stays open.
		// Only when no tab is selected does selectTab(0) close all content.
		if(!findViewById(R.id.tab1).isSelected() && !findViewById(R.id.tab2).isSelected() && !findViewById(R.id.tab3).isSelected() && !findViewById(R.id.tab4).isSelected() && !findViewById(R.id.tab5).isSelected() && !findViewById(R.id.tab11).isSelected()) {
			selectTab(0);
		}
	}

	/**
	 * Clears every tab's selected state and hides every content view, then selects and shows the
	 * one matching tabId. An id matching no case, such as 0, leaves all tabs closed, and the
	 * keyboard is hidden on every call.
	 */
	private void selectTab(int tabId) {
		findViewById(R.id.tab1).setSelected(false);
		findViewById(R.id.tab2).setSelected(false);
		findViewById(R.id.tab3).setSelected(false);
		findViewById(R.id.tab4).setSelected(false);
		findViewById(R.id.tab5).setSelected(false);
		findViewById(R.id.tab11).setSelected(false);

		findViewById(R.id.tab1Content).setVisibility(View.GONE);
		findViewById(R.id.tab2Content).setVisibility(View.GONE);
		findViewById(R.id.tab3Content).setVisibility(View.GONE);
		findViewById(R.id.tab4Content).setVisibility(View.GONE);
		findViewById(R.id.tab5Content).setVisibility(View.GONE);
		findViewById(R.id.tab11Content).setVisibility(View.GONE);

		switch(tabId) {
			case R.id.tab1:
				findViewById(R.id.tab1).setSelected(true);
				findViewById(R.id.tab1Content).setVisibility(View.VISIBLE);
				break;
			case R.id.tab2:
				findViewById(R.id.tab2).setSelected(true);
				findViewById(R.id.tab2Content).setVisibility(View.VISIBLE);
				break;
			case R.id.tab3:
				findViewById(R.id.tab3).setSelected(true);
				findViewById(R.id.tab3Content).setVisibility(View.VISIBLE);
				break;
			case R.id.tab4:
				findViewById(R.id.tab4).setSelected(true);
				findViewById(R.id.tab4Content).setVisibility(View.VISIBLE);
				break;
			case R.id.tab5:
				findViewById(R.id.tab5).setSelected(true);
				findViewById(R.id.tab5Content).setVisibility(View.VISIBLE);
				break;
			case R.id.tab11:
				findViewById(R.id.tab11).setSelected(true);
				findViewById(R.id.tab11Content).setVisibility(View.VISIBLE);
				break;
		}
		closeKeyboard();
	}

	/**
	 * Removes focus and hides the cursor. A null box is ignored, so closeKeyboard can call this
	 * before the fields have been looked up.
	 */
	private void setEditBoxDeFocus(EditText box) {
		if (box == null) return;
		
		try {
			box.clearFocus();
			box.setCursorVisible(false);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Shows title and, when value is not blank, value below it in gray at 0.8 size, in at most
	 * three lines. For title "Brand" and value "A, B" the text is "Brand\nA, B" and the spans
	 * cover indexes 5 to 10, the newline plus the value; with a blank value the spans are empty.
	 */
	private void setTabTitle(String title, String value, TextView tabTextView) {
		SpannableString ss = new SpannableString(title + (StringUtil.isNotBlank(value) ? "\n" + value : ""));
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), title.length(), (title + (StringUtil.isNotBlank(value) ? "\n" + value : "")).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(0.8f), title.length(), (title + (StringUtil.isNotBlank(value) ? "\n" + value : "")).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		tabTextView.setText(ss);
		tabTextView.setMaxLines(3);
	}

	/**
	 * Each call makes a new listener that scrolls to _view. setPriceSearch and setSearchInSearch
	 * attach one to each field they set up.
	 */
	private OnTouchListener editTouchListener(final View _view) {
		return new EditTouchListener(this, _view);
	}

	/**
	 * Defocuses all three fields, then hides the soft keyboard using currentEdit's window token.
	 * Before any field has been touched currentEdit is null, and only the defocus runs.
	 */
	public void closeKeyboard() {
		setEditBoxDeFocus(maxEdit);
		setEditBoxDeFocus(minEdit);
		setEditBoxDeFocus(searchEdit);

		try {
			if (currentEdit != null) {
				InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(currentEdit.getWindowToken(), 0);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Inflates the menu layout without a root and adds it to this FrameLayout, filling both
	 * directions. container and savedInstanceState are not used, and the constructors pass null
	 * for both.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.layout_search_filter_menu, null);
		addView(ret, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		ret.findViewById(R.id.tab1).setOnClickListener(tabClick);
		ret.findViewById(R.id.tab2).setOnClickListener(tabClick);
		ret.findViewById(R.id.tab3).setOnClickListener(tabClick);
		ret.findViewById(R.id.tab4).setOnClickListener(tabClick);
		ret.findViewById(R.id.tab5).setOnClickListener(tabClick);
		ret.findViewById(R.id.tab11).setOnClickListener(tabClick);

		// These views are kept for the scroll behavior of the price and keyword fields.
		mScrollView = (ScrollView)ret.findViewById(R.id.scrollView);
		mPriceContentView = ret.findViewById(R.id.tab4Content);
		mResearchContentView = ret.findViewById(R.id.tab5Content);

		// findViewById finds these because ret was added as a child just above. Every tab starts
		// hidden until construct shows it.
		findViewById(R.id.tab1).setVisibility(View.GONE);
		findViewById(R.id.tab2).setVisibility(View.GONE);
		findViewById(R.id.tab3).setVisibility(View.GONE);
		findViewById(R.id.tab4).setVisibility(View.GONE);
		findViewById(R.id.tab5).setVisibility(View.GONE);
		findViewById(R.id.tab11).setVisibility(View.GONE);
		
		ret.findViewById(R.id.filter_init_bottom_btn).setOnClickListener(clickActionBtn);
		ret.findViewById(R.id.filter_bottom_ok).setOnClickListener(clickActionBtn);
		ret.findViewById(R.id.filter_close).setOnClickListener(clickActionBtn);
		return ret;
	}

	/**
	 * Shows the soft keyboard for currentEdit, not for view, which only supplies the context and
	 * the null check. EditTouchListener passes currentEdit itself, so the two match on that path.
	 */
	public void openKeyboard(View view) {
		if (view == null)
			return;

		try {
			Context context = view.getContext();
			if (context != null) {
				InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(currentEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Opens the department tab from outside. Like every tab switch, it also hides the keyboard.
	 */
	public void selectDepartmentTab() {
		selectTab(R.id.tab11);
	}

	public void setFilterMenuListener(FilterMenuListener aFilterMenuListener) {
		searchFilterMenuListener = aFilterMenuListener;
	}

	/**
	 * Rebuilds the brand list. With no items only the no-data view shows; otherwise one row is
	 * added per item, and the tab title gains a second line of selected brand names.
	 */
	public void setBrand(Filter brands) {
		LinearLayout container = (LinearLayout) findViewById(R.id.brand_sv);
		container.removeAllViews();

		if(brands == null || brands.items == null || brands.items.isEmpty()) {
			findViewById(R.id.brand_nodata).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.brand_nodata).setVisibility(View.GONE);
			int size = brands.items.size();
			String brandTabSubTitle = "";
			// Names of items whose trimmed select is "Y" are joined with ", ", and count tracks
			// how many, so the second line appears only when at least one is selected. With items
			// "A" and "B" selected, the line is "A, B".
			int count = 0;
			for(int i = 0; i < size; i++) {
				FilterItem item = brands.items.get(i);
				if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
					if(count > 0) {
						brandTabSubTitle += ", ";
					}
					brandTabSubTitle += item.dispObjNm;
					count++;
				}
				setBrandItem(container, i, brands);
			}

			TextView textView = (TextView) findViewById(R.id.tab3Text);
			SpannableString ss = new SpannableString(StringUtil.trimOrEmpty(brands.title) + (count != 0 ? "\n" + brandTabSubTitle : ""));
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), StringUtil.trimOrEmpty(brands.title).length(), (StringUtil.trimOrEmpty(brands.title) + (count != 0 ? "\n" + brandTabSubTitle : "")).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(0.8f), StringUtil.trimOrEmpty(brands.title).length(), (StringUtil.trimOrEmpty(brands.title) + (count != 0 ? "\n" + brandTabSubTitle : "")).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
			textView.setMaxLines(3);

			// The listener was already set in onCreateView, so setting it again has the same
			// effect.
			findViewById(R.id.tab3).setOnClickListener(tabClick);
		}
	}

	/**
	 * Builds one brand row for filter.items[index]. It first stores the filter's trimmed parmaKey
	 * and title on the item, so the item carries them when it later reaches SearchFilterManager.
	 */
	public void setBrandItem(LinearLayout container, int index, final Filter filter) {
		try {
			FilterItem item = filter.items.get(index);
			item._paramKey = StringUtil.trimOrEmpty(filter.parmaKey);
			item._title = StringUtil.trimOrEmpty(filter.title);

			View itemview = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_menu_brand_item, null);
			// The last row's bottom divider gets a darker color than the rows above it.
			if(itemview.findViewById(R.id.bottomView) != null) {
				if(index == (filter.items.size() - 1)) {
					itemview.findViewById(R.id.bottomView).setBackgroundColor(Color.parseColor("#dcdcdc"));
				} else {
					itemview.findViewById(R.id.bottomView).setBackgroundColor(Color.parseColor("#f4f4f4"));
				}
			}

			ImageView brandImg = (ImageView) itemview.findViewById(R.id.brand_img);
			if(StringUtil.isNotBlank(item.imgUrl)) {
				brandImg.setVisibility(View.VISIBLE);
				// The logo target is 160 by 60 dp converted to pixels, so at a density of 2.0 it
				// is 320 by 120. The same size goes into the image URL and the request, along with
				// a placeholder drawable.
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getContext().getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
				String imgUrl = ProductUtil.getImageUrl(StringUtil.trimOrEmpty(item.imgUrl), width, height);
				ImageRequest req = new ImageRequest(getContext(), imgUrl, brandImg);
				req.setResId(R.drawable.search_logo_thumbnail);
				req.setSize(width, height);
				BranchImageLoader.getInstance().loadImage(req);

				((TextView) itemview.findViewById(R.id.brand_text)).setVisibility(View.GONE);
				itemview.findViewById(R.id.brand_gap).setVisibility(View.VISIBLE);
			} else {
				brandImg.setVisibility(View.GONE);
				((TextView) itemview.findViewById(R.id.brand_text)).setVisibility(View.VISIBLE);
				itemview.findViewById(R.id.brand_gap).setVisibility(View.VISIBLE);
			}

			// A missing or blank count defaults to "0" before formatting. When the formatted text
			// is exactly "0", the row is dimmed, its logo is faded to 20% opacity, and it gets no
			// click listener.
			String count = DeviceUtil.formatPrice(StringUtil.trimOrDefault(item.prdCnt, "0"));
			if("0".equals(count)) {
				((TextView) itemview.findViewById(R.id.brand_count)).setTextColor(Color.parseColor("#dddddd"));
				((TextView) itemview.findViewById(R.id.brand_text)).setTextColor(Color.parseColor("#dddddd"));
				brandImg.setAlpha(0.2f);
			} else {
				// Selected brands that have products are shown in blue, and the others in gray.
				if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
					((TextView) itemview.findViewById(R.id.brand_count)).setTextColor(Color.parseColor("#6782dc"));
					((TextView) itemview.findViewById(R.id.brand_text)).setTextColor(Color.parseColor("#6782dc"));
				} else {
					((TextView) itemview.findViewById(R.id.brand_count)).setTextColor(Color.parseColor("#999999"));
					((TextView) itemview.findViewById(R.id.brand_text)).setTextColor(Color.parseColor("#666666"));
				}
			}
			((TextView) itemview.findViewById(R.id.brand_count)).setText("(" + count + ")");
			((TextView) itemview.findViewById(R.id.brand_text)).setText(StringUtil.trimOrEmpty(item.dispObjNm));
			
			TouchEffectLinearLayout touchLinearLayout = (TouchEffectLinearLayout) itemview.findViewById(R.id.brand_item_layout);
			touchLinearLayout.setTag(item);
			// Only rows with products respond: they get the shared row click handler and
			// tc.clickable true, while zero rows get tc.clickable false.
			if(!"0".equals(count)) {
				touchLinearLayout.setOnClickListener(clickFilterListRow);
				touchLinearLayout.tc.clickable = true;
			} else {
				touchLinearLayout.tc.clickable = false;
			}
			// Selected state comes from the data on each rebuild, not from earlier taps.
			if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
				touchLinearLayout.setSelected(true);
			} else {
				touchLinearLayout.setSelected(false);
			}

			container.addView(itemview);
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Returns a new vertical list holding the category hierarchy rows followed by the item rows,
	 * and sets the category tab title. selectMark ends as the last item in either list whose
	 * select is "Y", ignoring case, and its name becomes the tab's second line. Any exception is
	 * logged, and the partly built list is still returned.
	 */
	public View setCategory(Filter aCategory) {
		LinearLayout category = new LinearLayout(getContext());
		category.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		category.setOrientation(LinearLayout.VERTICAL);
																							 
		try {
			FilterItem selectMark = null;
			if(aCategory.hierarchy != null && !aCategory.hierarchy.isEmpty()) {
				int size = aCategory.hierarchy.size();
				for(int i = 0; i < size; i++) {
					FilterItem fi = setCategoryItem(category, i, aCategory, true);
					if(fi != null) {
						if("Y".equalsIgnoreCase(fi.select)) {
							selectMark = fi;
						}
					}
				}
			}

			// With no items, a no-data row is added after any hierarchy rows, so the hierarchy
			// still shows.
			if(aCategory.items != null && aCategory.items.isEmpty() == false) {
				int size = aCategory.items.size();
				for(int i = 0; i < size; i++) {
					FilterItem fi = setCategoryItem(category, i, aCategory, false);
					if(fi != null) {
						if("Y".equalsIgnoreCase(fi.select)) {
							selectMark = fi;
						}
					}
				}
			} else {
				View itemview = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_menu_nodata, null);
				((TextView) itemview.findViewById(R.id.nodata_text)).setText("카테고리 결과값이 없습니다.");
				category.addView(itemview);
			}

			TextView tab = (TextView) findViewById(R.id.tab1Text);
			if(selectMark != null) {
				SpannableString ss = new SpannableString(StringUtil.trimOrEmpty(aCategory.title) + "\n" + StringUtil.trimOrEmpty(selectMark.dispObjNm));
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), StringUtil.trimOrEmpty(aCategory.title).length(), (StringUtil.trimOrEmpty(aCategory.title) + "\n" + StringUtil.trimOrEmpty(selectMark.dispObjNm)).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new RelativeSizeSpan(0.8f), StringUtil.trimOrEmpty(aCategory.title).length(), (StringUtil.trimOrEmpty(aCategory.title) + "\n" + StringUtil.trimOrEmpty(selectMark.dispObjNm)).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				tab.setText(ss);
				tab.setMaxLines(3);
			} else {
				// With nothing selected, the tab shows only the trimmed title.
				tab.setText(StringUtil.trimOrEmpty(aCategory.title));
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}

		return category;
	}

	/**
	 * Builds one category row. es picks filter.hierarchy when true and filter.items when false,
	 * and the size of the chosen list decides which row is last. The item is returned so
	 * setCategory can track the selected one; it is null if the lookup itself fails, but is still
	 * returned if a later step fails.
	 */
	public SearchResultData.FilterItem setCategoryItem(LinearLayout container, int index, final Filter filter, boolean es) {
		FilterItem item = null;
		int size = 0;

		try {
			if(es == true) {
				item = filter.hierarchy.get(index);
				size = filter.hierarchy.size();
			} else {
				item = filter.items.get(index);
				size = filter.items.size();
			}

			item._paramKey = StringUtil.trimOrEmpty(filter.parmaKey);
			item._title = StringUtil.trimOrEmpty(filter.title);

			View itemview = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_menu_category_item, null);

			// dispCtgrLevel sets the indent. A null or non-numeric value throws
			// NumberFormatException, which is logged, and depth stays 0.
			int depth = 0;
			try {
				depth = Integer.parseInt(item.dispCtgrLevel);
			} catch(NumberFormatException e) {
				LogUtil.logException(TAG, e);
			}
			
			// Depth 0 or 1 gets no indent and 2 gets one margin. Any other value, including 3 and
			// above or a negative, gets both margins and the depth mark.
			if(depth == 0 || depth == 1) {
				itemview.findViewById(R.id.margin_one).setVisibility(View.GONE);
				itemview.findViewById(R.id.margin_two).setVisibility(View.GONE);
				itemview.findViewById(R.id.depthMark).setVisibility(View.GONE);
			} else if(depth == 2) {
				itemview.findViewById(R.id.margin_one).setVisibility(View.GONE);
				itemview.findViewById(R.id.margin_two).setVisibility(View.VISIBLE);
				itemview.findViewById(R.id.depthMark).setVisibility(View.GONE);
			} else {
				itemview.findViewById(R.id.margin_one).setVisibility(View.VISIBLE);
				itemview.findViewById(R.id.margin_two).setVisibility(View.VISIBLE);
				itemview.findViewById(R.id.depthMark).setVisibility(View.VISIBLE);
			}

			TextView txt = (TextView) itemview.findViewById(R.id.title);

			String title = StringUtil.trimOrEmpty(item.dispObjNm);
			String count = StringUtil.trimOrEmpty(item.prdCnt);
			count = DeviceUtil.formatPrice(count);
			String sum = title;
			int grayCount = 0;
			// The count is appended as two spaces, "(", the count and ")", and grayCount 2 makes
			// the spans below cover those four extra characters. For title "Bags" and count
			// "1,200" the text is "Bags  (1,200)", 13 characters, and the spans run from 4 to
			// 4+2+5+2=13; with a blank count, grayCount stays 0 and those spans are empty.
			if(StringUtil.isNotBlank(count)) {
				grayCount = 2;
				sum = sum + "  (" + count + ")";
			}

			String titleColor = "#6782dd";
			String countColor = "#6782dd";
			// Selected rows, and hierarchy rows whose dispCtgrNo is not "0", are drawn in blue.
			// Other rows use a gray title and a lighter gray count.
			if("Y".equalsIgnoreCase(StringUtil.trimOrEmpty(item.select))) {
				itemview.setSelected(true);
				itemview.findViewById(R.id.check).setVisibility(View.VISIBLE);
				titleColor = "#6782dd";
				countColor = "#6782dd";
			} else {
				itemview.setSelected(false);
				itemview.findViewById(R.id.check).setVisibility(View.GONE);

				if(es == true && !"0".equals(item.dispCtgrNo)) {
					titleColor = "#6782dd";
					countColor = "#6782dd";
				} else {
					titleColor = "#666666";
					countColor = "#999999";
				}
			}

			SpannableString ss = new SpannableString(sum);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(titleColor)), 0, title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(countColor)), title.length(), title.length() + grayCount + count.length() + grayCount, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(0.8f), title.length(), title.length() + grayCount + count.length() + grayCount, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setText(ss);

			// The last items row gets the darker divider, and the last hierarchy row keeps the
			// layout's divider color. Every other row gets the light one.
			if(index == (size - 1)) {
				if(es == false) {
					itemview.findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#dcdcdc"));
				}
			} else {
				itemview.findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#f4f4f4"));
			}
			itemview.setTag(item);

			// Category taps always send select true, so tapping a selected category does not
			// unselect it.
			itemview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GaClickUtil.onClick(v);
					FilterItem tag = (FilterItem) v.getTag();
					SearchFilterManager.getInstance().selectFilterItem(searchData.dataKey, tag, true);
					if(searchFilterMenuListener != null) {
						searchFilterMenuListener.onFilterChanged();
					}
				}
			});
			container.addView(itemview);
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		return item;
	}

	/**
	 * Rebuilds the choice-view list like setBrand, but passes the raw title and the comma-joined
	 * selected names to setTabTitle. All errors are caught and logged.
	 */
	public void setChoiceView(Filter aChoiceView) {
		try {
			LinearLayout choiceView = (LinearLayout) findViewById(R.id.choiceview_sv);
			choiceView.removeAllViews();

			if(aChoiceView == null || aChoiceView.items == null || aChoiceView.items.isEmpty()) {
				findViewById(R.id.choiceview_nodata).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.choiceview_nodata).setVisibility(View.GONE);
				int size = aChoiceView.items.size();
				String title = "";
				int count = 0;
				for(int i = 0; i < size; i++) {
					FilterItem item = aChoiceView.items.get(i);
					if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
						if(count > 0)
							title += ", ";
						title += item.dispObjNm;
						count++;
					}
					setChoiceViewItem(choiceView, i, aChoiceView);
				}
				setTabTitle(aChoiceView.title, title, (TextView) findViewById(R.id.tab2Text));
				findViewById(R.id.tab2).setOnClickListener(tabClick);
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Builds one choice-view row. It stores the filter's key and title on the item, colors and
	 * enables the row by product count and selection, and tags the clickable layout with the item
	 * for clickFilterListRow to read back.
	 */
	public void setChoiceViewItem(LinearLayout container, int index, final Filter filter) {
		try {
			FilterItem item = filter.items.get(index);
			item._paramKey = StringUtil.trimOrEmpty(filter.parmaKey);
			item._title = StringUtil.trimOrEmpty(filter.title);

			View itemview = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_menu_choice_view_item, null);

			if(itemview.findViewById(R.id.bottomView) != null) {
				if(index == (filter.items.size() -1)) {
					itemview.findViewById(R.id.bottomView).setBackgroundColor(Color.parseColor("#dcdcdc"));
				} else {
					itemview.findViewById(R.id.bottomView).setBackgroundColor(Color.parseColor("#f4f4f4"));
				}
			}

			String count = DeviceUtil.formatPrice(StringUtil.trimOrDefault(item.prdCnt, "0"));
			if("0".equals(count)) {
				((TextView) itemview.findViewById(R.id.choiceview_count)).setTextColor(Color.parseColor("#dddddd"));
				((TextView) itemview.findViewById(R.id.choiceview_text)).setTextColor(Color.parseColor("#dddddd"));
			} else {
				if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
					((TextView) itemview.findViewById(R.id.choiceview_count)).setTextColor(Color.parseColor("#6782dc"));
					((TextView) itemview.findViewById(R.id.choiceview_text)).setTextColor(Color.parseColor("#6782dc"));
				} else {
					((TextView) itemview.findViewById(R.id.choiceview_count)).setTextColor(Color.parseColor("#999999"));
					((TextView) itemview.findViewById(R.id.choiceview_text)).setTextColor(Color.parseColor("#666666"));
				}
			}

			// clickFilterListRow checks for this layout's id, choiceview_item_layout, to apply
			// single-choice handling, and finds the selected sibling row through the same id.
			TouchEffectLinearLayout touchLinearLayout = (TouchEffectLinearLayout) itemview.findViewById(R.id.choiceview_item_layout);
			touchLinearLayout.setTag(item);

			((TextView) itemview.findViewById(R.id.choiceview_count)).setText("(" + count + ")");
			((TextView) itemview.findViewById(R.id.choiceview_text)).setText(StringUtil.trimOrEmpty(item.dispObjNm));

			if(!"0".equals(count)) {
				touchLinearLayout.setOnClickListener(clickFilterListRow);
				touchLinearLayout.tc.clickable = true;
			} else {
				touchLinearLayout.tc.clickable = false;
			}

			if ("Y".equals(StringUtil.trimOrEmpty(item.select))) {
				touchLinearLayout.setSelected(true);
			} else {
				touchLinearLayout.setSelected(false);
			}

			container.addView(itemview);
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Entry point for new results: stores aData, rebuilds filterData from its filters, then
	 * rebuilds the whole panel through construct. Passing null empties the map and leaves every
	 * tab hidden.
	 */
	public void setData(SearchResultData aData) {
		try {
			searchData = aData;
			
			// Clearing first means keys missing from the new data no longer show their tabs.
			if(filterData != null) {
				filterData.clear();
				if(searchData != null && searchData.filter != null && !searchData.filter.isEmpty()) {
					for(Filter filter : searchData.filter) {
						filterData.put(filter.parmaKey, filter);
					}
				}
			}
			
			construct();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Rebuilds the department list the same way as setBrand, using tab11's title view.
	 */
	public void setDepartment(Filter fillterItem) {
		LinearLayout departmentView = (LinearLayout) findViewById(R.id.department_sv);
		departmentView.removeAllViews();

		if(fillterItem == null || fillterItem.items == null || fillterItem.items.isEmpty()) {
			findViewById(R.id.department_nodata).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.department_nodata).setVisibility(View.GONE);
			int size = fillterItem.items.size();
			String department = "";
			int count = 0;
			for(int i = 0; i < size; i++) {
				FilterItem item = fillterItem.items.get(i);
				if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
					if(count > 0)
						department += ", ";
					department += item.dispObjNm;
					count++;
				}
				setDepartmentItem(departmentView, i, fillterItem);
			}
			TextView tabTitleView = (TextView) findViewById(R.id.tab11Text);
			SpannableString ss = new SpannableString(StringUtil.trimOrEmpty(fillterItem.title) + (count != 0 ? "\n" + department : ""));
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), StringUtil.trimOrEmpty(fillterItem.title).length(), (StringUtil.trimOrEmpty(fillterItem.title) + (count != 0 ? "\n" + department : "")).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(0.8f), StringUtil.trimOrEmpty(fillterItem.title).length(), (StringUtil.trimOrEmpty(fillterItem.title) + (count != 0 ? "\n" + department : "")).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			tabTitleView.setText(ss);
			tabTitleView.setMaxLines(3);

			findViewById(R.id.tab11).setOnClickListener(tabClick);
		}
	}

	/**
	 * Builds one department row the same way as setBrandItem, except that the image comes from
	 * filterImgUrl.
	 */
	public void setDepartmentItem(LinearLayout container, int index, final Filter filter) {
		try {
			FilterItem item = filter.items.get(index);
			item._paramKey = StringUtil.trimOrEmpty(filter.parmaKey);
			item._title = StringUtil.trimOrEmpty(filter.title);

			View itemview = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_menu_department_item, null);

			if(itemview.findViewById(R.id.bottomView) != null) {
				if(index == (filter.items.size() -1)) {
					itemview.findViewById(R.id.bottomView).setBackgroundColor(Color.parseColor("#dcdcdc"));
				} else {
					itemview.findViewById(R.id.bottomView).setBackgroundColor(Color.parseColor("#f4f4f4"));
				}
			}


			ImageView departmentImg = (ImageView) itemview.findViewById(R.id.department_img);
			if(StringUtil.isNotBlank(item.filterImgUrl)) {
				departmentImg.setVisibility(View.VISIBLE);
				// Uses the same 160 by 60 dp target as the brand logos.
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getContext().getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
				String imgUrl = ProductUtil.getImageUrl(StringUtil.trimOrEmpty(item.filterImgUrl), width, height);
				ImageRequest req = new ImageRequest(getContext(), imgUrl, departmentImg);
				req.setResId(R.drawable.search_logo_thumbnail);
				req.setSize(width, height);
				BranchImageLoader.getInstance().loadImage(req);

				((TextView) itemview.findViewById(R.id.department_text)).setVisibility(View.GONE);
				itemview.findViewById(R.id.department_gap).setVisibility(View.VISIBLE);
			} else {
				departmentImg.setVisibility(View.GONE);
				((TextView) itemview.findViewById(R.id.department_text)).setVisibility(View.VISIBLE);
				itemview.findViewById(R.id.department_gap).setVisibility(View.VISIBLE);
			}


			// Zero-count rows are dimmed, faded and left unclickable, as for brands.
			String count = DeviceUtil.formatPrice(StringUtil.trimOrDefault(item.prdCnt, "0"));
			if("0".equals(count)) {
				((TextView) itemview.findViewById(R.id.department_count)).setTextColor(Color.parseColor("#dddddd"));
				((TextView) itemview.findViewById(R.id.department_text)).setTextColor(Color.parseColor("#dddddd"));
				departmentImg.setAlpha(0.2f);
			} else {
				if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
					((TextView) itemview.findViewById(R.id.department_count)).setTextColor(Color.parseColor("#6782dc"));
					((TextView) itemview.findViewById(R.id.department_text)).setTextColor(Color.parseColor("#6782dc"));
				} else {
					((TextView) itemview.findViewById(R.id.department_count)).setTextColor(Color.parseColor("#999999"));
					((TextView) itemview.findViewById(R.id.department_text)).setTextColor(Color.parseColor("#666666"));
				}
			}

			((TextView) itemview.findViewById(R.id.department_count)).setText("(" + count + ")");
			((TextView) itemview.findViewById(R.id.department_text)).setText(StringUtil.trimOrEmpty(item.dispObjNm));

			TouchEffectLinearLayout touchLinearLayout = (TouchEffectLinearLayout) itemview.findViewById(R.id.department_item_layout);
			touchLinearLayout.setTag(item);
			if(!"0".equals(count)) {
				touchLinearLayout.setOnClickListener(clickFilterListRow);
				touchLinearLayout.tc.clickable = true;
			} else {
				touchLinearLayout.tc.clickable = false;
			}

			if("Y".equals(StringUtil.trimOrEmpty(item.select))) {
				touchLinearLayout.setSelected(true);
			} else {
				touchLinearLayout.setSelected(false);
			}

			container.addView(itemview);
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Shows the cursor and requests focus, each only when not already done. A null box does
	 * nothing.
	 */
	public void setEditBoxFocus(EditText box) {
		if (box == null)
			return;

		if (box.isCursorVisible() == false) {
			box.setCursorVisible(true);
		}
		if (box.isFocused() == false) {
			box.requestFocus();
		}
	}

	/**
	 * Sets up the price tab from the first item of aSearchInput and returns false when there is
	 * none, which makes construct hide the tab. Both fields are emptied and given touch listeners
	 * that scroll to the price section.
	 */
	public boolean setPriceSearch(SearchResultData.Filter aSearchInput) {
		if(aSearchInput == null || aSearchInput.items == null || aSearchInput.items.isEmpty())
			return false;
			
		final FilterItem item = aSearchInput.items.get(0);
		item._paramKey = StringUtil.trimOrEmpty(aSearchInput.parmaKey);
		item._title = StringUtil.trimOrEmpty(aSearchInput.title);

		String filterCost = "";

		this.minEdit = (EditText)findViewById(R.id.min_cost);
		this.minEdit.setText("");
		minEdit.setOnTouchListener(editTouchListener(mPriceContentView));

		this.maxEdit = (EditText)findViewById(R.id.max_cost);
		this.maxEdit.setText("");
		maxEdit.setOnTouchListener(editTouchListener(mPriceContentView));

		// Only a selected price item refills the fields, and a stored bound of "0" is shown as an
		// empty field.
		if("Y".equalsIgnoreCase(item.select)) {
			mMinCost  = StringUtil.trimOrEmpty(item.fromPrice);

			if (!"0".equals(mMinCost)) {
				minEdit.setText(mMinCost);
			} else {
				minEdit.setText("");
			}

			mMaxCost  = StringUtil.trimOrEmpty(item.toPrice);

			if (!"0".equals(mMaxCost)) {
				maxEdit.setText(mMaxCost);
			} else {
				maxEdit.setText("");
			}

			// Builds the tab subtitle from the field texts. A minimum adds its formatted value
			// with the 원 이상 suffix and then "~"; a maximum adds "~" only if it is not there yet,
			// then its formatted value with the 원 이하 suffix. So a minimum alone ends in "~", and a
			// maximum alone starts with "~".
			if(!"".equals(minEdit.getText().toString())) {
				filterCost += DeviceUtil.formatPrice(minEdit.getText().toString()) + "원 이상";
				filterCost += "~";
			}
			if(!"".equals(maxEdit.getText().toString())) {
				if(filterCost.contains("~") == false)
				filterCost += "~";
				filterCost += DeviceUtil.formatPrice(maxEdit.getText().toString()) + "원 이하";
			}
		}
		setTabTitle(aSearchInput.title, filterCost, (TextView) findViewById(R.id.tab4Text));
		
		// The button carries the item as its tag, and its click handler reads the item back from
		// there.
		findViewById(R.id.btn_price_search).setTag(item);
		findViewById(R.id.btn_price_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaClickUtil.onClick(v);
				try {
					FilterItem tag = (FilterItem) v.getTag();
					// With commas removed, this check needs both fields to parse as plain integers.
					// A non-numeric entry throws, the catch logs it and no filter is applied. A
					// minimum above the maximum shows an alert and stops.
					if (minEdit.length() > 0 && maxEdit.length() > 0 && Long.parseLong(minEdit.getText().toString().replace(",","")) > Long.parseLong(maxEdit.getText().toString().replace(",",""))) {
						// The alert ends the click before any bound or item field is changed.
						new AlertBuilder(getContext(), "최소가격은 최대가격보다 작아야 합니다").show();
						return;
					}

					// Values are stored without commas, and an empty field gives an empty bound.
					// Both bounds are written to the item before it is sent with select true.
					mMinCost = "";
					mMaxCost = "";
					if(!"".equals(minEdit.getText().toString())) {
						mMinCost = minEdit.getText().toString().replace(",","");
					}
					if(!"".equals(maxEdit.getText().toString())) {
						mMaxCost = maxEdit.getText().toString().replace(",","");
					}
					tag.fromPrice = StringUtil.trimOrEmpty(mMinCost);
					tag.toPrice = StringUtil.trimOrEmpty(mMaxCost);
					SearchFilterManager.getInstance().selectFilterItem(searchData.dataKey, tag, true);
					if(searchFilterMenuListener != null) {
						searchFilterMenuListener.onFilterChanged();
					}
				} catch(Exception e) {
					LogUtil.logException(TAG, e);
				}
			}
		});

		return true;
	}

	/**
	 * Sets up the keyword tab from the first item of aSearchInput. It empties the field, wires the
	 * search button and lists the item's previous keywords as tappable rows, and returns false
	 * when there is no item.
	 */
	public boolean setSearchInSearch(SearchResultData.Filter aSearchInput) {
		if(aSearchInput == null || aSearchInput.items == null || aSearchInput.items.isEmpty()) {
			return false;
		}

		final FilterItem item = aSearchInput.items.get(0);
		item._paramKey = StringUtil.trimOrEmpty(aSearchInput.parmaKey);
		item._title = StringUtil.trimOrEmpty(aSearchInput.title);

		String filterKey = "";

		this.searchEdit = (EditText)findViewById(R.id.search_et);
		this.searchEdit.setText("");
		searchEdit.setOnTouchListener(editTouchListener(mResearchContentView));

		// The keyword list lives on the item, so keywords survive a rebuild as long as the same
		// item object comes back.
		if(item.prevKeyword == null) {
			item.prevKeyword = new LinkedList<String>();
		}

		findViewById(R.id.btn_search_in).setTag(item);
		findViewById(R.id.btn_search_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaClickUtil.onClick(v);
				try {
					FilterItem tag = (FilterItem) v.getTag();
					String keyword = searchEdit.getText().toString();
					// An empty or whitespace-only entry is ignored; anything else is stored
					// untrimmed.
					if (keyword == null || keyword.trim().length() < 1)
						return;
					
					// New keywords go to the front, so the newest one comes first in the list and
					// on screen.
					tag.prevKeyword.addFirst(keyword);
					SearchFilterManager.getInstance().selectFilterItem(searchData.dataKey, tag, true);
					if(searchFilterMenuListener != null) {
						searchFilterMenuListener.onFilterChanged();
					}
					// closeKeyboard also clears focus from all three fields.
					closeKeyboard();
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
				}
			}
		});

		((LinearLayout) findViewById(R.id.keyword_layout)).removeAllViews();
		// Each keyword row is tagged with its list index, and its text view is tagged with the
		// row, so a tap can find both.
		if(item.prevKeyword != null && !item.prevKeyword.isEmpty()) {
			int size = item.prevKeyword.size();
			for(int i = 0; i< size; i++) {
				final String key = item.prevKeyword.get(i);
				View itemview = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_menu_search_inkey, null);
				// filterKey joins the keywords with "," and no space for the tab subtitle.
				// Keywords "red" and "shoe" give "red,shoe".
				filterKey += key;
				if(i != (size -1))
					filterKey += ",";
				((TouchEffectTextView) itemview.findViewById(R.id.inkey_text)).setText(key);
				itemview.setTag(i);
				itemview.findViewById(R.id.inkey_text).setTag(itemview);
				itemview.findViewById(R.id.inkey_text).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GaClickUtil.onClick(v);
						try {
							View tag = (View) v.getTag();
							// Removes the keyword at the index recorded when the rows were built
							// and drops its row, then resends the item with the shorter list.
							int index = (Integer) tag.getTag();
							item.prevKeyword.remove(index);
							((LinearLayout) findViewById(R.id.keyword_layout)).removeView(tag);
							SearchFilterManager.getInstance().selectFilterItem(searchData.dataKey, item, true);
							if(searchFilterMenuListener != null) {
								searchFilterMenuListener.onFilterChanged();
							}
							closeKeyboard();
						} catch (Exception e) {
							LogUtil.logException(TAG, e);
						}
					}
				});
				((LinearLayout) findViewById(R.id.keyword_layout)).addView(itemview);
			}
		}
		// The keyword subtitle appears under the tab title only when at least one keyword exists.
		setTabTitle(aSearchInput.title, filterKey, (TextView) findViewById(R.id.tab5Text));

		return true;
	}
}
