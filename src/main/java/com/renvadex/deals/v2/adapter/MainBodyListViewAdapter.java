/*
 * Product list adapter with several recycled view kinds. Each item's getType, raised to at least
 * 0, picks its kind, and 15 kinds are declared. ProductCellCreator creates a cell only when no
 * recycled view is given and binds the product at that position on each call. setContext changes
 * the Context used for cells created after the call.
 */
package com.renvadex.deals.v2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.type.BaseProduct;

import app.product.cell.ProductCellCreator;

import java.util.ArrayList;
import java.util.List;

public class MainBodyListViewAdapter extends BaseAdapter {
	
	private static final String TAG = "MainBodyListViewAdapter";
	protected Context mContext;
	protected List<BaseProduct> mListItems = new ArrayList<BaseProduct>();
	protected View.OnClickListener onCellClickListener;

	public MainBodyListViewAdapter(Context context, View.OnClickListener onCellClickListener) {
		super();
		this.mContext = context;
		this.onCellClickListener = onCellClickListener;
	}

	public void addItems(List<BaseProduct> items) {
		mListItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {


		// Falls back to type 0 if the lookup fails, for example on an index outside the list, or
		// for an unknown type (-1).
		int iRet = 0;
		try {
			iRet = Math.max(0, mListItems.get(position).getType());
		}catch (Exception e){
			LogUtil.logException(TAG, e);
		}

		return iRet;
	}

	@Override
	public int getViewTypeCount() {
		// Every value from getItemViewType must stay below this count, because ListView sizes its
		// recycle pools from it; an item type of 15 or more breaks recycling.
		return 15;
	}

	@Override public BaseProduct getItem(int position) {
		return this.mListItems == null ? null : this.mListItems.get(position);
	}

	@Override public int getCount() {
		return this.mListItems == null ? 0 : this.mListItems.size();
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BaseProduct product = mListItems.get(position);
		if(convertView == null){
			convertView = ProductCellCreator.createCell(mContext, product, ProductCellCreator.targetPosition);
			// If createCell returns no view, no listener or binding is applied and null is
			// returned.
			if(convertView != null){
				convertView.setOnClickListener(this.onCellClickListener);
			}
		}

		if(convertView != null){
			ProductCellCreator.bindPosition(mContext, product, convertView, position, ProductCellCreator.targetPosition);
		}
		return convertView;
	}

	public void setItems(List<BaseProduct> list) {
		mListItems = list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public void setContext(Context context){
		this.mContext = context;
	}
}
