/*
 * ClickableSpan that hands the clicked view and its constructor text to a listener, and is drawn
 * without an underline.
 */
package com.renvadex.deals.v3.custom.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextLinkSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick(View v, String text);
    }

    private OnSpanClickListener listener;
    private String text;

    public TextLinkSpan(String text){
        super();
        this.text = text;
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onSpanClick(widget, text);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super is not called, so the link color ClickableSpan would set is not applied; only the
        // underline is turned off.
        ds.setUnderlineText(false);
    }
}
