/*
 * Breaks links in a discarded view tree, depth first, so that its background drawables and child
 * lists stop holding on to views once the screen goes away.
 */
package com.renvadex.deals.v3.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvadex.deals.util.LogUtil;

public class ViewUtils {

	/**
	 * Detaches background drawable callbacks and empties the groups of a view tree that is being
	 * thrown away. AdapterView throws UnsupportedOperationException from removeAllViews, so its
	 * children are left attached.
	 */
	public static void unbindView(View view) {
		if (view == null) {
			return;
		}
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				// Children are unbound before removeAllViews, which would empty the list this loop
				// reads.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindView(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		} catch (Exception e) {
			// A failure inside a child is caught in that child's own call, so its siblings still
			// get unbound; only a failure on this view stops the rest of its own work.
			LogUtil.logException("ViewUtils", e);
		}
	}
}
