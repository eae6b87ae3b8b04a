/*
 * Holds the press-overlay state and drawing shared by the touch-effect views, and turns their XML
 * attributes into pressed and selected text colors, backgrounds and icons. A host calls
 * setTouchInfo on each touch, startPress when it becomes pressed, release when it stops, and
 * drawEffect on every draw. While pressed, a black rectangle at alpha 32 is drawn. After release
 * the alpha falls linearly to zero over 300 ms, and the animating flag tells the host to keep
 * redrawing until then.
 */
package com.renvadex.toucheffect;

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

import com.renvadex.deals.util.LogUtil;
import i2.StyleableIds;

public class TouchEffectCore {


    boolean pressed = false;
    /**
     * Set by startPress and cleared only by drawEffect when the fade ends, so it stays true
     * through the whole press as well as the fade.
     */
    boolean animating = false;

    long pressStartTime = -1;

    /**
     * Set by release only when a press was active; drawEffect measures fade progress from it.
     */
    long fadeStartTime = -1;

    Paint fillPaint = new Paint();
    Paint overlayPaint = new Paint();

    /**
     * The area the overlay covers, in view coordinates; it comes from the stored size at press
     * time, or from the live view size on each draw when fitToView is set.
     */
    Rect bounds = new Rect();
    MotionEvent lastEvent;
    /**
     * These come from setTouchInfo; if the view is pressed before any touch they stay 0, and the
     * overlay rectangle is empty unless fitToView is set.
     */
    int viewHeight, viewWidth;
    int touchX, touchY;
    /**
     * Set only by loadAttributes, so it stays null for hosts built without attributes.
     */
    View view;

    boolean clipEnabled = false;
    int cornerRadius = 0;
    Path clipPath;

    public boolean fitToView = false;
    /**
     * When false, startPress returns at once, so nothing is drawn and release finds no press to
     * fade.
     */
    public boolean clickable = true;

    final int[] viewLocation = new int[2];

    public void drawEffect(Canvas canvas) {

        // Recomputed on each draw, so the overlay follows the view's current size even if the size
        // changed after the press began.
        if (view != null && fitToView) {
            bounds.top = 0;
            bounds.left = 0;
            bounds.right = view.getWidth();
            bounds.bottom = view.getHeight();
        }

        if (pressed) {

            long thisTime = System.currentTimeMillis();

            fillPaint.setColor(Color.argb(32, 0, 0, 0));

            canvas.drawRect(bounds, fillPaint);

        } else {

            if (animating) {
                // Progress comes from wall-clock time rather than a frame count, so the fade lasts
                // 300 ms at any frame rate; 150 ms after release it is 0.5.
                float fadeProgress = (float) (System.currentTimeMillis() - fadeStartTime) / 300.0f;

                // Once the fade is done, nothing is drawn and clearing animating stops the host's
                // redraw loop.
                if (fadeProgress >= 1.0f) {
                    animating = false;
                    return;
                }

                // Alpha falls from 32 to 0; at progress 0.5 it is (1 - 0.5) * 32 = 16.
                fillPaint.setColor(Color.argb((int) ((1.0f - fadeProgress) * 32.0f), 0, 0, 0));
                canvas.drawRect(bounds, fillPaint);

                if (view != null) {
                    view.invalidate();
                }
            }
        }
    }

    public void release() {
        // A release with no active press changes nothing, so repeated unpressed state changes
        // don't restart the fade.
        if (pressed) {
            pressed = false;
            fadeStartTime = System.currentTimeMillis();
        }
    }

    void setTouchInfo(MotionEvent e, int w, int h) {
        lastEvent = e;
        viewWidth = w;
        viewHeight = h;
    }

    // AttributeSet을 파싱한다
    @SuppressLint("NewApi")
    void loadAttributes(View v, Context c, AttributeSet attrs) {
        try {
            view = v;

            // The loop visits only attributes present in the XML; getIndex returns each one's
            // position in StyleableIds.touchEffectAttrs, which the case numbers match, and
            // attributes not present keep their defaults.
            TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.touchEffectAttrs);

            int count = a.getIndexCount();
            // Integer.MAX_VALUE marks a color attribute that was not given.
            int textSelectedColor = Integer.MAX_VALUE;
            int textPressedColor = Integer.MAX_VALUE;
            Drawable backSelected = null;
            Drawable backPressed = null;
            Drawable iconSelected = null;
            Drawable iconPressed = null;
            int borderColor = Integer.MAX_VALUE;

            for(int i=0; i<count; i++){
                int attr = a.getIndex(i);

                switch(attr){

                    case 0:
                        fitToView = a.getBoolean(0, false);
                        break;
                    case 1:
                        clickable = a.getBoolean(1, true);
                        break;
                    case 2:
                        backPressed = a.getDrawable(2);
                        break;
                    case 3:
                        iconPressed = a.getDrawable(3);
                        break;
                    case 4:
                        textPressedColor = a.getColor(4, 0xff000000);
                        break;
                    case 5:
                        clipEnabled = a.getBoolean(attr, false);
                        break;
                    case 6:
                        cornerRadius = a.getDimensionPixelSize(6, 0);
                        clipPath = new Path();
                        break;
                    case 7:
                        backSelected = a.getDrawable(7);
                        break;
                    case 8:
                        iconSelected = a.getDrawable(8);
                        break;
                    case 9:
                        textSelectedColor = a.getColor(9, 0xff000000);
                        break;
                    case 10:
                        borderColor = a.getColor(10, 0x00000000);
                        break;
                    default:
                        break;
                }

            }


            // A color list is built only when a pressed or selected color was given;
            // ColorStateList uses the first matching row, so selected wins over pressed, and the
            // last row covers every unpressed state.
            if (view instanceof TextView && (textSelectedColor != Integer.MAX_VALUE || textPressedColor != Integer.MAX_VALUE)) {
                int textColorNormal = ((TextView) view).getTextColors().getDefaultColor();
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_pressed},
                };

