/*
 * Overlays a square crop frame, as wide as the canvas, on an image and lets the user drag it
 * vertically while the areas above and below are dimmed. The rectangles are created on the first
 * onDraw, once the canvas size is known. Touch moves update nowY, and every onDraw passes it
 * through setRect, which accepts it only within bounds. getCropPosition reports the frame's top
 * scaled to a 480-pixel height.
 */
package com.renvadex.review.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvadex.review.AppLogger;

public class CustomCropImageView extends ImageView {
	private static final String TAG = "CustomCropImageView";
	Paint paint;
	Rect crop;
	Rect bgUp;
	Rect bgDown;
	
	boolean isMove = false;
	int posY;
	int beforeY;
	int nowY;
	
	int canvasHeight = 0;
	
	int maxY;
	
	public CustomCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * constructor 호출시 init 을 하지 않는다. 그래야지 canvas 정보를 가져와서 첫 렌더링시 초기화를 할 수 있다.
	 */
	public CustomCropImageView(Context context) {
		super(context);
	}
	
	private void init() {
		try {


			bgUp = new Rect();
			bgDown = new Rect();
			crop = new Rect();
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * Accepts nowY only while the whole square fits between maxY and the bottom minus maxY,
	 * otherwise restoring the previous top; with a 1080 by 1920 canvas and maxY 0, valid tops run
	 * from 0 to 840.
	 */
	private void setRect(Canvas canvas) {
		try {

            if (nowY >= maxY && (nowY <= canvas.getHeight() - canvas.getWidth() - maxY)) {
                bgUp.set(0, 0, canvas.getWidth(), nowY);
                crop.set(0, nowY, canvas.getWidth(), nowY + canvas.getWidth());
                bgDown.set(0, nowY + canvas.getWidth(), canvas.getWidth(), canvas.getHeight());
            } else {
                nowY = beforeY;
            }

        } catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * draw 완료 후 호출 되는 메소드
	 * 위치 이동이 진행중인 경우 다시 invalidate 요청을 보내서 onDraw에서 다시 그린다.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		try {
			if(isMove) {
				invalidate();
			}		
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
	}

	/**
	 * draw 시작시 호출되는 메소드
	 * 처음 실행시 수치 초기화 실행
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {

            // bgUp is null only before the first draw, so this block runs once and fixes
            // canvasHeight at the first canvas height.
            if (bgUp == null) {
                init();
                canvasHeight = canvas.getHeight();
                maxY = 0;
                nowY = 0;
                setRect(canvas);
                invalidate();
            }

            if (paint == null) {
                paint = new Paint();
            }

            setRect(canvas);

            // 30 percent black: (int) (255 * 0.3) gives alpha 76.
            paint.setColor(Color.argb((int) (255 * 0.3), 0, 0, 0));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bgUp, paint);
            canvas.drawRect(bgDown, paint);

            paint.setColor(Color.argb((int) (255 * 1), 0, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawRect(crop, paint);

        } catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		try {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// A drag starts only when the finger lands inside the frame; returning true keeps
				// the following move and up events coming to this view.
				if(crop.contains((int)event.getX(), (int)event.getY())) {
					isMove = true;
					posY = (int) event.getY();
	
					return true;
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				int nowPosY = (int) event.getY();
				beforeY = nowY;
				// The frame moves by the finger's vertical delta, and beforeY keeps the old top so
				// setRect can undo a move that leaves the allowed range.
				nowY = beforeY + (nowPosY - posY);
				
				posY = nowPosY;
				
				invalidate();
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				isMove = false;
				
				return true;
			}
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 현재 crop 시작 위치(nowY)를 높이 480 기준의 값으로 환산해서 돌려준다.
	 */
	public int getCropPosition() {
		// Needs an earlier onDraw so that canvasHeight is nonzero; for example, nowY 420 on a
		// 1920-pixel canvas gives 420 * 480 / 1920 = 105.
		return nowY * 480 / canvasHeight;
	}
	
}
