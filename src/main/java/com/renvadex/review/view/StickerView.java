/*
 * Movable, scalable and rotatable image sticker built as a FrameLayout holding the image, a border
 * and two corner buttons. A single touch listener is attached to the sticker itself and to both
 * buttons; it tells the ItemSelectListener on every event and then acts on the view's tag:
 * dragging the body moves the sticker, dragging the bottom-right button resizes and rotates it
 * around its center, and releasing the top-left button near where it was pressed removes the
 * sticker from its parent. Gesture state lives in the origin and center fields, which the DOWN
 * event of each gesture must set before MOVE events use them.
 */
package com.renvadex.review.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.resources.DrawableIds;
import app.review.util.PhotoReviewUtils;

import com.renvadex.review.AppLogger;

@TargetApi(11)
public class StickerView extends FrameLayout
{
    private static final String TAG = "StickerView";

    /**
     * Initial square size of the sticker and size of each corner button; half of the self size is
     * also the smallest width and height that shrinking still acts on.
     */
    private static final int SELF_SIZE_DP  = 100;
    private static final int BUTTON_SIZE_DP = 30;

    /**
     * Index assigned by the creator and reported to the ItemSelectListener; StickerOverlay
     * compares it to pick which sticker shows its controls.
     */
    private int mViewIndex;

    private ImageView mIvMain;
    private BorderView ivBorder;
    private ImageView ivScale;
    private ImageView ivDelete;

    /**
     * Last raw screen positions seen by each gesture, -1 until the first ACTION_DOWN; the scale
     * origin is moved on every MOVE so each step is measured from the previous event.
     */
    private float scaleOrgX = -1f, scaleOrgY = -1f, moveOrgX = -1f, moveOrgY = -1f;
    private float delOrgX = -1f, delOrgY = -1f;

    /**
     * Sticker center in raw screen coordinates, computed on the scale button's ACTION_DOWN and
     * held fixed for the rest of that gesture while the size changes.
     */
    private double centerX = -1, centerY = -1;

    public interface ItemSelectListener {
        public void onItemSelected(int index);
    }

    private ItemSelectListener listener = null;

    public StickerView(Context context, int viewIndex) {
        super(context);
        mViewIndex = viewIndex;
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int viewIndex) {
        super(context, attrs);
        mViewIndex = viewIndex;
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle, int viewIndex) {
        super(context, attrs, defStyle);
        mViewIndex = viewIndex;
        init(context);
    }