                // Missing colors fall back to the current default text color; with only a pressed
                // color given, selected text keeps its normal color.
                int[] colors = new int[]{
                        textSelectedColor == Integer.MAX_VALUE ? textColorNormal : textSelectedColor,
                        textPressedColor == Integer.MAX_VALUE ? textColorNormal : textPressedColor,
                        textColorNormal
                };
                ColorStateList colorsStateList = new ColorStateList(states, colors);
                ((TextView) view).setTextColor(colorsStateList);
            }

            // A border color takes priority: the background becomes a transparent shape with a 1
            // dp outline, and any pressed or selected backgrounds are ignored.
            if (borderColor != Integer.MAX_VALUE) {
                GradientDrawable shapeDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0, 0});
                // 1 dp converted to pixels; at a display density of 2.0 this gives 2.
                int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, c.getResources().getDisplayMetrics());
                shapeDrawable.setStroke(strokeWidth, borderColor);
                view.setBackground(shapeDrawable);
            } else if (backSelected != null || backPressed != null) {
                // Selected is added before pressed, so it wins when both states hold; the last
                // entry keeps the existing background for every unpressed state.
                StateListDrawable states = new StateListDrawable();
                if (backSelected != null) {
                    states.addState(new int[]{android.R.attr.state_selected}, backSelected);
                }
                if (backPressed != null) {
                    states.addState(new int[]{android.R.attr.state_pressed}, backPressed);
                }
                states.addState(new int[]{-android.R.attr.state_pressed}, view.getBackground());

                view.setBackground(states);
            }

            if (view instanceof TextView) {
                TextView textView = ((TextView) view);
                // Compound drawables come in left, top, right, bottom order, and only the first
                // non-null one gets state variants.
                Drawable[] icons = textView.getCompoundDrawables();
                int iconIndex = -1;

                for (int x = 0; x < icons.length; x++) {
                    if (icons[x] != null) {
                        iconIndex = x;
                        break;
                    }
                }

                if (iconIndex >= 0 && (iconSelected != null || iconPressed != null)) {
                    Drawable icon = icons[iconIndex];
                    // Pressed is added first here, so for icons pressed beats selected, the
                    // reverse of backgrounds and text; the unselected and unpressed entries fall
                    // back to the original icon.
                    StateListDrawable states = new StateListDrawable();
                    if (iconPressed != null) {
                        states.addState(new int[]{android.R.attr.state_pressed}, iconPressed);
                    }
                    if(iconSelected != null) {
                        states.addState(new int[]{android.R.attr.state_selected}, iconSelected);
                        states.addState(new int[]{-android.R.attr.state_selected}, icons[iconIndex]);
                    }
                    if (iconPressed != null) {
                        states.addState(new int[]{-android.R.attr.state_pressed}, icons[iconIndex]);
                    }

                    // Each call sets all four slots, so drawables on the other three sides are
                    // cleared.
                    if(iconIndex == 0)
                        textView.setCompoundDrawablesWithIntrinsicBounds(states, null, null, null);
                    else if(iconIndex == 1)
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, states, null, null);
                    else if(iconIndex == 2)
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, states, null);
                    else if(iconIndex == 3)
                        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, states);
                }

            } else if(view instanceof ImageView && (iconSelected != null || iconPressed != null)) {
                // Selected comes before pressed, as with backgrounds, and the current image is
                // kept for every unpressed state.
                StateListDrawable states = new StateListDrawable();
                if(iconSelected != null)
                    states.addState(new int[]{android.R.attr.state_selected}, iconSelected);
                if(iconPressed != null)
                    states.addState(new int[]{android.R.attr.state_pressed}, iconPressed);
                states.addState(new int[]{-android.R.attr.state_pressed}, ((ImageView)view).getDrawable());
                ((ImageView)view).setImageDrawable(states);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; whatever was applied before it stays in place.
            LogUtil.logException("TouchEffectCore", e);
        }
    }


    /**
     * Uses the size last given to setTouchInfo for the overlay rectangle, so that call must come
     * before this one for the rectangle to match the view.
     */
    public void startPress(View v) {

        if(!clickable) return;

        pressed = true;
        pressStartTime = System.currentTimeMillis();

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setStyle(Paint.Style.FILL);

        // With no touch recorded yet, the stored touch position is left unchanged.
        if (lastEvent != null) {
            touchX = (int)lastEvent.getX();
            touchY = (int)lastEvent.getY();
            v.getLocationInWindow(viewLocation);
        }

        bounds.top = 0;
        bounds.left = 0;
        bounds.right = viewWidth;
        bounds.bottom = viewHeight;
        // Set here rather than in drawEffect, so the host's dispatchDraw keeps invalidating from
        // the first frame of the press.
        animating = true;
    }

}
