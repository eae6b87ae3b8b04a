// Stand-in for the progress-HUD library's com.kaopiz.kprogresshud.KProgressHUD (outside code no registry serves):
// a small dialog that shows the given custom view on a rounded panel of the window colour.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class KProgressHUD {

    private final Dialog dialog;
    private final FrameLayout panel;
    private final float density;

    private KProgressHUD(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        panel = new FrameLayout(context);
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        setWindowColor(0x90000000);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The panel stays empty until this is called, whereas the real HUD shows a spinning indicator
     * by default.
     */
    public KProgressHUD setCustomView(View view) {
        if (view instanceof Indeterminate) {
            ((Indeterminate) view).setAnimationSpeed(1f);
        }
        panel.removeAllViews();
        panel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(10 * density);
        panel.setBackground(background);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
