/*
 * Finds the editor view in its layout, hands it this Activity and releases it in onDestroy;
 * closeCouchMark turns off the editor's couch mark and records that in preferences.
 */
package com.renvadex.review.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.renvadex.deals.R;
import com.renvadex.review.AppLogger;

/**
 * Hosts the photo editor (rotate, stickers) for the attachment at the "index" extra, and always
 * hands that index back to the review screen.
 */
public class PhotoReviewMain extends Activity {
    private PhotoReviewTakeOneEdit edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_review_main);
        // Set before any setup, so the index goes back even if the editor fails or the user leaves
        // at once; a missing extra gives -1.
        setResult(RESULT_OK, new Intent().putExtra("index", getIntent().getIntExtra("index", -1)));
        try {
            edit = (PhotoReviewTakeOneEdit) findViewById(R.id.photo_review_edit);
            edit.initLayout(this);
            edit.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // A setup failure is logged and the screen stays open without a working editor.
            AppLogger.logError("PhotoReviewMain", e);
        }
    }

    public void closeCouchMark() {
        edit.disableCouchMark();
        SharedPreferences.Editor editor = getSharedPreferences("pref_couch_mark_one_edit", MODE_PRIVATE).edit();
        // Stores false under the key; apply writes in the background.
        editor.putBoolean("pref_couch_mark_one_edit_value", false);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        if (edit != null) {
            // Released before super.onDestroy; edit stays null when setup failed early.
            edit.releaseLayout();
        }
        super.onDestroy();
    }
}
