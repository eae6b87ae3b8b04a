/*
 * Draws a translucent black press highlight over a view and fades it out after release, and turns
 * custom XML attributes into state-dependent text colors, backgrounds and icons. applyAttributes
 * reads the attributes once, and setTouchInfo supplies the event and size that press uses for the
 * highlight bounds. press sets both pressed and fading, so draw paints a steady highlight while
 * pressed. After release clears pressed, draw runs a 300 ms fade that keeps requesting redraws
 * until it ends. Each method except setTouchInfo catches and logs exceptions instead of throwing
 * them.
 */
package com.renvadex.review.toucheffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.review.AppLogger;

import app.resources.TouchEffectAttrs;

public class TouchEffect {
	/**
	 * True between press and release; while it is set, draw paints the full-strength highlight.
	 */
	boolean pressed = false;
	/**
	 * press sets this together with pressed, but draw only consults it once pressed is false, so
	 * it selects the fade-out branch; draw clears it when the fade completes.
	 */
	boolean fading = false;
    long pressTime = -1;
    /**
     * Wall-clock time of the last release in milliseconds; the fade's progress is measured from
     * it.
     */
    long releaseTime = -1;

    Paint fillPaint = new Paint();
    Paint borderPaint = new Paint();
    /**
     * Area the highlight covers: press sets it from the width and height given to setTouchInfo,
     * and draw replaces it with the view's current size when fillView is on.
     */
    Rect bounds = new Rect();
    Path clipPath;
    View view;

    MotionEvent event;
    int width;
    int height;
    int touchX, touchY;

	boolean overlay = false;
    int cornerRadius = 0;
    public boolean fillView = false;

    /**
     * When false, press returns at once, so nothing becomes pressed or fading and draw paints
     * nothing.
     */
    public boolean feedback = true;


    /**
     * press fills this with the window coordinates of the view it is given.
     */
    final int location[] = new int[2];

	
	public void draw(Canvas c) {
		try {

            // With fillView, the live view size wins over the size captured at press time, so a
            // view resized while pressed is still fully covered.
            if(view != null && fillView) {
                bounds.top = 0;
                bounds.left = 0;
                bounds.right = view.getWidth();
                bounds.bottom = view.getHeight();
            }

	        if (pressed) {
                // Alpha 32 of 255 is roughly 12 percent black.
                fillPaint.setColor(Color.argb(32, 0, 0, 0));
                c.drawRect(bounds, fillPaint);
	        }
	        else if (fading) {
	        	// Fraction of the 300 ms fade already elapsed; for example, 150 ms after release
	        	// gives 0.5.
	        	float elapsed = (float)(System.currentTimeMillis() - releaseTime) / 300;

                // Once the fade is over, the flag is cleared and nothing is drawn, which also ends
                // the invalidate loop below.
                if (elapsed >= 1f) {
                    fading = false;
                    return;
                }

	        	float fade = 1 - elapsed;

                if (fade > 0f) {
                    // Alpha scales down from 32; at elapsed 0.5 the fade is 0.5 and the alpha is
                    // (int) 16.
                    fillPaint.setColor(Color.argb((int) (32 * fade), 0, 0, 0));
                    c.drawRect(bounds, fillPaint);
                }

                if(view != null) {
                    // Requesting another draw is what animates the fade: each frame recomputes
                    // elapsed until it reaches 1.
                    view.invalidate();
                }
	        }
		} catch (Exception e) {
			AppLogger.logError("TouchEffectCore", e);
		}
	}

	public void release() {
		try {

	        // Only the first release after a press stamps the time, so repeated releases do not
	        // restart the fade.
	        if (pressed) {
                pressed = false;
	    		releaseTime = System.currentTimeMillis();
	        }
		} catch (Exception e) {
			AppLogger.logError("TouchEffectCore", e);
		}
	}
	
	/**
	 * Stores the event whose coordinates press records and the size press uses for the highlight
	 * bounds; it must run before press for both to be current.
	 */
	void setTouchInfo(MotionEvent event, int width, int height) {
		this.event = event;
		this.width = width;
		this.height = height;
	}
	
