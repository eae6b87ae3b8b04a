package com.renvadex.review.movie;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewSizer {

    /**
     * Viewの再レイアウトを要求する
     */
    private static class LayoutRequester implements Runnable {

        private View v;

        public LayoutRequester(View v) {
            this.v = v;
        }

        @Override
        public void run() {
            this.v.requestLayout();
        }

    }

    /**
     * 画面幅に合わせてサイズ変更します.
     *
     * @param v      対象View
     * @param params LayoutParams
     * @param width  横幅
     * @param height 縦幅
     */
    public static void fitWidthToScreen(View v,
                                        ViewGroup.LayoutParams params,
                                        int width,
                                        int height) {
        ViewSizer.fitWidthWithPadding(v, params, width, height, 0);
    }

    /**
     * 画面幅からpaddingの大きさを取り除いた値に合わせてサイズ変更します.
     *
     * @param v       対象View
     * @param params  LayoutParams
     * @param width   横幅
     * @param height  縦幅
     * @param padding padding値
     */
    public static void fitWidthWithPadding(View v,
                                           ViewGroup.LayoutParams params,
                                           int width, int height, int padding) {
        WindowManager wm =
                (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point p = DisplayUtil.getScreenSize(disp);
        // Padding is removed from both sides, e.g. a 1080-pixel screen with padding 20 gives 1040.
        int newWidth = p.x - padding * 2;
        ViewSizer.setSizeByRatio(v, params, newWidth, width, height);
    }

    /**
     * 与えられたwidth/heightから比率を保ったサイズに変更する
     *
     * @param v         対象View
     * @param params    LayoutParams
     * @param newWidth  新横幅
     * @param ratioW    横幅比率
     * @param ratioH    縦幅比率
     */
    public static void setSizeByRatio(View v,
                                      ViewGroup.LayoutParams params,
                                      int newWidth,
                                      int ratioW, int ratioH) {
        // A zero ratioW would divide by zero, so the view is left unchanged.
        if (ratioW == 0) return;
        params.width = newWidth;
        // Multiplying before dividing truncates only once, e.g. 1000 wide at 16:9 gives 1000*9/16
        // = 562.
        params.height = newWidth * ratioH / ratioW;	//比率計算
        v.setLayoutParams(params);
        // The posted requestLayout runs after the current message, once the new params are in
        // place.
        v.post(new LayoutRequester(v));
    }

}
