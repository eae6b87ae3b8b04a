/*
 * Holds one shared record of the stickers already on disk and runs their download in the
 * background. loadStickerInfo reads sticker_info.json from the sticker directory into the stickers
 * map, keeping only entries whose file still exists. startDownload stores the listener and
 * activity, then runs StickerDownloadTask. The task fetches each sticker PhotoReviewJson lists
 * into that directory, reports progress on the UI thread through the listener and rewrites the
 * json file. matchesSticker compares a listed sticker with a recorded one, and finished is a flag
 * callers set and read.
 */
package com.renvadex.review.photo;

import android.app.Activity;
import android.os.AsyncTask;

import com.renvadex.review.AppLogger;
import model.DownloadedSticker;
import model.StickerInfo;
import app.review.util.PhotoReviewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// Downloads sticker files and records them in sticker_info.json
public class PhotoReviewFileDownloadManager
{
    private static final String TAG = "Acme-PhotoReviewFileDownloadManager";

    private static PhotoReviewFileDownloadManager instance;
    
    /**
     * Holds the latest task so cancelDownload can reach it; each startDownload replaces it.
     */
    StickerDownloadTask downloadTask = null;

    /**
     * Keyed by sticker file name, so a name read twice keeps only the last entry.
     */
    private HashMap<String, DownloadedSticker> stickers;
    boolean finished = false;
    Activity activity;
    
    /**
     * onDownloadProgress gets the 1-based position of the sticker just handled, and the task calls
     * it through runOnUiThread.
     */
    public interface StickerDownloadListener
    {
        public void onDownloadProgress(int progress);
        public void onDownloadComplete();
    }
    
    StickerDownloadListener listener;
    
    private PhotoReviewFileDownloadManager()
    {
        if (stickers == null)
            stickers = new HashMap<String, DownloadedSticker>();
    }
    
    public static PhotoReviewFileDownloadManager getInstance() 
    {
        if( instance == null )
            instance = new PhotoReviewFileDownloadManager();
        
        return instance;
    }
    
    /**
     * The two match only when name, update date and size each give compareTo zero, checked in that
     * order and stopping at the first difference.
     */
    public boolean matchesSticker(StickerInfo stickerInfo, DownloadedSticker stickerDownloaded) 
    {
        try {    
            if (stickerInfo.getName().compareTo(stickerDownloaded.getName()) != 0)
                return false;
            if (stickerInfo.getUpdateDate().compareTo(stickerDownloaded.getUpdateDate()) != 0)
                return false;
            if (stickerInfo.getSize().compareTo(stickerDownloaded.getSize()) != 0)
                return false;
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }

        return true;
    }
    
