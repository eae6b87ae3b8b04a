/*
 * Keeps one process-wide wrapper around a private SharedPreferences file that stores and reads
 * boolean flags. init must run before getInstance, which otherwise returns null. Only the first
 * init creates the instance, so a later name passed to init has no effect. Writes go through one
 * shared editor and are applied asynchronously.
 */
package app.review.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvadex.review.AppLogger;

public class UtilSharedPreferences {
    private static UtilSharedPreferences instance = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static String prefsName;


        /* ---------------------------------------------- */
    /* constructor                                    */
        /* ---------------------------------------------- */
    /**********************************************************************
     | constructor
     |param 		  : applicationContext, prefsName
     |return		 : none
     |exception		: none
     ***********************************************************************/
    private UtilSharedPreferences(Context applicationContext, String _prefsName) {
        prefsName = _prefsName;
        // MODE_PRIVATE limits the file to this app.
        prefs = applicationContext.getSharedPreferences( prefsName, android.content.Context.MODE_PRIVATE);

        try {
            // Get an editor
            editor = prefs.edit();
        } catch( Exception e ) {
            AppLogger.logError( "UtilSharedPreferences", e );
        }
    }

    public static void init(Context applicationContext, String prefsName) {
        try {
            // Once set, the instance is kept; later calls with another prefsName change nothing.
            if (instance == null) {
                instance = new UtilSharedPreferences(applicationContext, prefsName);
            }
        } catch( Exception e ) {
            AppLogger.logError( "UtilSharedPreferences", e );
        }
    }

    public void putBoolean(String key, boolean value) {
        // The shared editor collects edits, and commit applies them right after each put.
        editor.putBoolean(key, value);
        commit();
    }


    /**********************************************************************
     | method             : getInstance
     | description        : 객체 반환 메소드
     | Initialization method must be executed.
     | @see #init(Context, String)
     ***********************************************************************/
    public static UtilSharedPreferences getInstance() {
        return instance;
    }

    /**********************************************************************
     | method                 : commit
     | description            : 데이터 반영
     |param            		  :
     |return           		 : void
     |exception         		: none
     ***********************************************************************/
    private void commit() {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a put sees the new value.
        editor.apply( );
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false.
        return prefs.getBoolean(key, false);
    }
}
