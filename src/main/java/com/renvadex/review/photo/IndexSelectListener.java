/*
 * Callback that receives the index of a selected item.
 */
package com.renvadex.review.photo;

public interface IndexSelectListener {
	public void onIndexSelected(int index);
}
