/*
 * A View that draws a white rounded bar, filled from the left in proportion to a progress rate,
 * and redraws whenever the rate changes.
 */
package com.renvadex.review.movie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TimeBar extends View {
	Rect rectBg;
	RectF rectFg;
	Rect rectGuide;
	Paint paintFg;
	
	float rate;
	int width, height;
	
	public TimeBar(Context context) {
		super(context);
		init();
	}
	public TimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		paintFg = new Paint();
		paintFg.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		
		rectBg = new Rect(0, 0, 0, 0);
		rectFg = new RectF(0, 0, 0, 0);
		rectGuide = new Rect(0, 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a width of 400 and a rate of 0.25 give a right edge of 100. The rate is not
		// clamped, so values above 1 draw past the view width.
		rectFg.right = (int)(width * rate);
		canvas.drawRoundRect(rectFg, 7, 7, paintFg);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setWidthHeight(w, h);
	}
	
	/**
	 * The rate is a fraction of the full width; invalidate schedules onDraw with the new value.
	 */
	public void setProgress(float rate) {
		this.rate = rate;
		invalidate();
	}

	public void setWidthHeight(int w, int h) {
		// Called from onSizeChanged, so the width that onDraw uses follows the view size.
		rectGuide.right = rectBg.right = width = w;
		rectGuide.bottom = rectBg.bottom = height = h;
		rectFg.right = width;
		rectFg.bottom = height;
	}
}
