/*
 * Keeps one shared store of gallery media read from MediaStore: a newest-first list of image and
 * video items, a map of albums keyed by bucket id, and a path-keyed map used to restore earlier
 * selections. loadMedia does the main work. It queries the external files table and rebuilds items
 * from it. When no bucket is given, it also rebuilds albums: an all-photos entry comes from the
 * first row, and one entry per distinct bucket is built by buildAlbum and stored through
 * mergeAlbum. setCheckedStates must be called before loadMedia for check marks to come back. The
 * same instance also carries a progress dialog, preview bitmaps and two booleans that callers set
 * and read.
 */
package com.renvadex.review.photo;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvadex.review.AppLogger;
import model.MediaItem;
import model.MediaItem.MediaType;
import app.resources.StringIds2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * Built only through getInstance, so every caller works on the same lists and maps.
 */
public class PhotoReviewDataManager {
    private static final String TAG = "PhotoReviewDataManager";

    private static PhotoReviewDataManager instance;
    
    /**
     * Cleared and refilled by each loadMedia, and getItems hands out this same list, so a caller
     * holding it sees the refill.
     */
    private LinkedList<MediaItem> items = null;
    /**
     * A LinkedHashMap keeps insertion order. The all-photos entry added first stays first, and
     * buckets follow in the order their newest row appears in the date-descending query.
     */
    private LinkedHashMap<Long, PhotoEditItem> albums = null;
    /**
     * Keyed by file path. loadMedia casts each value to Integer as the check number. A value of
     * another type makes that cast throw inside the per-row try, and that row is then left out of
     * items.
     */
    private LinkedHashMap<String, Object> checkedStates = null;
    private boolean loading;
    private Bitmap previewImage = null;
    private Bitmap secondaryImage = null;

    private ArrayList<Bitmap> bitmaps = null;
    private boolean flag = false;
    
