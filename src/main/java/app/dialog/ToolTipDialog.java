/*
 * Shows the tooltip layout in a translucent dialog without a title bar and closes it from the
 * close button; the dialog itself is the click listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renvadex.deals.R;

/**
 * Small translucent dialog with a guide text; a tap on its close button dismisses it.
 */
public class ToolTipDialog extends BaseDialog implements View.OnClickListener {

    public ToolTipDialog(Context context) {
        // The translucent theme lets the screen behind show around the layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tooltip);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
