/*
 * Expandable list view that turns on fast scrolling after its first layout. It also keeps
 * setSelectionFromTop from sending a layout request up the view tree.
 */
package com.renvadex.deals.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

public class SExpandableListView extends ExpandableListView {
	public static final String TAG = "SExpandableListView";
	boolean noRequestLayoutFlag = false;
	
	public SExpandableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initFastScroll();
	}
	
	@Override
	public void requestLayout() {
		// The flag is set only by setSelectionFromTop. While it is set, the request is handled
		// locally by invalidating and laying out the children. The flag is cleared after every
		// request, so only the next request is short-circuited.
		if (noRequestLayoutFlag) {
			invalidate();
	    	layoutChildren();  
		} else {
			super.requestLayout();
        }
		noRequestLayoutFlag = false;
    }

	@Override
    public void setSelectionFromTop(int position, int y) {
		noRequestLayoutFlag = true;
		super.setSelectionFromTop(position, y);		
	}
	
	private void initFastScroll()
	{
		// Runs once, because the listener removes itself after enabling fast scroll.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                setFastScrollEnabled(true);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
	}
}
