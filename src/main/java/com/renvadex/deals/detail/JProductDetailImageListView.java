/*
 * Extends a list view so its whole content can be pinch-zoomed between 1x and 3x and panned
 * sideways. A scale gesture detector updates the shared scale and horizontal offset. Touch moves
 * in pan mode shift the offset within limits, and onDraw applies both to the canvas before the
 * list draws. setZoom switches to a fixed 2x view, and the registered callback is told whether to
 * show the zoom button as the scale crosses 1.7.
 */
package com.renvadex.deals.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.renvadex.deals.util.LogUtil;

public class JProductDetailImageListView extends ListView {

	private static final String TAG = "JProductDetailImageListView";
	
	private ScaleGestureDetector mScaleDetector;
	private float mScaleFactor = 1.0f;
	
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Horizontal canvas offset, kept between 0 and width minus width times scale. At scale 1 that
	 * range is only 0.
	 */
	private float mPanX = 0.0f;
	private float mOrgX = 0.0f;

	private boolean mPanMode = false;
	private ProductDetailCallback mCallback;
	
	
	public JProductDetailImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
			initFastScroll();
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	public JProductDetailImageListView(Context context) {
		super(context);
		try {
			mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
			initFastScroll();
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	private void initFastScroll() {
		try {
		// Fast scroll is turned on after the first layout pass, and the listener then removes
		// itself so this runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
				setFastScrollEnabled(true);
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} catch(Exception e) {
					LogUtil.logException(TAG, e);
				}
			}
		});
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	

	public boolean limitPanX() {
		boolean limited = false;
		
		if(mPanX >= 0) {
			mPanX = 0;
			limited = true;
		} else {
			// Example: a width of 1000 at scale 2 gives a limit of -1000, so the offset stays
			// within [-1000, 0]. Returns true when clamping happened.
			float maxPanX = getWidth()-getWidth()*mScaleFactor;
			if(mPanX <= maxPanX) {
				mPanX = maxPanX;
				limited = true;
			}
		}		
		return limited;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
		canvas.translate(mPanX, 0);
		
		float height = getHeight();
		int position = getFirstVisiblePosition();
		int count = getCount();
		
		float pre = height/2;
		// Scale pivot y derived from view height, first visible position and item count. Height
		// 1000, position 0 and 10 items give pre = 500 and pivot (500 - 250) / 10 = 25.
		float ft = ((position+1)*pre-pre/2)/count;
		canvas.scale(mScaleFactor, mScaleFactor, 0, ft);
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
		
		super.onDraw(canvas);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			float x = ev.getX();
			// The detector sees every event first. super.onTouchEvent is always called afterwards,
			// so normal list scrolling continues alongside panning.
			mScaleDetector.onTouchEvent(ev);
			
			if(mPanMode) {
				switch(ev.getAction()) {
				case MotionEvent.ACTION_MOVE:
					float nx = x;
					float dx = nx-mOrgX;
					mPanX +=dx;
					
					// When the offset hits a limit, the parent may take the gesture and mOrgX is
					// not advanced. The next move is then measured from the old anchor.
					if(!limitPanX()) {
						requestDisallowInterceptTouchEvent(true);
						invalidate();
						mOrgX = x;
					}
				break;
				case MotionEvent.ACTION_DOWN:
					mOrgX = x;
				break;
				}
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
				
		return super.onTouchEvent(ev);
	}

	public void setZoom(boolean on) {
		if(on) {
			mScaleFactor =2.0f;
			// Centres the zoomed content: a width of 1000 at 2x gives an offset of -500.
			mPanX = -((getWidth()*mScaleFactor-getWidth())/2);
			mPanMode = true;
		} else {
			mScaleFactor = 1.0f;
			mPanX = 0;
			mPanMode = false;
		}
		invalidate();
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return super.onScaleBegin(detector);
		}
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, MAX_SCALE));
			
			mPanX = -((getWidth()*mScaleFactor-getWidth())/2);
			
			// Requires setOnProductDetailListener before any pinch. The callback gets false at
			// 1.7x or more and true below that.
			if(mScaleFactor >= 1.7f) {
				mCallback.onSetDetailZoomBtn(false);
			} else {
				mCallback.onSetDetailZoomBtn(true);
			}
			
			invalidate();
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Pan mode stays on after any pinch, even back at 1x, where limitPanX holds the offset
			// at 0.
			mPanMode = true;
			super.onScaleEnd(detector);
		}
	}
	
	public float getZoomScale() {
		return mScaleFactor;
	}
	public void setOnProductDetailListener(ProductDetailCallback cb) {
		mCallback = cb;
	}
	public void setPanMode(boolean pan) {
		mPanMode = pan;
	}
	
	
	
}
