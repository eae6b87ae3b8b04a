/*
 * Shows a list of BaseProduct items in cells that ProductCellCreator builds and fills. addItems
 * appends to the held list, and setItems replaces it with the caller's list; both notify the
 * attached view. getView builds a cell and attaches the shared click listener only when no
 * recycled view is given, then binds the product at that position on every call.
 */
package com.renvadex.deals.v2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvadex.deals.v2.model.type.BaseProduct;

import app.product.cell.ProductCellCreator;

import java.util.ArrayList;
import java.util.List;

public class BaseStickyListAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * After setItems this is the caller's own list, so addItems appends into it; a null list makes
	 * getCount 0.
	 */
	protected List<BaseProduct> mListItems = new ArrayList<BaseProduct>();
	protected View.OnClickListener onCellClickListener;

	public BaseStickyListAdapter(Context context, View.OnClickListener onCellClickListener) {
		super();
		this.mContext = context;
		this.onCellClickListener = onCellClickListener;
	}

	public void addItems(List<BaseProduct> items) {
		mListItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override public BaseProduct getItem(int position) {
		return this.mListItems == null ? null : this.mListItems.get(position);
	}

	@Override public int getCount() {
		return this.mListItems == null ? 0 : this.mListItems.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseProduct product = mListItems.get(position);
		if(convertView == null){
			convertView = ProductCellCreator.createCell(mContext, product, ProductCellCreator.targetPosition);
			convertView.setOnClickListener(this.onCellClickListener);
		}
		ProductCellCreator.bindPosition(mContext, product, convertView, position, ProductCellCreator.targetPosition);
		return convertView;
	}

	public void setItems(List<BaseProduct> list) {
		mListItems = list;
		notifyDataSetChanged();
		// The invalidated signal also goes out, after the changed one, each time the whole list is
		// swapped.
		notifyDataSetInvalidated();
	}
}
