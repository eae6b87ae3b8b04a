/*
 * List view that turns on fast scrolling after its first layout. It also handles the layout
 * request caused by setSelectionFromTop locally instead of passing it up the view tree.
 */
package com.renvadex.deals.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.renvadex.deals.util.LogUtil;

public class SListView extends ListView {
	public static final String TAG = "SListView";
	boolean noRequestLayoutFlag = false;
	
	public SListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initFastScroll();
	}
	
	@Override
	public void requestLayout() {
		// The flag is set only by setSelectionFromTop. In that case the view redraws and lays out
		// its own children, and any exception from that is logged. The flag is cleared after every
		// request, so only one request is handled this way.
		if (noRequestLayoutFlag) {
			invalidate();
		    try {
		    	layoutChildren();  
		    } catch (Exception e) {
		        LogUtil.logException(TAG, e);
		    }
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
