/*
 * LinearLayoutManager that sizes the RecyclerView from its items. In onMeasure, measureItem
 * fetches each item view from the recycler, measures it and recycles it. The item sizes are summed
 * along the orientation, and the cross size is taken from the first item. An EXACTLY spec replaces
 * the computed size in that dimension.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.util.LogUtil;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch array reused for every item: [0] holds the measured width plus left and right
     * margins, and [1] holds the height plus top and bottom margins.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    private void measureItem(RecyclerView.Recycler recycler, int state, int widthSpec, int heightSpec, int[] measureResult) {
        try {
            // The int named state is used as the adapter position.
            View view = recycler.getViewForPosition(state);
            if (view != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The child specs are derived from the passed specs minus this manager's padding,
                // together with the item's layout params width and height.
                view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width),
                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
                measureResult[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                measureResult[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
                // Handing the view back to the recycler lets the later layout pass reuse it.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            LogUtil.logException("WrapContentLinearLayoutManager", e);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        //data들의 width/height 를 구하여 결과를 세팅한다.
        int width = 0;
        int height = 0;
        int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            if (getOrientation() == RecyclerView.HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                // Vertical example: three items 40, 50 and 60 high with no margins give a height
                // of 150, and the width is the first item's width.
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        switch (widthMode) {
            // Only EXACTLY changes the value; AT_MOST and UNSPECIFIED keep the summed size as
            // computed.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

}
