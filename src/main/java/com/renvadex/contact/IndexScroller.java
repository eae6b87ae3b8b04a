/*
 * Draws a fading letter index strip along the right edge of a ListView and turns touches on the
 * strip into list jumps. The host view must forward onSizeChanged, draw and onTouchEvent to it,
 * and onSizeChanged sets the strip bounds that the other methods rely on. A single Handler message
 * steps alpha while the state moves from inactive to showing, idle, hiding and back to inactive,
 * and each step invalidates the list so it repaints. Touching the strip pins the state at idle
 * until release. Section positions come from the adapter's SectionIndexer.
 */
package com.renvadex.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.renvadex.deals.util.LogUtil;

public class IndexScroller {
	private float indexWidth;
	private float edgePadding;
	private float scaledDensity;
	private float density;
	private RectF bounds;
	private float cornerRadius;
	private int viewWidth;
	private int viewHeight;
	
	private static final int STATE_INACTIVE = 0;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_IDLE = 2;
	private static final int STATE_HIDING = 3;
	private int state = STATE_INACTIVE;
	private float alpha;
	private int selectedSection = -1;
	private boolean dragging = false;
	private ListView listView = null;
	private SectionIndexer indexer = null;
	private String[] sections = null;
	
	public IndexScroller(Context context, ListView lv) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		listView = lv;
		setAdapter(listView.getAdapter());
		indexWidth = 20 * density;
		edgePadding = 10 * density;
		cornerRadius = 5 * density;
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// drives the fade-in, hold and fade-out animation
			super.handleMessage(msg);
			// In SHOWING, alpha gains 20% of the remaining gap every 10 ms: 0, 0.2, 0.36, and so
			// on, passing 0.9 on the eleventh step. The message queued after switching to IDLE
			// then lands in the IDLE case, which starts HIDING with its 3000 ms hold. After the
			// hold, alpha loses 20% per 10 ms step until it drops below 0.1.
			switch (state) {
			case STATE_SHOWING:
				alpha += (1 - alpha) * 0.2;
				if (alpha > 0.9) {
					alpha = 1;
					setState(STATE_IDLE);
				}
				listView.invalidate();
				scheduleFade(10);
				break;
			case STATE_IDLE:
				setState(STATE_HIDING);
				break;
			case STATE_HIDING:
				alpha -= alpha * 0.2;
				if (alpha < 0.1) {
					alpha = 0;
					setState(STATE_INACTIVE);
				}
				listView.invalidate();
				scheduleFade(10);
				break;
			}
		}
		
	};
	
	/**
	 * Removing pending messages first keeps at most one fade step queued, so a new schedule
	 * replaces the old one rather than adding to it.
	 */
	private void scheduleFade(long delay) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}
	
	/**
	 * Splits the strip height, minus top and bottom padding, into equal slots. For example, height
	 * 500, padding 10 and 25 sections give 19.2 px slots, so y = top + 50 maps to 40 / 19.2, which
	 * is section 2. Touches inside the padding clamp to the first or last section.
	 */
	private int getSectionForY(float y) {
		if (sections == null || sections.length == 0) {
			return 0;
		}
		if (y < bounds.top + edgePadding) {
			return 0;
		}
		if (y >= bounds.top + bounds.height() - edgePadding) {
			return sections.length - 1;
		}
		return (int) ((y - bounds.top - edgePadding)
				/ ((bounds.height() - 2 * edgePadding) / sections.length));
	}
	
	/**
	 * Values outside the four states are ignored. Entering SHOWING restarts alpha from 0 at once,
	 * and entering HIDING sets full alpha and waits 3000 ms before fading. INACTIVE and IDLE
	 * cancel the queued step, so IDLE holds the strip until something else changes the state.
	 */
	private void setState(int newState) {
		if (newState < STATE_INACTIVE || newState > STATE_HIDING) {
			return ;
		}
		state = newState;
		switch (state) {
		case STATE_INACTIVE:
			handler.removeMessages(0);
			break;
		case STATE_SHOWING:
			alpha = 0;
			scheduleFade(0);
			break;
		case STATE_IDLE:
			handler.removeMessages(0);
			break;
		case STATE_HIDING:
			alpha = 1;
			scheduleFade(3000);
			break;
		}
	}
	
	public void draw(Canvas canvas) {
		if (state == STATE_INACTIVE) {
			return ;
		}
		try {
			Paint drawerPaint = new Paint();
			drawerPaint.setColor(Color.BLACK);
			// The strip background peaks at alpha 64 of 255 when fully shown, and the letters
			// below peak at 255; both scale with the fade.
			drawerPaint.setAlpha((int)(alpha * 64));
			drawerPaint.setAntiAlias(true);
			canvas.drawRoundRect(bounds, 5 * density, 5 * density, drawerPaint);
			
			if (sections != null && sections.length > 0) {
				if (selectedSection >= 0) {
					Paint previewPaint = new Paint();
					previewPaint.setColor(Color.BLACK);
					previewPaint.setAlpha(96);
					previewPaint.setAntiAlias(true);
					previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
					
					Paint previewTextPaint = new Paint();
					previewTextPaint.setColor(Color.WHITE);
					previewTextPaint.setAntiAlias(true);
					previewTextPaint.setTextSize(50 * scaledDensity);
					float previewTextWidth= previewTextPaint.measureText(sections[selectedSection]);
					// The preview square fits the 50 sp text height plus one corner radius of
					// padding on each side, and it is centred in the view.
					float previewSize = 2 * cornerRadius + previewTextPaint.descent()
							- previewTextPaint.ascent();
					RectF previewRect = new RectF((viewWidth - previewSize) / 2 ,
							(viewHeight - previewSize) / 2, (viewWidth - previewSize) / 2
									+ previewSize, (viewHeight - previewSize) / 2 + previewSize);
					canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
					canvas.drawText(sections[selectedSection], previewRect.left + (previewSize
							- previewTextWidth) / 2 - 1, previewRect.top + cornerRadius
							- previewTextPaint.ascent() + 1, previewTextPaint);
				}
				
				Paint indexPaint = new Paint();
				indexPaint.setColor(Color.WHITE);
				indexPaint.setAlpha((int)(alpha * 255));
				indexPaint.setAntiAlias(true);
				indexPaint.setTextSize(12 * scaledDensity);
				
				// Letters are spaced evenly over the padded strip height, each centred
				// horizontally within indexWidth and vertically within its slot.
				float sectionHeight = (bounds.height() - 2 * edgePadding) / sections.length;
				float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
				for (int i = 0; i < sections.length; i++) {
					float paddingLeft = (indexWidth - indexPaint.measureText(sections[i]))
							/ 2;
					canvas.drawText(sections[i], bounds.left + paddingLeft, bounds.top
							+ edgePadding + i * sectionHeight + paddingTop
							- indexPaint.ascent(), indexPaint);
				}
			}
		} catch (Exception e) {
			LogUtil.logException("IndexScroller", e);
		}
	}
	
	/**
	 * Moves a held strip into its hold-then-fade phase; other states are left as they are.
	 */
	public void releaseHold() {
		if (state == STATE_IDLE) {
			setState(STATE_HIDING);
		}
	}
	
	/**
	 * bounds is only assigned here: a strip indexWidth wide, inset by edgePadding from the right,
	 * top and bottom edges.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		bounds = new RectF(w - edgePadding - indexWidth, edgePadding, w - edgePadding,
				h - edgePadding);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press counts only while the strip is visible. Setting IDLE cancels any pending
			// fade, so the strip stays up during the drag.
			if (state != STATE_INACTIVE && isInsideBounds(event.getX(), event.getY())) {
				setState(STATE_IDLE);
				dragging = true;
				
				selectedSection = getSectionForY(event.getY());
				listView.setSelection(indexer.getPositionForSection(selectedSection));
				return true;
			} else {
				return false;
			}
			
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Moves outside the strip keep the last selection but are still consumed while
				// dragging.
				if (isInsideBounds(event.getX(), event.getY())) {
					selectedSection = getSectionForY(event.getY());
					listView.setSelection(indexer.getPositionForSection(selectedSection));
				}
				return true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				selectedSection = -1;
			}
			// Releasing starts the 3000 ms hold before the fade.
			if (state == STATE_IDLE) {
				setState(STATE_HIDING);
			}
			if (isInsideBounds(event.getX(), event.getY())) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * An adapter without SectionIndexer leaves the previous indexer and sections unchanged. The
	 * sections array is cast to String[].
	 */
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			sections = (String[]) indexer.getSections();
		}
	}
	
	/**
	 * While HIDING, calling setState(HIDING) again resets alpha to full and restarts the 3000 ms
	 * hold. In SHOWING or IDLE nothing changes.
	 */
	public void show() {
		if (state == STATE_INACTIVE) {
			setState(STATE_SHOWING);
		} else if (state == STATE_HIDING) {
			setState(STATE_HIDING);
		}
	}
	
	/**
	 * Horizontally only the left edge is tested, so any x at or right of bounds.left counts, with
	 * y between top and bottom inclusive.
	 */
	private boolean isInsideBounds(float x, float y) {
		return x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height();
	}
}
