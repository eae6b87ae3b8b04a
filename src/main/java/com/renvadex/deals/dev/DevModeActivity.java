/*
 * Builds a developer settings form in code, without a layout file, and writes its values when Save
 * is pressed. onCreate closes the screen at once unless the intent carries the expected dev_extra
 * value. Otherwise it fills a text field and two check boxes from the stored settings, and save
 * stores them before the activity finishes.
 */
package com.renvadex.deals.dev;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.UtilSharedPreferences;

/**
 * Developer screen, opened by the long press on the logo with the extra dev_extra. It edits the
 * server prefix (pref_dev_prefix_url) and the dev-mode switch, both in "pref_shockingdeal", and the
 * debug console switch (INT_DEBUG_CONSOLE, which DebugConsole reads when the app starts).
 */
public class DevModeActivity extends BaseActivity {
    private static final String DEFAULT_PREFIX = "http://m.shop.example/";

    private EditText prefixInput;
    private CheckBox devModeCheck;
    private CheckBox debugConsoleCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other value, or no extra at all, finishes the activity before any view is built.
        if (!"0711".equals(getIntent().getStringExtra("dev_extra"))) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 48 px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(this);
        label.setText("Server prefix");
        root.addView(label);

        prefixInput = new EditText(this);
        prefixInput.setSingleLine();
        prefixInput.setText(DevPreferences.getInstance().getDevPrefixUrl(this, DEFAULT_PREFIX));
        root.addView(prefixInput);

        devModeCheck = new CheckBox(this);
        devModeCheck.setText("Dev mode");
        devModeCheck.setChecked(DevPreferences.getInstance().isDevModeEnabled(this));
        root.addView(devModeCheck);

        debugConsoleCheck = new CheckBox(this);
        debugConsoleCheck.setText("Debug console");
        // Checked only when the stored value is exactly 1; save writes 1 or 0 back.
        debugConsoleCheck.setChecked(UtilSharedPreferences.getInstance().getInt("INT_DEBUG_CONSOLE") == 1);
        root.addView(debugConsoleCheck);

        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                finish();
            }
        });
        root.addView(save);

        setContentView(root);
    }

    private void save() {
        // A blank or all-space entry falls back to DEFAULT_PREFIX, so an empty prefix is never
        // stored.
        String prefix = prefixInput.getText().toString().trim();
        if (prefix.length() == 0) {
            prefix = DEFAULT_PREFIX;
        }
        // commit writes synchronously, so the value is stored before finish runs.
        getSharedPreferences("pref_shockingdeal", Context.MODE_PRIVATE).edit()
                .putString("pref_dev_prefix_url", prefix).commit();
        DevPreferences.getInstance().setDevModeEnabled(this, devModeCheck.isChecked());
        UtilSharedPreferences.getInstance().putInt("INT_DEBUG_CONSOLE", debugConsoleCheck.isChecked() ? 1 : 0);
        // The saved prefix is also passed straight to HURLManager.setDomain, not only written to
        // the preferences.
        HURLManager.setDomain(prefix);
    }
}