    /**
     * The sticker directories are created first. A missing json file leaves the map unchanged, and
     * loaded entries are added to whatever the map already holds, replacing same-name entries
     * without removing others. Missing fields read as "" or false through optString and
     * optBoolean.
     */
    public void loadStickerInfo() 
    {
        try {
            PhotoReviewUtils.createStickerDirs();
            File fileJson = new File(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json");
            if (fileJson.exists()) {    
                JSONArray jsonData = PhotoReviewJson.getInstance().readJsonFile(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json");
                if (jsonData != null) {
                    for (int i = 0; i < jsonData.length(); i++) {
                        String name = jsonData.optJSONObject(i).optString("name");
                        String size = jsonData.optJSONObject(i).optString("size");
                        String timestamp = jsonData.optJSONObject(i).optString("updateDate");
                        boolean downCompleted = jsonData.optJSONObject(i).optBoolean("down_completed");
                        File file = new File(PhotoReviewUtils.getStickerDirPath() + name);
                        if (file.exists()) {
                            stickers.put(name, new DownloadedSticker(name, timestamp, size, downCompleted));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    public void startDownload(Activity activity, StickerDownloadListener downloadListener) 
    {
        try {
            listener = downloadListener;
            // An AsyncTask can be executed only once, so each call creates a new task.
            downloadTask = new StickerDownloadTask();
            this.activity = activity;
            // The start is posted before the task runs, so the dialog exists before any progress.
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run()
                {
                    try {
                        listener.onDownloadComplete();
                    } catch (Exception e) {
                        AppLogger.logError(TAG, e);
                    }
                }
            });
            downloadTask.execute("");
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    /**
     * cancel(true) marks the task cancelled. The loop checks this only between stickers, so the
     * file being fetched is finished or fails first.
     */
    public void cancelDownload()
    {
        try {
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    public HashMap<String, DownloadedSticker> getStickers()
    {
        return stickers;
    }
    
    public boolean getFinished() 
    {
        return finished;
    }
    
    /**
     * Only sets the flag; no method here sets it back to false.
     */
    public void markFinished() 
    {
        finished = true;
    }
    
    class StickerDownloadTask extends AsyncTask<String, String, String> 
    {
        @Override
        protected String doInBackground(String... str)
        {
            try {
                downloadStickers();
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
            
            return null;
        }
        
        /**
         * Progress is posted through activity.runOnUiThread rather than publishProgress, so this
         * stays empty.
         */
        @Override
        protected void onProgressUpdate(String... values)
        {}
        
        /**
         * Canonical paths resolve ".." and symlinks before the check, and the target is returned
         * only when one of its ancestors is the canonical sticker directory. For example, "a.png"
         * resolves inside and is returned, while "../a.png", or "" which resolves to the directory
         * itself, has no such ancestor and gives null.
         */
        private File resolveStickerFile(String name) throws IOException
        {
            File base = new File(PhotoReviewUtils.getStickerDirPath()).getCanonicalFile();
            File target = new File(PhotoReviewUtils.getStickerDirPath() + name).getCanonicalFile();
            for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(base))
                    return target;
            }
            return null;
        }
        
        /**
         * Starts from the existing json array and appends one object per fetched sticker, so
         * repeated runs can record the same name more than once; loadStickerInfo then keeps the
         * last.
         */
        private void downloadStickers()
        {
            try {
                File file = new File(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json");
                JSONArray jsonData;
                if (file.exists()) {
                    jsonData = PhotoReviewJson.getInstance().readJsonFile(PhotoReviewUtils.getStickerDirPath() + "sticker_info.json");
                } else {
                    jsonData = new JSONArray();    
                }
                ArrayList<StickerInfo> stickerList = PhotoReviewJson.getInstance().getStickers();
                // Progress is reported as 1..n after each file finishes or is skipped.
                int index = 1;
                for (StickerInfo sticker : stickerList) {
                    // A cancel stops the loop; the stickers fetched so far are still recorded.
                    if (isCancelled())
                        break;
                    final int current = index;
                    File stickerFile = resolveStickerFile(sticker.getName());
                    if (stickerFile == null) {
                        AppLogger.logError(TAG, new IOException("Invalid sticker name: " + sticker.getName()));
                        activity.runOnUiThread(() -> listener.onDownloadProgress(current));
                        ++index;
                        continue;
                    }
                    // A sticker that fails, e.g. on a timeout, is logged and counted like a skipped
                    // one, so the others are still fetched and the file is still written.
                    try {
                        // The content length comes from this connection, while the bytes are read
                        // from url.openStream(), which opens a second connection.
                        URL url = new URL(sticker.getUrl());
                        URLConnection connection = url.openConnection();
                        connection.setConnectTimeout(4000);
                        connection.setReadTimeout(4000);
                        connection.connect();
                        // getContentLength returns -1 when the server sends no length.
                        int fileSize = connection.getContentLength();
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        byte[] data = new byte[1024];
                        long readLength = 0;
                        int count = 0;
                        OutputStream output = new FileOutputStream(stickerFile);
                        boolean isDownloadCompleted = false;
                        while ((count = input.read(data)) != -1) {
                            readLength += count;
                            // This is the percent read so far. For example, with fileSize 2048,
                            // the first 1024-byte chunk gives 50 and the second gives 100, which
                            // sets the flag. With fileSize -1 the value is negative, so the flag
                            // ends false.
                            int currentCount = (int)((readLength * 100) / fileSize);
                            // Only the last chunk decides the flag. A value above 100, when more
                            // bytes arrive than announced, leaves the previous value.
                            if (currentCount == 100) 
                                isDownloadCompleted = true;
                            else if (currentCount < 100)
                                isDownloadCompleted = false;
                        
                            output.write(data, 0, count);
                        }
                        // The entry is appended only after the whole body has been read, so a
                        // sticker whose read throws is not recorded.
                        JSONObject item = new JSONObject();
                        item.put("name", sticker.getName());
                        item.put("size", sticker.getSize());
                        item.put("updateDate", sticker.getUpdateDate());
                        item.put("down_completed", isDownloadCompleted);
                        jsonData.put(item);

                        output.flush();
                        output.close();
                        input.close();
                    } catch (IOException e) {
                        AppLogger.logError(TAG, e);
                    }
                    
                    // Posted for fetched and failed stickers alike, so the count reaches the list
                    // size unless the task is cancelled.
                    activity.runOnUiThread(new Runnable(){
            
                        @Override
                        public void run()
                        {
                            listener.onDownloadProgress(current);
                        }
                    });
                    ++index;
                }
                // The file is rewritten once after the loop.
                String fileContents = jsonData.toString();
    
                try {
                    // The whole array replaces the file's contents. getBytes uses the platform
                    // default charset, which is UTF-8 on Android.
                    FileOutputStream fileStream = new FileOutputStream(file);
                    fileStream.write(fileContents.getBytes());
                    fileStream.close();
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
        }
    }
}
