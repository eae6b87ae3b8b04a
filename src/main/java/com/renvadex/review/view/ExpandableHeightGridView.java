package com.renvadex.review.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.renvadex.review.AppLogger;

/**
 * Gridview의 Height를 Item 사이즈에 완전히 맞추어 조절해주는 용도의 클래스 입니다.
 */
public class ExpandableHeightGridView extends GridView {
	private static final String TAG = "ExpandableHeightGridView";
	
	private boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * expanded 상태이면 최대 높이로 측정한 뒤, 측정된 높이를 레이아웃 높이로 지정한다.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (isExpanded()) {
				// HEIGHT를 최대값으로 넣어서 측정한다.
				int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
				
				super.onMeasure(widthMeasureSpec, expandSpec);
				// Writing the measured height into the layout params keeps later layout passes at
				// full height.
				getLayoutParams().height = getMeasuredHeight();
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}			
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
	}
	
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

}