	@SuppressLint("NewApi")
	void applyAttributes(View view, Context context, AttributeSet attrs) {
		try {
			
			this.view = view;
			TypedArray a = context.obtainStyledAttributes(attrs, TouchEffectAttrs.ATTRS);
	        final int N = a.getIndexCount();

	        // ColorStateList 로 바꾸기 위해 모아두는 변수
	        int selectedTextColor = Integer.MAX_VALUE;
	        int pressedTextColor = Integer.MAX_VALUE;

	        Drawable backgroundNormal = null;
	        Drawable backgroundSelected = null;
	        Drawable backgroundPressed = null;

	        Drawable drawableSelected = null;
	        Drawable drawablePressed = null;
	        
	        // Integer.MAX_VALUE is the same "not given" marker used for the text colors; a border
	        // color, when given, takes precedence over the state backgrounds below.
	        int borderColor = Integer.MAX_VALUE;
	        
	        for (int i = 0; i < N; ++i) {
	            int attr = a.getIndex(i);
	            if (attr == TouchEffectAttrs.OVERLAY) {
	                overlay = a.getBoolean(attr, false);
	            }
	            else if (attr == TouchEffectAttrs.CORNER_RADIUS) {
	            	cornerRadius = a.getDimensionPixelSize(attr, 0);
	            	clipPath = new Path();
	            }
	            else if (attr == TouchEffectAttrs.SELECTED_DRAWABLE) {
	            	drawableSelected = a.getDrawable(attr);
	            }
	            else if (attr == TouchEffectAttrs.PRESSED_DRAWABLE) {
	            	drawablePressed= a.getDrawable(attr);
	            }
	            else if (attr == TouchEffectAttrs.SELECTED_TEXT_COLOR) {
	            	selectedTextColor = a.getColor(attr, Color.BLACK);
	            }
	            else if (attr == TouchEffectAttrs.PRESSED_TEXT_COLOR) {
	            	pressedTextColor = a.getColor(attr, Color.BLACK);
	            }
	            else if (attr == TouchEffectAttrs.FEEDBACK) {
	            	feedback = a.getBoolean(attr, true);
	            }
	            else if (attr == TouchEffectAttrs.BORDER_COLOR) {
	            	borderColor = a.getColor(attr, 0);
	            }
	            else if (attr == TouchEffectAttrs.SELECTED_COMPOUND_DRAWABLE) {
	            	backgroundSelected = a.getDrawable(attr);
	            }
	            else if (attr == TouchEffectAttrs.PRESSED_COMPOUND_DRAWABLE) {
	            	backgroundPressed= a.getDrawable(attr);
	            }
	            else if (attr == TouchEffectAttrs.FILL_VIEW) {
	            	fillView = a.getBoolean(attr, false);
	            }
	        }
	        
	        // 텍스트 색 처리
	        if (view instanceof TextView && (selectedTextColor != Integer.MAX_VALUE || pressedTextColor != Integer.MAX_VALUE)) {
	        	// A color that was not given falls back to the text's current default color, so a
	        	// view with only a pressed color keeps its normal color when selected.
	        	int defaultColor = ((TextView)view).getTextColors().getDefaultColor();
                // ColorStateList uses the first state set that matches, so selected outranks
                // pressed: a view that is both shows the selected color, and a view that is
                // neither pressed nor selected gets the default.
                final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{-android.R.attr.state_pressed}
                };
                final int[] colors = new int[]{
                    selectedTextColor == Integer.MAX_VALUE ? defaultColor : selectedTextColor,
                    pressedTextColor  == Integer.MAX_VALUE ?  defaultColor : pressedTextColor ,
                    defaultColor
                };
                ColorStateList csl = new ColorStateList(states, colors);

                ((TextView) view).setTextColor(csl);
	        }
	        

	        
	        // 보더 처리
	        if (borderColor != Integer.MAX_VALUE) {
	        	// Two transparent gradient colors leave the inside empty, so only the stroke is
	        	// visible.
	        	GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0, 0 }); 
	        	// The stroke is 1 dp converted to pixels and truncated; at a display density of 3
	        	// it is 3 px.
	        	shape.setStroke((int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()), borderColor);
	        	// Setting this background means the state background drawables below are not
	        	// applied whenever a border color is given.
	        	view.setBackground(shape);
	        }
	        else if (drawableSelected != null || drawablePressed != null) {
		        StateListDrawable stateListDrawable = new StateListDrawable();
		        
		        // The existing background becomes the fallback for the not-pressed state; entries
		        // are matched in order, so a view that is both selected and pressed shows the
		        // selected drawable.
		        backgroundNormal = view.getBackground();
		        
	        	if (drawableSelected != null) {
	        		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, drawableSelected);
	        	}
	        	
	        	if (drawablePressed != null) {
	        		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, drawablePressed);
	        	}
	        	
	            stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, backgroundNormal);
	        	
	                
	        	view.setBackground(stateListDrawable);
	        }

	        // 아이콘 처리
	        if (view instanceof TextView) {
	        	TextView t = (TextView)view;
                // Compound drawables come back in left, top, right, bottom order, and the index
                // checks below put the wrapper back into the same slot.
                Drawable[] cd = t.getCompoundDrawables();
		        
		        // 존재하는 드로어블을 찾는다.
	        	int index = -1;

	        	// Only the first present icon is wrapped; the setter calls below pass null for the
	        	// other three slots, which removes any further icons.
	        	for (int i = 0; i < cd.length; ++i) {
	        		if (cd[i] != null) {
	        			index = i;
	        			break;
	        		}
	        	}

	        	if (index >= 0 && (backgroundSelected != null || backgroundPressed != null)) {
			        StateListDrawable stateListDrawable = new StateListDrawable();
	        		
			        if (backgroundPressed != null) {
			        	// Pressed is added first here, so unlike the background, it wins over
			        	// selected.
			        	stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, backgroundPressed);
	        		}
			        
		        	if (backgroundSelected != null) {
		        		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, backgroundSelected);
		        	}

	                // An empty state set matches every state, which makes the original icon the
	                // fallback.
	                stateListDrawable.addState(new int[] {}, cd[index]);

		        	if (index == 0) {
		        		t.setCompoundDrawablesWithIntrinsicBounds(stateListDrawable, null, null, null);
		        	}
		        	else if (index == 1) {
		        		t.setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);
		        	}
		        	else if (index == 2) {
		        		t.setCompoundDrawablesWithIntrinsicBounds(null, null, stateListDrawable, null);
		        	}
		        	else if (index == 3) {
		        		t.setCompoundDrawablesWithIntrinsicBounds(null, null, null, stateListDrawable);
		        	}
	        	}
	        	
	        }
	        else if (view instanceof ImageView && (backgroundSelected != null || backgroundPressed != null)) {
		        // This branch runs only for ImageViews that are not TextViews; the current image
		        // becomes the not-pressed fallback, and selected is checked before pressed.
		        StateListDrawable stateListDrawable = new StateListDrawable();
		        Drawable bg = ((ImageView)view).getDrawable();
		        
		        if (backgroundSelected != null) {
	        		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, backgroundSelected);
		        }
		        
		        if (backgroundPressed != null) {
		        	stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, backgroundPressed);
		        }
		        
		        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, bg);

	        	((ImageView)view).setImageDrawable(stateListDrawable);
	        }
	        
		} catch (Exception e) {
			AppLogger.logError("TouchEffectCore", e);
		}
	}

	public void press(View v) {
		try {
            if(!feedback) {
                return;
            }

            // Setting fading now, along with pressed, lets draw start fading as soon as release
            // clears pressed.
            pressed = true;
            pressTime = System.currentTimeMillis();

            fillPaint.setAntiAlias(true);
	        fillPaint.setStyle(Paint.Style.FILL);
	        borderPaint.setStyle(Paint.Style.FILL);
	        	        
	        if (event != null) {
	    		// Touch coordinates are taken relative to the view, as MotionEvent.getX and getY
	    		// report them.
	    		touchX = (int) event.getX();
	    		touchY = (int) event.getY();
	        	
	        	v.getLocationInWindow(location);
	        }
	        
	        bounds.top = 0;
	    	bounds.left = 0;
	    	bounds.right = width;
	    	bounds.bottom = height;

	        fading = true;
		} catch (Exception e) {
			AppLogger.logError("TouchEffectCore", e);
		}
	}
}
