/*
 * Wish list version of the main product adapter: every row uses the wish_list_row layout with a
 * delete button, and every row reports view type 1. showDeleteButton and hideDeleteButton only set
 * a flag, and rows apply it the next time getView binds them. The button is then animated to 60dp
 * wide and shown, or shrunk to zero width and hidden. A button click comes back to this adapter,
 * which reads the row's DeleteTag and passes its position and row view to OnWishDismissListener.
 */
package com.renvadex.deals.v2.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.model.type.BaseProduct;

import animation.WidthAnimation;
import app.product.cell.ProductCellCreator;

public class WishTabListAdapter extends MainBodyListViewAdapter implements View.OnClickListener {

	private boolean mDeleteFlag = false;

	private int minusWidth = 0;
	private OnWishDismissListener mOnWishDismissListener;

	public WishTabListAdapter(Context context, View.OnClickListener onCellClickListener, OnWishDismissListener onWishDismissListener) {
		super(context, onCellClickListener);
		// 60 dp is converted to pixels with the display density; for example, density 2.0 gives
		// 120 px.
		minusWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60, mContext.getResources().getDisplayMetrics());
		mOnWishDismissListener = onWishDismissListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WishViewHolder holder;
		
		BaseProduct product = mListItems.get(position);

		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root element are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wish_list_row, null, false);
			holder = new WishViewHolder();
			convertView.setTag(holder);
			// ProductCellCreator fills the base holder fields; the delete button is looked up
			// separately because only this subclass holder has it.
			ProductCellCreator.bindViews(mContext, convertView, holder);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btn_delete);
		} else {
			holder = (WishViewHolder) convertView.getTag();
		}

		// The width animation runs on every bind, so rows that scroll back into view replay it
		// even when the flag has not changed.
		wishAnimation(holder);
		ProductCellCreator.bindPosition(mContext, product, convertView, position, ProductCellCreator.targetPosition);
		// The tag stores one less than the adapter position, so a click on row 3 reports position
		// 2 to the listener.
		holder.deleteButton.setTag(new DeleteTag(position - 1, convertView));
		holder.deleteButton.setOnClickListener(this);
		
		return convertView;
	}

	private void wishAnimation(WishViewHolder holder) {
		if (mDeleteFlag){
			final ImageButton deleteButton = holder.deleteButton;
			
			Animation a = new WidthAnimation(holder.deleteButton, minusWidth);
			a.setDuration(200);
			
			holder.deleteButton.startAnimation(a);
			
			a.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// The button becomes visible as the widening starts, so it grows into view.
					deleteButton.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			
		}else{
			final ImageButton deleteButton = holder.deleteButton;

			Animation a = new WidthAnimation(holder.deleteButton, 0);
			a.setDuration(200);
			
			holder.deleteButton.startAnimation(a);
			
			a.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The button is hidden only after the shrink finishes, so it visibly collapses
					// first.
					deleteButton.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_delete) {
			clickDelete(v);
		}
	}

	private void clickDelete(View v) {
		// Without a listener, delete clicks are ignored.
		if (mOnWishDismissListener == null)
			return;
		
		// The tag was set on this button by getView when its row was last bound.
		DeleteTag tag = (DeleteTag) v.getTag();
		View view = tag.itemView;
		int position = tag.position;

		mOnWishDismissListener.onWishDismiss(position, view);
	}
	
	public void showDeleteButton() {
		mDeleteFlag = true;
	}

	public void hideDeleteButton() {
		mDeleteFlag = false;
	}

	public boolean isDeleteButton() {
		return mDeleteFlag;
	}

	public static interface OnWishDismissListener {
		public void onWishDismiss(final int position, View view);
	}

	private class WishViewHolder extends ProductCellCreator.ProductViewHolder {
		private ImageButton deleteButton;
	}

	/**
	 * Carries the adjusted position and the row view from getView to the click handler through the
	 * button's tag.
	 */
	public class DeleteTag {
		int position;
		View itemView;

		public DeleteTag(int position, View itemView) {
			super();
			this.position = position;
			this.itemView = itemView;
		}

	}
	
	@Override
	public int getItemViewType(int position) {
		// A single fixed type puts every row in one recycle pool, within the 15 kinds the parent
		// declares.
		return 1;
	}

}
