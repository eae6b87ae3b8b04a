/*
 * Holds one shared list of sticker bitmaps for the photo editor, plus a photo list that callers
 * fill. loadStickers prefers downloaded stickers, decoding each file that PhotoReviewJson names
 * from the sticker directory. It falls back to the images bundled under assets/sticker when the
 * json file or directory is absent, when the list is empty, or when fewer files load than
 * PhotoReviewJson reports. Both paths clear the list before filling it, so the list returned by
 * getStickers is updated in place. clearStickerSelection resets the selected flag of every loaded
 * sticker.
 */
package com.renvadex.review.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import model.MediaItem;
import model.Sticker;
import app.review.util.PhotoReviewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.renvadex.review.AppLogger;

public class PhotoReviewImageEffectManager {
    private static final String TAG = "PhotoReviewImageEffectManager";

    private static PhotoReviewImageEffectManager instance;
    
    private ArrayList<Sticker> stickers = null;
    private ArrayList<MediaItem> photos = null;
    
    private PhotoReviewImageEffectManager()
    {
        try {
            photos = new ArrayList<MediaItem>();
            if (stickers == null)
                stickers = new ArrayList<Sticker>();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }        
    }   
    
    public static PhotoReviewImageEffectManager getInstance() 
    {
        try {
            if( instance == null )
                instance = new PhotoReviewImageEffectManager();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
        
        return instance;
    }
    
    /**
     * Each asset's sort key is all its digits joined and parsed. "s2.png" gives 2 and "s10.png"
     * gives 10, so s2 comes first, unlike plain string order. A name with no digits makes parseInt
     * throw, and the list stays empty because it was cleared above.
     */
    private void loadStickersFromAssets(Context context)
    {
        stickers.clear();
        try {
            List<String> list = Arrays.asList(context.getAssets().list("sticker"));
            // Sort by the number contained in each file name
            Collections.sort(list, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return Integer.valueOf(Integer.parseInt(o1.replaceAll("\\D+", ""))).compareTo(Integer.valueOf(Integer.parseInt(o2.replaceAll("\\D+", ""))));
                }
            });
            for (String s : list) {
                // decodeStream returns null for an asset it cannot decode, and that null bitmap is
                // still added as a sticker.
                Bitmap bmp = BitmapFactory.decodeStream(context.getAssets().open("sticker/" + s));
                // Bundled stickers have an empty path and start unselected.
                Sticker sticker = new Sticker(bmp, "", false);
                stickers.add(sticker);
            }
        } catch(Exception e) {
            AppLogger.logError(TAG, e);
        }    
    }
    
    /**
     * Example: the json lists 5 names but only 4 files exist, so count is 4, not 5. The list is
     * then cleared and rebuilt from assets alone, not mixed.
     */
    public void loadStickers(Context context)
    {
        try {
            File file = new File(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json");
            File path = new File(PhotoReviewUtils.getStickerDirPath());
            if (file.exists() && path.exists() && PhotoReviewJson.getInstance().getStickerCount() > 0) {
                stickers.clear();
                int count = 0;
                try {
                    ArrayList<String> fileNames = PhotoReviewJson.getInstance().getStickerNames();
                    if (fileNames != null && !fileNames.isEmpty()) {
                        for (String name : fileNames) {
                            File f = new File(PhotoReviewUtils.getStickerDirPath() + name);
                            if(f.exists()) {
                                Sticker sticker = new Sticker();
                                sticker.setSelected(false);
                                sticker.setPath(f.getAbsolutePath());
                                // decodeFile returns null for an unreadable image, and the sticker
                                // is still added and counted.
                                Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                                sticker.setBitmap(bitmap);
                                stickers.add(sticker);
                                count++;
                            }
                        }
                    }
                } catch(Exception e) {
                    AppLogger.logError(TAG, e);
                }
                // Fall back to the bundled stickers when some downloaded files are missing
                if (count != PhotoReviewJson.getInstance().getStickerCount()) {
                    loadStickersFromAssets(context);
                }
            } else {
                loadStickersFromAssets(context);
            }
        } catch(Exception e) {
            AppLogger.logError(TAG, e);
            // Shown only when the outer block throws; posted to the main thread, as this runs on a
            // background thread.
            final Context ctx = context;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "메모리가 부족하여 스티커를 추가할 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    /**
     * Only the selected flag changes; bitmaps and paths stay loaded.
     */
    public void clearStickerSelection()
    {
        try {
            if (!stickers.isEmpty()) {
                for (int i=0; i<stickers.size(); i++) {
                    stickers.get(i).setSelected(false);
                }
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    /**
     * Returns the live list, which nothing here fills, so callers add and read items on it
     * directly.
     */
    public ArrayList<MediaItem> getPhotos()
    {
        return photos;
    }
    
    public ArrayList<Sticker> getStickers()
    {
        return stickers;
    }
}
