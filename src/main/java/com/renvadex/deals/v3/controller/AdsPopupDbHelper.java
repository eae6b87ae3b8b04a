/*
 * Records front-popup display ids in a SQLite table and keeps an in-memory set of the ids read
 * back, so callers can ask whether a given id was already recorded. saveFrontPopup inserts the
 * current preload front popup's id and then reloads the set. The set starts empty, so isNotShown
 * only reflects stored rows after loadShownUrls has run. Each write or read opens the database and
 * closes it again.
 */
package com.renvadex.deals.v3.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 프론트 광고 팝업 db 처리 클래스
 */
public class AdsPopupDbHelper extends SQLiteOpenHelper {

    /**
     * Filled only by loadShownUrls and never cleared, so a repeated id from duplicate rows appears
     * once here.
     */
    private final Set<String> shownUrls= new HashSet<String>();

    public AdsPopupDbHelper(Context context) {
        // Raising the version number triggers onUpgrade, which discards every recorded row.
        super(context, "adsPopupManager", null, 2);

    }

    public void saveFrontPopup(Context context) {
        try {
            // Nothing is stored when the preload data carries no front popup.
            if(ShockingDealsApplication.getInstance().getPreloadData().getFrontPopup()==null) return;

            SQLiteDatabase db = getWritableDatabase();

            if(db!=null) {
                ContentValues cv = new ContentValues();

                // The "url" column holds the popup's display object number, so isNotShown must be
                // called with that same value.
                cv.put("url", ShockingDealsApplication.getInstance().getPreloadData().getFrontPopup().getDispObjNo());

                db.insert("adsPopup", null, cv);
                db.close();
            }

            // Reloading right after the insert puts the new id into shownUrls, so isNotShown
            // returns false for it at once.
            loadShownUrls(context);
        } catch (Exception e) {
            LogUtil.logException("AdsPopupController", e);
        }
    }

    public void closeDatabase() {
        try {
            close();
        } catch (Exception e) {
            LogUtil.logException("AdsPopupController", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE adsPopup "
                + "("
                + "url TEXT NOT NULL"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so an upgrade forgets which popups were
        // already shown.
        db.execSQL("DROP TABLE IF EXISTS adsPopup");
        onCreate(db);
    }

    public void loadShownUrls(Context context) {
        try {
            SQLiteDatabase db = getReadableDatabase();

            if(db!=null) {
                Cursor cursor = db.rawQuery("select * from adsPopup", null);

                if(cursor!=null) {
                    // On an empty table isAfterLast is already true here, so the loop below does
                    // not run.
                    cursor.moveToFirst();

                    while(!cursor.isAfterLast()) {
                        String currentUrl = cursor.getString(cursor.getColumnIndex("url"));
                        shownUrls.add(currentUrl);
                        cursor.moveToNext();
                    }

                    cursor.close();
                }

                db.close();
            }
        } catch (Exception e) {
            LogUtil.logException("AdsPopupController", e);
        }
    }

    public boolean isNotShown(String url) {
        return !shownUrls.contains(url);
    }
}
