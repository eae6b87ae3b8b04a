/*
 * Text view that surrounds its text with images drawn by CenteredImageSpan, placing start
 * drawables before the text and end drawables after it. Each image takes the place of spaces
 * inserted into a copy of the text on every setText call, so adding or clearing drawables changes
 * nothing until text is set again. Adding a drawable raises the line height to the tallest bounds
 * height in its list.
 */
package com.renvadex.review.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvadex.review.AppLogger;

import java.util.ArrayList;

/**
 * Custom text view which supports multiple drawables at the start and end of a text.
 */
public final class TextViewWithImages extends androidx.appcompat.widget.AppCompatTextView {
    private final String TAG = "TextViewWithImages";
    private final ArrayList<Drawable> startDrawables = new ArrayList<>();
    private final ArrayList<Drawable> endDrawables = new ArrayList<>();

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Height and span width come from the drawable's bounds, so bounds must be set before adding;
     * a drawable with empty bounds adds no height and is drawn with no width.
     */
    public void addStartDrawable(final Drawable drawable) {
        startDrawables.add(drawable);
        for (Drawable cur : startDrawables) {
            if (getLineHeight() < cur.getBounds().height()) {
                setLineHeight(cur.getBounds().height());
            }
        }
    }

    public void addEndDrawable(final Drawable drawable) {
        endDrawables.add(drawable);
        for (Drawable cur : endDrawables) {
            if (getLineHeight() < cur.getBounds().height()) {
                setLineHeight(cur.getBounds().height());
            }
        }
    }

    public void clearDrawables() {
        startDrawables.clear();
        endDrawables.clear();
    }

    public void clearStartDrawables() {
        startDrawables.clear();
    }

    public void clearEndDrawables() {
        endDrawables.clear();
    }

    @Override
    public void setText(CharSequence rawText, BufferType type) {
        if (startDrawables == null) {
            // Called from the TextView constructor, before the lists exist.
            super.setText(rawText, type);
            return;
        }
        try
        {
            // The purpose of this is to add whitespace between text and images, so the images
            // don't overlap the text.
            final SpannableStringBuilder builder = new SpannableStringBuilder(rawText == null ? "" : rawText);

            // Each start image is inserted at position 0, so the last one added ends up leftmost;
            // its span covers two of the three spaces, leaving one plain space after it. With A
            // then B before "Hi", B spans [0,2) and A spans [3,5).
            for (Drawable drawable : startDrawables) {
                final String whitespace = "   ";
                builder.insert(0, whitespace);
                builder.setSpan(new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                        0, whitespace.length() - 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // End images are appended in order; each span covers the last two of the three new
            // spaces, leaving one plain space before it. For "Hi" this gives "Hi   " with the span
            // at [3,5).
            for (Drawable drawable : endDrawables) {
                final String whitespace = "   ";
                builder.insert(builder.length(), whitespace);
                builder.setSpan(new CenteredImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
                        builder.length() - (whitespace.length() - 1), builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // BufferType.SPANNABLE is passed so the image spans stay in the text that is shown.
            super.setText(builder, BufferType.SPANNABLE);
        }
        catch(Exception ex)
        {
            AppLogger.logError(TAG, ex);
        }
    }
}
