/*
 * A horizontal scroll view that gives up a drag once several move events pass without the scroll
 * position changing. It then calls requestDisallowInterceptTouchEvent on the nearest enclosing
 * ViewPager with a configurable flag. A press resets the move count and records the scroll
 * position in both the intercept and touch paths. Each press or release also walks the content's
 * children and compares their window position with the screen width. Errors in these steps are
 * logged, and the normal scroll handling still runs.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import app.web.ScreenSize;
import com.renvadex.deals.util.LogUtil;

/**
 * 커스텀 HorizontalScrollView 입니다.
 *
 * 스크롤 위치가 더 이상 움직이지 않는 상태에서 스와이프가 계속되는 경우,
 * 부모 레이아웃 (뷰페이저)에게 이벤트 발생권을 우회합니다.
 */

public class FixedHorizontalScrollView extends HorizontalScrollView {

	private static final String TAG = "FixedHorizontalScrollView";
	/**
	 * Passed unchanged to the ViewPager; it stays false until setDisallowIntercept changes it.
	 */
	private boolean bDisallowIntercept = false;
	/**
	 * Move events seen since the last press; firstLeft is the scroll X recorded at that press.
	 */
	int moveCount = 0;
	float firstLeft = -1;

	public FixedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// A press may reach this method before onTouchEvent, or only this one when a child
			// takes the touch, so the state is reset in both places.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				moveCount = 0;
				getChildAt(getChildCount() - 1);
				firstLeft = getScrollX();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				moveCount = 0;
				firstLeft = getScrollX();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// The first three moves are only counted; from the fourth on, an unchanged scroll
				// X means the content has not moved.
				if (moveCount >= 3) {
					// 스크롤 위치가 처음과 같으면 부모에게 이벤트를 넘김
					if (Float.compare(firstLeft, getScrollX()) == 0) {
						requestParentListViewToNotInterceptTouchEvents();
						// Returning false skips the scroll view's own handling for this event, and
						// moveCount is not increased, so later moves repeat the check.
						return false;
					}
				}
				moveCount++;
			}

			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_DOWN) {
				sendCurrentGAProduct();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 부모 레이아웃 (뷰페이저)에게 이벤트 발생권 넘김
	 */
	private void requestParentListViewToNotInterceptTouchEvents() {
		// Climbs parent by parent while the parent is a View and stops at the first view whose
		// parent is a ViewPager; with no ViewPager above, nothing is called.
		for (View v = this; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof ViewPager) {
				v.getParent().requestDisallowInterceptTouchEvent(bDisallowIntercept);
				return;
			}
		}

	}

	public void setDisallowIntercept(boolean _bDisallowIntercept) {
		bDisallowIntercept = _bDisallowIntercept;
	}

	/**
	 * 자식 뷰들의 화면 내 위치를 확인합니다.
	 */
	public void sendCurrentGAProduct() {
		try {
			// The first child is taken as the container of the items; if it is missing or not a
			// ViewGroup, the exception is only logged.
			ViewGroup viewGroup = (ViewGroup) this.getChildAt(0);

			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = viewGroup.getChildAt(i);
				int[] locations = new int[2];

				childView.getLocationInWindow(locations);//리스트뷰의 한 row의 경우 첫번째 x좌표
				// Stops at the first child whose left edge lies past the screen width, leaving the
				// remaining children unchecked.
				if (locations[0] > ScreenSize.getInstance().getWidth()) {//화면 안에 있는지 여부 체크
					//화면 밖으로 나갔을 때
					return;
				}
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
}