    /**
     * Image and border are inset by half a button on every side so each corner button is centered
     * on a corner of the image: with a 100dp sticker and 30dp buttons the image spans 15dp to
     * 85dp, and the bottom-right button spans 70dp to 100dp, centered at 85dp.
     */
    private void init(Context context) {
        try {

            ivBorder = new BorderView(context);
            ivScale = new ImageView(context);
            ivDelete = new ImageView(context);
            ivScale.setImageResource(DrawableIds.SCALE_ICON);
            ivDelete.setImageResource(DrawableIds.DELETE_ICON);

            // The touch listener dispatches on these exact tag strings, so they must match the
            // strings checked there.
            setTag("DraggableViewGroup");
            ivBorder.setTag("ivBorder");
            ivScale.setTag("ivScale");
            ivDelete.setTag("ivDelete");

            int buttonSize = PhotoReviewUtils.dpToPx(getContext(), BUTTON_SIZE_DP);

            int margin = (int) (buttonSize / 2);

            int outSize = PhotoReviewUtils.dpToPx(getContext(), SELF_SIZE_DP);

            LayoutParams layoutParams = new LayoutParams(outSize, outSize);
            layoutParams.gravity = Gravity.CENTER;

            LayoutParams ivImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ivImageLayoutParams.setMargins(margin, margin, margin, margin);

            LayoutParams ivBorderLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ivBorderLayoutParams.setMargins(margin, margin, margin, margin);

            LayoutParams LayoutParamsIvScale = new LayoutParams(PhotoReviewUtils.dpToPx(getContext(), BUTTON_SIZE_DP), PhotoReviewUtils.dpToPx(getContext(), BUTTON_SIZE_DP));
            LayoutParamsIvScale.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            LayoutParams ivDeleteScale = new LayoutParams(PhotoReviewUtils.dpToPx(getContext(), BUTTON_SIZE_DP), PhotoReviewUtils.dpToPx(getContext(), BUTTON_SIZE_DP));
            ivDeleteScale.gravity = Gravity.TOP | Gravity.LEFT;

            // These params become the sticker's layout params; handleScaleRotate later changes
            // their width and height directly.
            setLayoutParams(layoutParams);

            // Children added later draw on top, so the buttons lie over the border, which lies
            // over the image.
            addView(getMainView(), ivImageLayoutParams);

            addView(ivBorder, ivBorderLayoutParams);
            addView(ivScale, LayoutParamsIvScale);
            addView(ivDelete, ivDeleteScale);

            setOnTouchListener(mTouchListener);
            ivScale.setOnTouchListener(mTouchListener);
            ivDelete.setOnTouchListener(mTouchListener);
        }
        catch(Exception ex)
        {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * Creates the image view only once; init calls this before any setImage method, which depend
     * on mIvMain being non-null.
     */
    public View getMainView()
    {
        try
        {
            if(mIvMain == null)
            {
                mIvMain = new ImageView(getContext());
                mIvMain.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        }
        catch(Exception ex)
        {
            AppLogger.logError(TAG, ex);
        }

        return mIvMain;
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' layout space, so the image does not shift
     * when selection changes.
     */
    public void setControlItemsHidden(boolean hide){
        try
        {
            if(hide)
            {
                ivBorder.setVisibility(View.INVISIBLE);
                ivScale.setVisibility(View.INVISIBLE);
                ivDelete.setVisibility(View.INVISIBLE);
            }
            else
            {
                ivBorder.setVisibility(View.VISIBLE);
                ivScale.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
            }

        }
        catch(Exception ex)
        {
            AppLogger.logError(TAG, ex);
        }
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            try
            {
                // Runs for every event on any of the three views before dispatch, so any touch
                // selects this sticker.
                if(listener != null)
                {
                    listener.onItemSelected(mViewIndex);
                }

                if ("DraggableViewGroup".equals(view.getTag())) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            moveOrgX = event.getRawX();
                            moveOrgY = event.getRawY();

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Raw screen coordinates are used because the sticker itself moves
                            // under the finger; each MOVE shifts it by the delta since the
                            // previous event and then stores the new position.
                            setX(getX() + (event.getRawX() - moveOrgX));
                            setY(getY() + (event.getRawY() - moveOrgY));

                            moveOrgX = event.getRawX();
                            moveOrgY = event.getRawY();
                            break;
                    }
                } else if ("ivScale".equals(view.getTag())) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scaleOrgX = event.getRawX();
                            scaleOrgY = event.getRawY();

                            // The parent's position is added and, vertically, the status bar
                            // height, so the center is in the same screen space as getRawX and
                            // getRawY; if the status bar dimension is not found, its height counts
                            // as 0.
                            centerX = getX() + ((View)getParent()).getX() + getWidth() / 2.0f;
                            int statusBarHeight = 0;
                            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                            }

                            centerY = getY() + ((View)getParent()).getY() + statusBarHeight + getHeight() / 2.0f;

                            break;
                        case MotionEvent.ACTION_MOVE:

                            handleScaleRotate(event);

                            break;
                    }
                } else if ("ivDelete".equals(view.getTag())) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            delOrgX = event.getRawX();
                            delOrgY = event.getRawY();

                            break;
                        case MotionEvent.ACTION_UP:
                            // The sticker is removed only if the finger was released within 100dp
                            // of where it went down on each axis, so a drag that ends far away
                            // does not delete it.
                            if (Math.abs(event.getRawX() - delOrgX) < PhotoReviewUtils.dpToPx(getContext(), 100) && Math.abs(event.getRawY() - delOrgY) < PhotoReviewUtils.dpToPx(getContext(), 100)) {
                                if (getParent() != null)
                                    ((ViewGroup) getParent()).removeView(StickerView.this);
                            }

                            break;
                    }
                }
            }
            catch (Exception e)
            {
                AppLogger.logError(TAG, e);
            }

            // Every event is consumed, which is what keeps MOVE and UP events coming to this
            // listener after ACTION_DOWN.
            return true;
        }
    };

    public void delete() {
        // The sticker may already have been removed with its delete button
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(StickerView.this);
    }

    /**
     * Empty hooks called after each rotation step and after each scaling step, with scaleUp
     * telling the direction.
     */
    protected void onRotating() {
    }

    protected void onScaling(boolean scaleUp) {
    }

    /**
     * Size changes only when the finger moves roughly along the line from the center through the
     * previous touch point: a1 is the direction of the movement, a2 that of the radius, and their
     * difference must be within 25 degrees of 0 or 180. Moving farther from the center grows the
     * sticker; moving closer shrinks it while width and height are both above half the initial
     * size.
     */
    private void handleScaleRotate(MotionEvent event) {
        try
        {
            double a1 = Math.atan2(event.getRawY() - scaleOrgY, event.getRawX() - scaleOrgX);
            double a2 = Math.atan2(scaleOrgY - centerY, scaleOrgX - centerX);
            double angle = Math.abs(a1 - a2) * 180 / Math.PI;

            double orgDiatance = distance(centerX, centerY, scaleOrgX, scaleOrgY);
            double movDiatance = distance(centerX, centerY, event.getRawX(), event.getRawY());
            int outSize = PhotoReviewUtils.dpToPx(getContext(), SELF_SIZE_DP);
            //스케일 조절
            if (movDiatance > orgDiatance && (angle < 25 || Math.abs(angle - 180) < 25)) {
                // The larger axis delta becomes the size change for both sides, keeping the
                // sticker square: a move of (7, 4) pixels outward adds 7 to width and to height.
                double offset = Math.max(Math.abs(event.getRawX() - scaleOrgX), Math.abs(event.getRawY() - scaleOrgY));
                offset = Math.round(offset);

                getLayoutParams().width += offset;
                getLayoutParams().height += offset;
                onScaling(true);
            } else if (movDiatance < orgDiatance && (angle < 25 || Math.abs(angle - 180) < 25) && getLayoutParams().width > (outSize / 2) && getLayoutParams().height > (outSize / 2)) {
                double offset = Math.max(Math.abs(event.getRawX()
                        - scaleOrgX), Math.abs(event.getRawY() - scaleOrgY));
                offset = Math.round(offset);

                getLayoutParams().width -= offset;
                getLayoutParams().height -= offset;
                onScaling(false);
            }

            //회전
            double angle1 = Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX);
            // The scale button starts at the bottom-right corner, which lies at 45 degrees from
            // the center with y pointing down, so subtracting 45 gives no rotation while the
            // finger is at that starting direction.
            angle1 = angle1 * 180 / Math.PI;
            setRotation((float) angle1 - 45);
            onRotating();

            // Storing the current point makes the next MOVE compute its angles and offsets from
            // here, not from the gesture's start.
            scaleOrgX = event.getRawX();
            scaleOrgY = event.getRawY();
            postInvalidate();
            // The layout params were changed in place, so a new layout pass is needed for the new
            // size to apply.
            requestLayout();
        }
        catch (Exception ex)
        {
            AppLogger.logError(TAG, ex);
        }
    }

    private double distance(double x, double y, double x1, double y1) {
        return Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2));
    }

    /**
     * White 6-pixel outline drawn around the edge of the area it covers, which matches the inset
     * image.
     */
    private class BorderView extends View {

        public BorderView(Context context) {
            super(context);
        }

        public BorderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BorderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try
            {
                LayoutParams ivImageLayoutParams = (LayoutParams) getLayoutParams();

                //draw border
                Rect rect = new Rect();
                // Subtracting the margins from the view's position in the sticker gives the
                // border's own bounds: with a 100px sticker and 15px margins, left 15 minus 15 is
                // 0 and right 85 minus 15 is 70, the border's width.
                rect.left = getLeft() - ivImageLayoutParams.leftMargin;
                rect.top = getTop() - ivImageLayoutParams.topMargin;
                rect.right = getRight() - ivImageLayoutParams.rightMargin;
                rect.bottom = getBottom() - ivImageLayoutParams.bottomMargin;
                Paint paint = new Paint();
                paint.setStrokeWidth(6);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);
            }
            catch(Exception ex)
            {
                AppLogger.logError(TAG, ex);
            }

        }

    }

    /**
     * The cast works only when the image drawable is a BitmapDrawable, as it is after
     * setImageBitmap.
     */
    public Bitmap getImageBitmap() {
        return ((BitmapDrawable)mIvMain.getDrawable()).getBitmap();
    }

    public int getViewIndex(){
        return mViewIndex;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mIvMain.setImageBitmap(bitmap);
    }
    public void setImageDrawable(Drawable drawable) {
        mIvMain.setImageDrawable(drawable);
    }
    public void setImageResource(int id) {
        mIvMain.setImageResource(id);
    }
}
