/*
 * Turns a touch-blocking layout on when the user, in push mode, scrolls near the bottom of the web
 * content. It turns the layout off again on the next scroll or when push mode is switched off.
 * Content and view heights are measured lazily during a scroll and cached until the end is
 * reached; after that the cache is cleared so they are measured again.
 */
package com.renvadex.deals.v3.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renvadex.deals.util.LogUtil;

/**
 * 스크롤이 끝까지 내려 갔을 때에만 푸시를 허용하기 위한 웹뷰
 */

public class ControlWebView extends NonLeakingWebView {

    private boolean isPushMode = false; // 푸시모드 활성화 여부
    private boolean isScrollEnd = false; // 스크롤이 끝까지 내려갔는지 여부

    private int height = -1; // 콘텐츠 height의 95% 기준값
    private int webViewHeight = -1; // 웹뷰 height

    private PushDisableLayout pushDisableLayout = null; // 터치 막는 용도의 레이아웃

    public ControlWebView(Context context) {
        super(context);
        init();
    }

    public ControlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        this.setOverScrollMode(View.OVER_SCROLL_NEVER); // 오버 스크롤 방지
        this.setPushMode(false);
    }

    public void setPushDisableLayout(PushDisableLayout pushDisableLayout) {
        this.pushDisableLayout = pushDisableLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        try {
            if (!isPushMode) return;

            // Any scroll after the end was reached first disables the layout and clears the cached
            // heights; the same call may then detect the end again.
            if (isScrollEnd) {
                isScrollEnd = false;
                if (pushDisableLayout != null) {
                    pushDisableLayout.setEnable(false);
                }

                height = -1;
                webViewHeight = -1;
            }

            // Scrolls that start from the very top are skipped.
            if (oldt > 0) {

                if (height < 0) {
                    // getContentHeight is in CSS pixels, so it is scaled by density before 95% is
                    // taken; for example 1000 at density 3 gives 2850.
                    height = (int) Math.floor((getContentHeight() * this.getResources().getDisplayMetrics().density) * 0.95);
                }

                if (webViewHeight < 0) {
                    webViewHeight = getMeasuredHeight();
                }

                // With that 2850 threshold and a view 1800 pixels tall, a scrollY of 1050 or more
                // counts as the end.
                if (this.getScrollY() + webViewHeight >= height) {
                    isScrollEnd = true;
                    if (pushDisableLayout != null) {
                        pushDisableLayout.setEnable(true);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException("ControlWebView", e);
        }
    }

    public void setPushMode(boolean pushMode) {
        this.isPushMode = pushMode;

        // Turning push mode off also disables the layout at once; turning it on leaves the layout
        // off until the end is reached.
        if (pushDisableLayout != null && !pushMode) {
            pushDisableLayout.setEnable(false);
        }
    }
}
