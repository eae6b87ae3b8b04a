/*
 * Manages the StickerView children of one FrameLayout and renders that container into a bitmap.
 * addSticker numbers each new sticker from a counter, adds it to the container and routes its
 * touch callback to selectSticker, so touching a sticker shows its border and buttons and hides
 * those of the others. captureAndClear and saveCapture first hide every sticker's controls so they
 * are not drawn into the image. captureAndClear then deletes all stickers and resets the counter;
 * saveCapture writes a JPEG and shows the controls of the sticker in selectedIndex again. The last
 * rendered bitmap stays available through getCapturedBitmap.
 */
package com.renvadex.review.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.renvadex.review.AppLogger;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerOverlay {
    /**
     * View index of the most recently added sticker, or 0 after a reset; saveCapture uses it to
     * decide whose controls reappear.
     */
    private int selectedIndex = 0;

    private Context context;
    private FrameLayout container;
    private Bitmap capturedBitmap;

    private List<StickerView> stickers = new ArrayList<>();

    /**
     * Incremented before each sticker is built, so view indices start at 1 and restart at 1 after
     * removeAllStickers.
     */
    private int stickerCounter = 0;

    public StickerOverlay(Context context, FrameLayout container) {
        try
        {
            stickerCounter = 0;

            this.context = context;
            this.container = container;
            this.capturedBitmap = null;
        }
        catch(Exception ex)
        {
            AppLogger.logError("StickerUtil", ex);
        }
    }

    /**
     * Compares against every sticker's view index, so exactly the matching one keeps its controls
     * visible and all others are hidden.
     */
    private void selectSticker(int viewIndex){
        try
        {
            for (StickerView sticker : stickers) {
                if (sticker.getViewIndex() == viewIndex) {
                    sticker.setControlItemsHidden(false);
                } else {
                    sticker.setControlItemsHidden(true);
                }
            }
        }
        catch(Exception ex)
        {
            AppLogger.logError("StickerUtil", ex);
        }
    }

    /**
     * Draws the view at its current width and height into an ARGB_8888 bitmap, then optionally
     * crops it to rect with width and height one pixel smaller than the rect; e.g. rect
     * (10,20,110,220) yields a 99x199 crop starting at (10,20). Any exception, such as a
     * zero-sized view or a crop outside the bitmap, is logged and null is returned.
     */
    private Bitmap captureView(View view, Rect rect) {
        try
        {
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);

            if(rect != null)
            {
                returnedBitmap = Bitmap.createBitmap(returnedBitmap, rect.left, rect.top, rect.width() - 1, rect.height() - 1);
            }



            return returnedBitmap;
        }
        catch(Exception ex)
        {
            AppLogger.logError("StickerUtil", ex);
        }

        return null;
    }

    public void addSticker(Bitmap bitmapSticker){
        try
        {
            // The counter is bumped first, so the new sticker's index equals the counter's new
            // value.
            stickerCounter++;

            // Existing stickers lose their controls; the new sticker keeps its visible defaults,
            // making it the only selected one.
            for (StickerView sticker : stickers) {
                sticker.setControlItemsHidden(true);
            }
            selectedIndex = stickerCounter;

            final StickerView sticker = new StickerView(context, stickerCounter);
            sticker.setImageBitmap(bitmapSticker);
            container.addView(sticker);

            // StickerView calls this on every touch event it receives, so touching a sticker
            // selects it.
            sticker.setItemSelectListener(new StickerView.ItemSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    try
                    {
                        selectSticker(index);
                    }
                    catch (Exception e)
                    {
                        AppLogger.logError("StickerUtil", e);
                    }
                }
            });
            stickers.add(sticker);
        }
        catch(Exception ex)
        {
            AppLogger.logError("StickerUtil", ex);
        }
    }

    /**
     * delete() tolerates stickers already removed by their own delete button; the list is cleared
     * and both counters reset, so the next sticker gets index 1.
     */
    public void removeAllStickers(){
        stickerCounter = 0;
        selectedIndex = 0;
        for (int i = 0; i < stickers.size(); i++){
            stickers.get(i).delete();
        }
        stickers.clear();
    }

    public boolean captureAndClear(Rect rect){
        try
        {

            for(StickerView sticker : stickers)
            {
                sticker.setControlItemsHidden(true);
            }

            // With controls hidden above, only the images of the stickers and the container's
            // other content are rendered; the stickers are then removed, leaving just this bitmap.
            capturedBitmap = captureView(container, rect);

            removeAllStickers();

            return true;
        }
        catch(Exception ex){
            AppLogger.logError("StickerUtil", ex);
        }

        return false;
    }

    /**
     * Writes the rendered container as a JPEG at quality 100 to the given path and returns true
     * only if the write finished; unlike captureAndClear, the stickers stay in place.
     */
    public boolean saveCapture(String fileImage, Rect rect){
        Boolean ok = false;
        try
        {


            for(StickerView sticker : stickers)
            {
                sticker.setControlItemsHidden(true);
            }

            capturedBitmap = captureView(container, rect);

            try
            {
                FileOutputStream out = new FileOutputStream(fileImage);
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                ok = true;
            }
            catch(Exception ex)
            {
                ok = false;
                AppLogger.logError("StickerUtil", ex);
            }

            // Only the sticker whose index matches selectedIndex gets its border and buttons back
            // after the capture.
            for(StickerView sticker : stickers)
            {
                if(sticker.getViewIndex() == selectedIndex)
                {
                    sticker.setControlItemsHidden(false);
                }
            }
        }
        catch(Exception ex)
        {
            AppLogger.logError("StickerUtil", ex);
        }
        return ok;
    }

    public Bitmap getCapturedBitmap(){
        return capturedBitmap;
    }
}