    private Dialog progressDialog = null;
    private boolean busy = false;

    
    private PhotoReviewDataManager()
    {
        try {
            items = new LinkedList<MediaItem>();
            if (bitmaps == null) bitmaps = new ArrayList<Bitmap>();
            if (albums == null) albums = new LinkedHashMap<Long, PhotoEditItem>();
            if (checkedStates == null) checkedStates = new LinkedHashMap<String, Object>();
            loading = false;
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    private void mergeAlbum(PhotoEditItem album) {
        // albums 에 해당 album(bucket_id)이 없으면 넣어주고, 있으면 count 수만 증가 시켜준다.
        if (albums.get(album.getId()) != null) {
            // The bucket_id exists.
            PhotoEditItem item = albums.get(album.getId());
            item.setRotation((item.getRotation() + album.getRotation()));
        } else
            albums.put(album.getId(), album);
    }
    
    /**
     * Counts the rows of one bucket under the given uri and uses the first row's path as the album
     * cover. It returns null when the cursor is null or empty or the query throws, and the cursor
     * is closed in every case. loadMedia passes the images uri, so the count covers images only,
     * and a bucket holding only videos yields null and gets no album.
     */
    private PhotoEditItem buildAlbum(Context context, Uri uri, long bucketId, String bucketName) {
        Cursor cursor = null;
        try {    
            
            String bucketNo = String.valueOf(bucketId);
            // The bucket id is bound as a selection argument rather than concatenated into the
            // where clause.
            cursor = context.getContentResolver().query(uri, null, "bucket_id=?", new String[]{bucketNo}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int colnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String mediaPath = cursor.getString(colnIndex); // 앨범의 매체들 중 하나의 경로(앨범 대표 이미지로 사용)

                // The cover item is created with id 0, not the row's _ID.
                MediaItem item = new MediaItem(0, MediaType.IMAGE, mediaPath);
                int albumCount = cursor.getCount();
                return new PhotoEditItem(bucketId, bucketName, albumCount, item);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Creates the instance on first call; every later call returns that same object.
     */
    public static PhotoReviewDataManager getInstance() 
    {
        try {
            if( instance == null )
                instance = new PhotoReviewDataManager();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
        
        return instance;
    }
        
    /**
     * Returns the duration in milliseconds from the file's metadata. The result is 0 for an empty
     * path, or when setDataSource or parsing fails, for example when extractMetadata returns null
     * and parseLong throws. The retriever is released in finally on every path.
     */
    public static long getVideoDuration(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long videoDuration = 0;
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                retriever.setDataSource(context, Uri.fromFile(new File(videoPath)));
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                videoDuration = Long.parseLong(time);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                AppLogger.logError(TAG, e);
            }
        }
        return videoDuration;
    }
    
    /**
     * Durations of an hour or more get h:mm:ss, shorter ones m:ss with unpadded minutes. For
     * example, 3,725,000 ms gives "1:02:05", 65,000 ms gives "1:05" and 0 gives "0:00".
     */
    public static String formatDuration(long duration) {
        try {
            if (duration >= 60 * 60 * 1000) {
                return String.format("%d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(duration),
                        TimeUnit.MILLISECONDS.toMinutes(duration) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(duration) % 60);
            } else {
                return String.format("%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(duration) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(duration) % 60);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return "";
        }
    }
    
    /**
     * An empty path returns "", while a file whose duration cannot be read returns "0:00" because
     * getVideoDuration falls back to 0.
     */
    public static String getFormattedDuration(Context context, String videoPath) {
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                long duration = getVideoDuration(context, videoPath);
                return formatDuration(duration);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
        
        return "";
    }
    
    /**
     * Expects the cursor to be on its first row already, which loadMedia arranges with
     * moveToFirst. The entry is keyed by that row's _ID, and its count is every row in the cursor,
     * videos included. The newest row becomes the cover, tagged IMAGE even if it is a video. On an
     * empty cursor getString throws, the error is logged and no all-photos entry is added.
     */
    private void addAllPhotosAlbum(Cursor cursor) 
    {
        try {
            if(albums != null)
                albums.clear();
            
            String path;
            // The Images DATA and _ID constants name the same columns as the Files columns in
            // loadMedia's projection, so these indexes resolve against that cursor.
            int columnIndex_path = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnIndex_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);    
            path = cursor.getString( columnIndex_path );
            long id = cursor.getLong( columnIndex_id ); 
            int albumCount = cursor.getCount();
    
            MediaItem item = new MediaItem(id, MediaType.IMAGE, path);
            albums.put(id, new PhotoEditItem(id, "모든사진", albumCount, item));        
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    /**
     * The field is nulled only when the dialog was showing. A built but hidden dialog is kept, and
     * showProgress reuses it.
     */
    public void dismissProgress() 
    {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    /**
     * An empty bucketId lists every image and video and rebuilds albums. A non-empty one lists
     * only rows in that bucket and leaves albums as they were. In the bucket case the selection
     * replaces the media-type filter, so other files in the bucket are returned too, but the loop
     * below drops them because they match neither media type.
     */
    public void loadMedia(Context context, String bucketId)
    {
        try {
            loading = true;
            items.clear();
          
            ArrayList<Long> bucketIds = new ArrayList<Long>();
            String[] projection = { MediaStore.Files.FileColumns._ID
                    , MediaStore.Files.FileColumns.DATA
                    , MediaStore.Files.FileColumns.DATE_ADDED
                    , MediaStore.Files.FileColumns.MEDIA_TYPE
                    , MediaStore.Files.FileColumns.MIME_TYPE
                    , MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
                    , MediaStore.Files.FileColumns.BUCKET_ID };

            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            String[] selectionArgs = null;
            
            if (!TextUtils.isEmpty(bucketId)) {
                selection = MediaStore.Files.FileColumns.BUCKET_ID + " = ?";
                selectionArgs = new String[] { bucketId };
            }
            
            Uri queryUri = MediaStore.Files.getContentUri("external");
            // DATE_ADDED DESC puts the newest files first, which sets the order of items and the
            // cover used by addAllPhotosAlbum.
            Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // On a null cursor, items have already been cleared, so callers see an empty list.
            if(cursor == null)
                return;
            
            String path;
            String mimeType;
            int mediaType;
            int id;
            int mediaTypeColumn;
            int fileIdColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int fileDataColumn = 0;
            int mimeTypeColumn;
            // This positioning is only for addAllPhotosAlbum; the loop moves to each row itself.
            cursor.moveToFirst();
            if (TextUtils.isEmpty(bucketId)) {
                albums.clear();
                this.addAllPhotosAlbum(cursor);
            }

            for(int i=0;i<cursor.getCount();i++) {
                cursor.moveToPosition(i);
                id = cursor.getInt(fileIdColumn);
                fileDataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                path = cursor.getString(fileDataColumn);
                mediaTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                mimeTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);

                try {
                    if (TextUtils.isEmpty(bucketId)) {
                        // This runs only when listing all buckets. bucketIds makes each bucket be
                        // queried once: rows from buckets A, A, B trigger buildAlbum for A and
                        // then B. A bucket whose build returned null is still recorded, so it is
                        // not retried.
                        int bucketId_int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                        int bucketName_int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        long tempBucketCodeId = cursor.getLong(bucketId_int);
                        String tempBucketDisplayName = cursor.getString(bucketName_int);
                        if (!bucketIds.contains(tempBucketCodeId)) { // Create new bucket if this id not exists.
                            Uri imageBase = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            PhotoEditItem buildedAlbum = buildAlbum(context, imageBase, tempBucketCodeId, tempBucketDisplayName);
                            if(buildedAlbum != null)
                                mergeAlbum(buildedAlbum);
                            bucketIds.add(tempBucketCodeId);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
                

                MediaType mediaType2 = MediaType.NONE;
                try {
                    mediaType = cursor.getInt(mediaTypeColumn);
                    mimeType = cursor.getString(mimeTypeColumn);
                    // Rows whose media type is neither image nor video produce no item.
                    if(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                        MediaItem imageItem = new MediaItem(id, MediaType.IMAGE, path);
                        // Selection is restored by matching the file path, not the media id.
                        if (checkedStates.size() > 0 && checkedStates.containsKey(path)) {
                            imageItem.setChecked(true);
                            imageItem.setCheckedNumber((Integer)(checkedStates.get(path)));
                        }
                        items.add(imageItem);
                    } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        MediaItem videoItem = new MediaItem(id, MediaType.VIDEO, path);
                        // Each video's file is opened here to read its duration, on the thread
                        // that called loadMedia.
                        videoItem.setDuration(PhotoReviewDataManager.getFormattedDuration(context, path));
                        videoItem.setMimeType(mimeType);
                        if (checkedStates.size() > 0 && checkedStates.containsKey(path)) {
                            videoItem.setChecked(true);
                            videoItem.setCheckedNumber((Integer)(checkedStates.get(path)));
                        }
                        items.add(videoItem);
                    }
                } catch (Exception e) {
                    AppLogger.logError(TAG, e);
                }
            }
            
            cursor.close();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Only the checked flag is reset. Check numbers and checkedStates stay, so a later loadMedia
     * with the same map marks those paths checked again.
     */
    public void uncheckAll() {
        try {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
    
    /**
     * Replaces the stored reference with the given bitmap; a null argument clears it.
     */
    public void setPreviewImage(Bitmap bm) 
    {
        try {
            if (previewImage != null) 
                previewImage = null;
            
            previewImage = bm;
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
        
    /**
     * The spinner dialog is built once, as non-cancelable, with the context of the first call and
     * StringIds2.stringId as the Dialog theme argument. Later calls show that same dialog again
     * until dismissProgress drops it.
     */
    public void showProgress(final Context context) 
    {
        try {
            if (progressDialog == null) {
                progressDialog = new Dialog(context, StringIds2.stringId);
                ProgressBar progreessBar = new ProgressBar(context);
                ViewGroup.LayoutParams paramsl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressDialog.addContentView(progreessBar, paramsl);
                progressDialog.setCancelable(false);
            }
            
            progressDialog.show();
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }
    }
        
    public Bitmap getPreviewImage() 
    {
        return previewImage;
    }
    
    public Bitmap getSecondaryImage() 
    {
        return secondaryImage;
    }
    
    public boolean getFlag() 
    {
        return flag;
    }

    /**
     * Returns the live map, not a copy, so changes made by either side are shared.
     */
    public LinkedHashMap<Long, PhotoEditItem> getAlbums()
    {
        return albums;
    }
    
    public LinkedList<MediaItem> getItems()
    {
        return items;
    }
    
    public ArrayList<Bitmap> getBitmaps()
    {
        return bitmaps;
    }    
    
    public boolean getBusy()
    {
        return busy;
    }
    
    /**
     * Keeps the caller's map itself, so changes the caller makes afterwards are seen by the next
     * loadMedia.
     */
    public void setCheckedStates(LinkedHashMap<String, Object> map)
    {
        this.checkedStates = map;
    }

    public void setBusy(boolean _busy)
    {
        this.busy = _busy;
    }

    public void setFlag(boolean _flag)
    {
        this.flag = _flag; 
    }
}
