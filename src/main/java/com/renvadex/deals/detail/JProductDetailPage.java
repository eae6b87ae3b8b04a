/*
 * Base page layout that implements ProductDetailCallback with empty handlers, records the screen
 * size and tracks whether a zoomed image is showing.
 */
package com.renvadex.deals.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvadex.deals.util.DeviceUtil;

public class JProductDetailPage extends RelativeLayout implements ProductDetailCallback{
	private static final String TAG = "JProductDetailPage";
	protected int mScreenWidth;
	protected int mScreenHeight;
	private static int mTop=0;
	private boolean mIsShowingZoom = false;
	public JProductDetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JProductDetailPage(Context context) {
		super(context);
	}

	/**
	 * Must receive an Activity, because the cast reads its window manager. The width from index 0
	 * and the height from index 1 go into the protected fields.
	 */
	public void init(Context context) {
		int[] size = new int[2];
		DeviceUtil.getScreenSize(((Activity)context).getWindowManager(), size);
		mScreenWidth = size[0];
		mScreenHeight = size[1];
	}

	/**
	 * This handler and the others down to onQnAReload have empty bodies; onRequestIsPinned only
	 * returns false.
	 */
	@Override
	public void onSetTabTop(int top) {
	}
	
	@Override
	public void onSetDetailZoomBtn(boolean bDetailView) {
		
	}
	public boolean onRequestIsPinned() {
		return false;
	}
	
	public void onSetReleaseScroll(int ScrollY) {
		
	}

	@Override
	public void setTrTypeCd(String trTypeCd) {
		
	}

	
	@Override
	public void onItemClickListener(int posId, String cateCode, String cateTitle) {
		
	}
	@Override
	public void goPage(int posId, int position) {
		
	}
	@Override
	public void onQnAReload() {
		
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public boolean isShowingZoomImg() {
		return mIsShowingZoom;
	}
	
	public void setIsShowingZoom(boolean bShowingZoom) {
		mIsShowingZoom = bShowingZoom;
	}
}
