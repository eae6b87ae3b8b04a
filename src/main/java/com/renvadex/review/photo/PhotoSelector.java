/*
 * Runs a three-column gallery screen where the user picks images and videos up to a limit, or
 * jumps to the photo camera or the video recorder through two header cells placed before the media
 * items. Item data lives in the PhotoReviewDataManager singleton, while this activity tracks its
 * own picks in selectedItems, selectedPathMap, selectedPositions and the counters, and
 * updateSelection keeps the pick order shown on each cell in step. Camera and video paths first
 * pass through requestPermissionsWithRationale, which answers directly, through a dialog on older
 * platforms, or later through onRequestPermissionsResult. onActivityResult reloads the chosen
 * album or hands the captured file back to the caller tagged with a ResultType, and the confirm
 * button copies the picks into PhotoReviewImageEffectManager. onResume reloads the list from
 * storage except straight after onCreate or onActivityResult, as guarded by skipResumeRefresh.
 */
package com.renvadex.review.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvadex.review.AppLogger;
import com.renvadex.review.PhotoGalleryLoader;
import com.renvadex.review.PhotoMovieReviewActivity;

import photoreview.ui.PhotoReviewInfoDialog;

import gallery.GalleryAdapter;

import model.MediaItem;

import resources.AnimIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import app.review.util.PhotoReviewUtils;
import com.renvadex.deals.util.UtilSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * PhotoSelector
 *
 * @Description : 사진/동영상 선택 화면
 */

public class PhotoSelector extends Activity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the camera, video and
     * album screens apart only by these values.
     */
    private static final int TAKE_PICK_VIDEO_REQUEST_CODE = 36;
    private static final int TAKE_PICK_IMAGE_REQUEST_CODE = 37;
    private static final int TAKE_PICK_ALBUM_REQUEST_CODE = 39;
    /**
     * Custom result code that the video screen returns when a recording is attached; any other
     * result for the video request is ignored.
     */
    private static final int RESULT_ATTACHED = 302;
    /**
     * Intent extra key under which every result handed back to the caller stores its ResultType.
     */
    private static final String KEY_SELECT_TYPE = "SELECT_TYPE";

    // ui widgets
    private RecyclerView recyclerView;
    /**
     * Shows the data manager's item list behind two header cells, so adapter position = item index
     * + headerCount.
     */
    private GalleryAdapter adapter;

    // data
    private LinkedList<MediaItem> selectedItems;
    /**
     * Maps each picked file path to its zero-based pick order; it is passed to setCheckedStates
     * before every reload so the reloaded items come back checked in the same order.
     */
    private LinkedHashMap<String, Object> selectedPathMap;
    /**
     * Adapter positions (header offset included) of picked cells, kept so that every pick badge
     * can be redrawn when one pick is removed and the others are renumbered.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    /**
     * Raised and lowered together with selectedItems.add/remove in toggleImage and toggleVideo, so
     * it equals selectedItems.size(); the confirm button relies on this when it copies the first
     * selectedCount entries.
     */
    private int selectedCount = 0; // 총 선택한 아이템 개수
    /**
     * Only videos picked from the grid; together with attachedVideoCount it is checked against the
     * maximum attach count before another video can be picked or recorded.
     */
    private int selectedVideoCount = 0; // 새로 선택한 동영상 개수
    private int attachedVideoCount = 0; // 이미 첨부된 동영상 개수
    /**
     * Read from the PICK_NUM extra (10 when absent); a value of zero or less blocks every pick and
     * the photo camera.
     */
    private int pickLimit; // 최대 선택 제한 개수
    /**
     * Equals 2, one cell per MediaKind constant; every conversion between adapter position and
     * item index adds or subtracts it, e.g. adapter position 5 is item index 3.
     */
    private final int headerCount = MediaKind.values().length; // 상단 카메라, 동영상 영역 index 처리

    // true면 다음 onResume에서 목록 리로드를 건너뜀
    private boolean skipResumeRefresh = true;

    /**
     * Holds the callback of a pending runtime permission request until onRequestPermissionsResult
     * delivers it and clears it.
     */
    PhotoMovieReviewActivity.PermissionCallback permissionCallback;

    /**
     * Static so the capture target chosen before launching the camera is still available when
     * onActivityResult returns it as FILE_URI or deletes its MediaStore row on cancel.
     */
    private static Uri selectedFileUri;

    /**
     * Tells the caller which path produced the result: album reload, photo capture or video
     * recording.
     */
    public enum ResultType {
        GALLERY,
        TAKE_PICTURE,
        TAKE_VIDEO
    }

    /**
     * @Description : 상단 헤더 영역(사진, 동영상) 정의
     */
    private enum MediaKind {
        /**
         * The ordinal of each constant is the adapter position of its header cell: PICTURE at 0,
         * VIDEO at 1.
         */
        PICTURE,
        VIDEO
    }

    /**
     * 현재 선택된 앨범의 bucket id (빈 문자열이면 전체 사진)
     */
    private String bucketId = "";
    /**
     * Taken from the APP_NAME extra and inserted into permission texts and the older-platform
     * dialog title.
     */
    private String appName = "";
    private String prefName = "";

    /**
     * 선택할 수 있는 이미지 영역 초기화
     */
    private void setupRecyclerView() {
        // The grid has three columns, and the adapter gets the data manager's current items before
        // it is attached to the view.
        recyclerView = (RecyclerView) findViewById(ResourceIds.photoList);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        adapter = new GalleryAdapter(this);
        adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isChecked) {
                // Exceptions from any click path are logged here so one bad cell cannot crash the
                // screen.
                try {
                    // 0, 1번 position은 헤더(카메라, 동영상) 영역
                    if (position == MediaKind.PICTURE.ordinal()) {
                        // 상단 카메라 영역 선택
                        onCameraClicked(view);
                    } else if (position == MediaKind.VIDEO.ordinal()) {
                        // 상단 동영상 영역 선택
                        onVideoCameraClicked(view);
                    } else {
                        // Positions 2 and above are media cells; onItemClicked subtracts
                        // headerCount to reach the data index.
                        onItemClicked(position, isChecked);
                    }
                } catch (Exception e) {
                    AppLogger.logError("PhotoSelector", e);
                }
            }
        });

        // 아이템 변경 애니메이션 비활성화
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The spacing decoration is added once here; calling setupRecyclerView again would stack
        // another decoration.
        recyclerView.addItemDecoration(new GalleryAdapter.SpacingDecoration(this, 1));
        adapter.setItems(PhotoReviewDataManager.getInstance().getItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * 리스너 등록
     */
    private void initViews() {
        // setupRecyclerView must run before the buttons are wired because the confirm and item
        // handlers use the adapter it creates.
        try {
            // 이미지 앨범
            setupRecyclerView();

            // 뒤로가기, 확인, 앨범 선택 버튼
            findViewById(ResourceIds.backButton).setOnClickListener(this);
            findViewById(ResourceIds.confirmButton).setOnClickListener(this);
            findViewById(ResourceIds.albumButton).setOnClickListener(this);

        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    /**
     * 저장소(미디어) 읽기 권한 보유 여부
     */
    private boolean hasStoragePermission() {
        // Read access differs by platform level: 33 and up needs both media-image and media-video
        // grants, 29 to 32 only external-storage read, 23 to 28 both write and read, and below 23
        // the grant is given at install so the check passes.
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 23) {
                if (sdkInt >= 33) {
                    return ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
                }
                if (sdkInt >= 29) {
                    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            // Reached when every check for the running level has passed, including all levels
            // below 23.
            return true;
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
        // A failed check is treated as no access, which makes onResume close the screen.
        return false;
    }

    /**
     * Checks, in order, availability, the per-review video cap, a minimum length of 5000 ms, the
     * MB size cap, then that the click was a real check and the file is playable; the first
     * failing rule shows its message and returns false, and true means the video may be picked.
     */
    private boolean validateVideo(final MediaItem item, boolean isClicked) {

        // Created before the try so the finally block can always release it, even when a check
        // returns early.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever ();
        try {

            if (!item.isAvailable()) {
                showToast(getString(StringIds.invalidFile));
                return false;
            }

            // Example: with a cap of 2, one video already attached and one picked here, 1 + 1 >= 2
            // so no further video is allowed.
            if (selectedVideoCount + attachedVideoCount >= PhotoReviewJson.getInstance().getMaxAttachCount()) {
                showToast(
                        "\ub3d9\uc601\uc0c1\uc740 \ucd5c\ub300 %d\uac1c\uae4c\uc9c0\ub9cc \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc788\uc5b4\uc694."
                        .replace("%d", "" + PhotoReviewJson.getInstance().getMaxAttachCount()));
                return false;
            }

            // setDataSource can throw for an unreadable path; that lands in the catch block and
            // counts as an invalid file.
            mmr.setDataSource(item.getPath());
            String type =  mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            // The formatted duration is used only in the debug log below.
            String duration = PhotoReviewDataManager.getFormattedDuration(getApplicationContext(), item.getPath());

            // 재생 시간이 5초 미만인 동영상은 첨부 불가
            String length = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key skips the length check; a non-numeric value throws and is
            // reported as an invalid file.
            if (length != null && Integer.parseInt(length) < 5000) {
                showToast("5\ucd08 \uc774\uc0c1\uc758 \ub3d9\uc601\uc0c1\ub9cc \ucca8\ubd80\ud560 \uc218 \uc788\uc5b4\uc694.");
                return false;
            }

            long size = new File(item.getPath()).length();
            // Integer division rounds down to whole megabytes, so with a 10 MB cap a 10.9 MB file
            // gives 10 and passes, while 11.0 MB gives 11 and is refused.
            long sizeInMb = size / (1024 * 1024);
            if (sizeInMb > PhotoReviewJson.getInstance().getMovieFileSizeMB()) {
                showToast(
                        "%dMB \uc774\ud558\uc758 \ub3d9\uc601\uc0c1\ub9cc \ucca8\ubd80\ud560 \uc218 \uc788\uc5b4\uc694."
                        .replace("%d",  "" + PhotoReviewJson.getInstance().getMovieFileSizeMB()));
                return false;
            }

            // Size and length rules run before this, so their messages take priority over the
            // generic invalid-file message.
            if (!isClicked || !item.isPlayable()) {
                showToast(getString(StringIds.invalidFile));
                return false;
            }

            AppLogger.logDebug("PhotoSelector", "selected Video File Info [ metaType : " + type + ", duration : " + duration + ", fileSize : " + size + " ]");

        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
            showToast(getString(StringIds.invalidFile));
            return false;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                AppLogger.logError("PhotoSelector", e);
            }
        }

        return true;
    }

    /**
     * Resolves a content Uri to a file Uri by reading the DATA column of the first row; the cursor
     * is closed in finally whether or not the read succeeds.
     */
    private static Uri getFileUri(Context context, Uri uri) throws Exception {

        Cursor c = null;

        try {
            c = context.getContentResolver().query(uri, null, null, null, null);
            c.moveToNext();
            return Uri.fromFile(new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA))));
        } finally {

            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 개별 이미지 단위 클릭했을때 이미지 제한/상태 업데이트
     *
     * @param position 선택한 아이템의 adapter position (헤더 포함)
     */
    private void onItemClicked(final int position, boolean isClicked) {

        // 헤더영역 제외한 실제 데이터의 index
        int mediaPos = position - headerCount;
        // The data manager's list must be the same one the adapter shows, or this index picks the
        // wrong item.
        final MediaItem item = PhotoReviewDataManager.getInstance().getItems().get(mediaPos);

        // 이미지 선택 제한
        if (pickLimit <= 0) {
            // The limit check comes first, so with no picks allowed even deselection does nothing.
            showToast(getString(StringIds.selectionLimitReached));
        } else if (item.getType() == MediaItem.MediaType.IMAGE) {
            toggleImage(item, position);
        } else if (item.getType() == MediaItem.MediaType.VIDEO) {
            toggleVideo(item, position, isClicked);
        }

        // 선택하거나 취소 후 하단의 첨부카운트 버튼 값 업데이트
        TextView ctEmpty = (TextView) findViewById(ResourceIds.confirmText);
        // Runs after every click, whatever branch was taken, so the confirm button is visible
        // exactly while at least one item is picked.
        if (selectedCount > 0) {
            ctEmpty.setTextColor(Color.parseColor("#f43142"));
            findViewById(ResourceIds.confirmButton).setVisibility(View.VISIBLE);
        } else {
            ctEmpty.setTextColor(Color.parseColor("#cccccc"));
            findViewById(ResourceIds.confirmButton).setVisibility(View.GONE);
        }
    }

    /**
     * @Description : 이미지 선택 처리
     *
     * @param item 선택한 이미지
     * @param position 선택한 아이템의 adapter position (헤더 포함)
     */
    private void toggleImage(final MediaItem item, int position) {
        // The data index is passed to updateSelection, which adds headerCount back when it talks
        // to the adapter.
        int mediaPos = position - headerCount;
        if (!item.isAvailable()) {
            showToast(getString(StringIds.invalidFile));
        } else {
            // Below the limit the click toggles freely; at the limit only a deselect goes through
            // and a new pick shows the limit message.
            if (selectedCount < pickLimit) {
                boolean isSelected = !item.isSelected();
                item.setSelected(isSelected);

                // 새롭게 선택된 아이템이면 선택리스트에 추가
                if (item.isSelected()) {
                    // updateSelection runs before add so the new order equals the list size before
                    // insertion; with two earlier picks this item gets order 2 and is stored at
                    // index 2.
                    updateSelection(mediaPos, true);
                    selectedCount++;
                    selectedItems.add(item);
                    selectedPathMap.put(item.getPath(), item.getSelectionOrder());
                } else {
                    // updateSelection runs before remove because its renumbering loop reads the
                    // removed item's old index and the list size that still counts it.
                    updateSelection(mediaPos, false);
                    selectedCount--;
                    selectedItems.remove(item);
                    selectedPathMap.remove(item.getPath());
                }
            } else {
                if (item.isSelected()) {
                    updateSelection(mediaPos, false);
                    selectedCount--;
                    item.setSelected(false);
                    selectedItems.remove(item);
                    selectedPathMap.remove(item.getPath());
                } else {
                    showToast(getString(StringIds.selectionLimitReached));
                }
            }
        }
    }

    /**
     * 비디오 선택 영역
     */
    private void toggleVideo(final MediaItem item, int position, boolean isClicked) {

        // Deselecting an already picked video skips validateVideo, so the video cap and file
        // checks apply only to new picks.
        int mediaPos = position - headerCount;
        if (item.isSelected() || validateVideo(item, isClicked)) {

            if (selectedCount < pickLimit) {

                boolean isSelected = !item.isSelected();
                item.setSelected(isSelected);

                // 새롭게 선택된 아이템이면 선택리스트에 추가
                if (item.isSelected()) {
                    updateSelection(mediaPos, true);
                    selectedCount++;
                    // The video counter moves with the shared counters so the video cap in
                    // validateVideo and onVideoCameraClicked stays accurate.
                    selectedVideoCount++;
                    selectedItems.add(item);
                    selectedPathMap.put(item.getPath(), item.getSelectionOrder());
                } else {
                    updateSelection(mediaPos, false);
                    selectedCount--;
                    selectedVideoCount--;
                    selectedItems.remove(item);
                    selectedPathMap.remove(item.getPath());
                }

            } else {

                // 제한 개수에 도달한 경우 선택 해제만 허용
                if (item.isSelected()) {
                    updateSelection(mediaPos, false);
                    selectedCount--;
                    selectedVideoCount--;
                    item.setSelected(false);
                    selectedItems.remove(item);
                    selectedPathMap.remove(item.getPath());
                } else {
                    showToast(getString(StringIds.selectionLimitReached));
                }
            }
        }
    }

    /**
     * 카메라 앱으로 진입
     */
    private void onCameraClicked(final View anchor) {

        // 이미지 선택 제한
        if (pickLimit <= 0) {
            // Checked before any permission prompt, so a full selection never opens the camera.
            showToast(getString(StringIds.selectionLimitReached));
            return;
        }

        // 리뷰 콜백에 선택한 뷰 전달
        UploadCallback callback = PhotoMovieReviewActivity.reviewCallback;
        // The tapped header view is passed on to the review callback before permissions are
        // requested.
        if (callback != null) {
            callback.onViewAttached(anchor);
        } else {
            AppLogger.logDebug("PhotoSelector", "Invalid Review Callback (null)");
        }

        // 권한이 없으면 안드로이드 권한 요청 창을 띄운다.
        String[] permissions;
        // The requested set depends on the platform level; below 29 storage write is asked for as
        // well, and camera and microphone are added only at level 33 and up.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES"
                    ,"android.permission.READ_MEDIA_VIDEO"
                    ,Manifest.permission.CAMERA
                    ,Manifest.permission.RECORD_AUDIO
            };
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.READ_EXTERNAL_STORAGE
                };
            }
        }

        // The two keys mark that the older-platform notice was accepted; the callback runs right
        // away if everything is already granted.
        requestPermissionsWithRationale(permissions
                , getResources().getString(StringIds.photoPermissionMessage)
                , getResources().getString(StringIds.photoPermissionDetail).replace("appName", appName)
                , new String[]{"SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE", "SPF_BLOW_M_PERMISSION_CAMERA"}
                , new PhotoMovieReviewActivity.PermissionCallback() {
                    @Override
                    public void onResult(boolean isPermitted) {

                        try {

                            if (isPermitted) {
                                // Android 7.0 이상은 MediaStore에 항목을 만들고 그 Uri로 촬영 결과를 받는다.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    ContentValues values = new ContentValues(1);
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                                    Uri fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                    // getFileUri reads the DATA path of the new row so the caller
                                    // receives a file Uri instead of the content Uri.
                                    selectedFileUri = getFileUri(PhotoSelector.this, fileUri);

                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    startActivityForResult(intent, TAKE_PICK_IMAGE_REQUEST_CODE);
                                } else {
                                    // Below Android 7.0 a file path from PhotoReviewUtils is used
                                    // directly as both the output target and the returned Uri.
                                    String photoPath = PhotoReviewUtils.createImageFileName();
                                    selectedFileUri = Uri.fromFile(new File(photoPath));
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedFileUri);

                                    startActivityForResult(intent, TAKE_PICK_IMAGE_REQUEST_CODE);
                                }
                            } else {

                                showPermissionDeniedDialog(PhotoSelector.this, getResources().getString(StringIds.permissionDenied));
                            }
                        } catch (Exception e) {
                            AppLogger.logError("PhotoSelector", e);
                        }
                    }
                }
        );
    }


    /**
     * 동영상 카메라 앱으로 진입
     */
    private void onVideoCameraClicked(final View anchor) {

        // The video cap is checked before the permission prompt, while pickLimit is checked only
        // after permission is granted.
        if (selectedVideoCount + attachedVideoCount >= PhotoReviewJson.getInstance().getMaxAttachCount()) {
            showToast("\ub3d9\uc601\uc0c1\uc740 \ucd5c\ub300 %d\uac1c\uae4c\uc9c0\ub9cc \uc5c5\ub85c\ub4dc \ud560 \uc218 \uc788\uc5b4\uc694."
                    .replace("%d", "" + PhotoReviewJson.getInstance().getMaxAttachCount()));
            return;
        }

        // 리뷰 콜백에 선택한 뷰 전달
        UploadCallback callback = PhotoMovieReviewActivity.reviewCallback;
        if (callback != null) {
            callback.onViewAttached(anchor);
        } else {
            AppLogger.logDebug("PhotoSelector", "Invalid Review Callback (null)");
        }

        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES"
                    ,"android.permission.READ_MEDIA_VIDEO"
                    ,Manifest.permission.CAMERA
                    ,Manifest.permission.RECORD_AUDIO
            };
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        ,Manifest.permission.CAMERA
                        ,Manifest.permission.RECORD_AUDIO
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.READ_EXTERNAL_STORAGE
                        ,Manifest.permission.CAMERA
                        ,Manifest.permission.RECORD_AUDIO
                };
            }
        }

        // Adds a microphone key to the camera keys so the older-platform notice is shown again
        // until recording consent is also stored.
        requestPermissionsWithRationale(permissions
                , getResources().getString(StringIds.videoPermissionMessage)
                , getResources().getString(StringIds.videoPermissionDetail).replace("appName", appName)
                , new String[]{"SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE", "SPF_BLOW_M_PERMISSION_CAMERA",
                        "SPF_BLOW_M_PERMISSION_MIC"}
                , new PhotoMovieReviewActivity.PermissionCallback() {
                    @Override
                    public void onResult(boolean isPermitted) {

                        try {

                            if (isPermitted) {

                                if (pickLimit <= 0) {
                                    showToast(getString(StringIds.selectionLimitReached));
                                    return;
                                }
                                // The recording screen reports an attached video with
                                // RESULT_ATTACHED, which onActivityResult turns into a TAKE_VIDEO
                                // result.
                                Intent intent = new Intent(PhotoSelector.this, PhotoReviewVideoActivity.class);
                                startActivityForResult(intent, TAKE_PICK_VIDEO_REQUEST_CODE);
                            } else {
                                showPermissionDeniedDialog(PhotoSelector.this, getResources().getString(StringIds.permissionDenied));
                            }
                        } catch (Exception e) {
                            AppLogger.logError("PhotoSelector", e);
                        }
                    }
                }
        );


    }

    /**
     * @Description : 상단 토스트 메세지 처리
     *
     * @param msg 표시할 메세지
     */
    private void showToast(String msg) {

        // Uses an in-layout banner rather than a system toast; a new call restarts the animation
        // and replaces the text of any banner still showing.
        try {

            final View toastLayout = findViewById(ResourceIds.toastLayout);
            // Hidden until the animation starts, then shown for its run and removed from layout
            // when it ends.
            toastLayout.setVisibility(View.INVISIBLE);
            TextView textViewToastMessage = (TextView) toastLayout.findViewById(ResourceIds.toastMessage);

            textViewToastMessage.setText(msg);
            // The content description lets accessibility services read the message aloud.
            textViewToastMessage.setContentDescription(msg);

            Animation a = AnimationUtils.loadAnimation(this.getApplicationContext(), AnimIds.toastAnimation);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    toastLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toastLayout.setVisibility(View.GONE);
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });

            toastLayout.startAnimation(a);
        } catch (Exception e){
            AppLogger.logError("PhotoSelector", e);
        }
    }

    /**
     * Static and context-based so it can be shown from outside this activity; the positive button
     * opens this app's settings page on level 23 and up.
     */
    public static void showPermissionDeniedDialog (final Context context, String message) {

        try {

            PhotoReviewInfoDialog dialog = new PhotoReviewInfoDialog(context);
            dialog.setCancelable(true);

            dialog.setMessage(message);

            dialog.setPositiveButton(
                    context.getResources().getString(StringIds.openSettings)
                    , new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                                    // NEW_TASK lets the settings screen start even when the given
                                    // context is not an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                AppLogger.logError("PhotoSelector", e);
                            }
                        }
                    }
            );

            // The cancel button is added only on level 23 and up; below that the dialog has only
            // the positive button and can still be dismissed because it is cancelable.
            if (Build.VERSION.SDK_INT >= 23) {

                dialog.setNegativeButton(
                        context.getResources().getString(StringIds.cancel)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
            }

            dialog.show();
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    /**
     * 아이템 선택/제거에 따른 list item index 업데이트
     *
     * @param itemIndex 선택한 컨텐츠 아이템 인덱스
     * @param isChecked true: 선택됨, false: 제거됨
     */
    private void updateSelection(int itemIndex, boolean isChecked) {

        // Takes a data index, not an adapter position; headerCount is added wherever the adapter
        // or selectedPositions is used.
        try {

            LinkedList<MediaItem> items = PhotoReviewDataManager.getInstance().getItems();

            // 아이템 선택
            if (isChecked) {

                // Callers invoke this before adding to selectedItems, so the size here is the new
                // item's zero-based order.
                items.get(itemIndex).setSelectionOrder(selectedItems.size());
                selectedPositions.add(itemIndex + headerCount);
                adapter.notifyItemChanged(itemIndex + headerCount);

            } else { // 아이템 선택 제거

                // Example: picks with orders 0, 1, 2, 3 and the order-1 item removed: the loop
                // sets the item at index 2 to order 1 and the one at index 3 to order 2, matching
                // their indexes once the caller removes the item.
                int idx = items.get(itemIndex).getSelectionOrder(); // 선택했을때 selectedItems index 정보 가져오기
                int imgCount = selectedItems.size(); // 현재 selectedItems 크기
                items.get(itemIndex).setSelectionOrder(-1); // 선택 순번 해제

                // 제거된 아이템 이후에 선택된 아이템들의 순번을 하나씩 당긴다
                while(++idx < imgCount) {

                    // 재정렬 대상 아이템
                    MediaItem selectedItem = selectedItems.get(idx);
                    // The item is looked up in the data manager's list, which can differ from
                    // selectedItems entries after a reload, so a missing entry only updates the
                    // path map.
                    int order = items.indexOf(selectedItem);
                    if (order > -1) {
                        items.get(order).setSelectionOrder(idx-1);
                    }
                    // The path map is renumbered too so a later reload restores the shifted order.
                    selectedPathMap.put(selectedItem.getPath(), idx-1);
                }

                // 기존 선택된 아이템에 딸려있는 정렬 넘버를 다시 업데이트한다.
                Iterator<Integer> iter = selectedPositions.iterator();
                // Every picked cell is redrawn, including the removed one, which is still in the
                // set and needs its badge cleared.
                while (iter.hasNext()) {
                    int i = iter.next();
                    adapter.notifyItemChanged(i);
                }
                // 제거된 아이템의 position 삭제
                selectedPositions.remove(itemIndex + headerCount);
            }

        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    /**
     * @Description : 필요한 권한을 확인하고, 없으면 요청한다.
     *
     * @param permissions 요청할 권한 목록
     * @param message 안내 팝업 메세지
     * @param detail 안내 팝업 상세 문구
     * @param targetKey 안내 팝업 노출 여부를 저장하는 키 목록
     * @param callback 권한 획득 결과 콜백
     */
    public void requestPermissionsWithRationale(final String[] permissions, String message, String detail, String[] targetKey, final PhotoMovieReviewActivity.PermissionCallback callback) {

        // On level 23 and up runtime grants decide the result; below that, stored flags and a
        // notice dialog stand in for them.
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                List<String> requestPermissions = new ArrayList<String>();
                boolean hasPermission = true;

                // 권한 부여 체크, 없는것은 추가
                for (int i=0; i<permissions.length; i++) {

                    // Only ungranted permissions are requested; if all are granted the callback
                    // runs at once with true.
                    if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        requestPermissions.add(permissions[i]);
                    }
                }

                if (!hasPermission) {

                    String[] requestPermList = new String [requestPermissions.size()];
                    requestPermissions.toArray(requestPermList);

                    // The callback is stored because the answer arrives later in
                    // onRequestPermissionsResult, which does not check the request code.
                    permissionCallback = callback;
                    requestPermissions(requestPermList, 200);
                } else {
                    callback.onResult(true);
                }
            } else {

                // Preferences must be initialised before reading the notice flags.
                UtilSharedPreferences.init(this);

                boolean isRequested = true;
                // Every key must already be true to skip the notice; one missing key shows the
                // dialog again.
                for (int i=0; i<targetKey.length; i++) {
                    if(!UtilSharedPreferences.getBoolean(targetKey[i]))
                        isRequested = false;
                }

                // 이미 권한 안내를 하여, 추가 팝업 없이 정상 진행
                if(isRequested) {

                    callback.onResult(true);
                } else {

                    final PhotoReviewInfoDialog dialog = new PhotoReviewInfoDialog(PhotoSelector.this);
                    dialog.setTitle(appName + getString(StringIds.permissionDialogTitleSuffix));
                    // Not cancelable, so the user must choose allow or deny and the callback
                    // always gets an answer.
                    dialog.setCancelable(false);
                    dialog.setMessage(message);
                    dialog.setSubtitle(detail);
                    dialog.setBold(true);
                    dialog.setButtonColor("#f43142");
                    dialog.setPositiveButton(getResources().getString(StringIds.allow),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // 안내 팝업 노출 완료 표시
                                        for (int i=0; i<targetKey.length; i++) {
                                            // Marks every key as accepted so this notice is not
                                            // shown again for the same set.
                                            UtilSharedPreferences.putBoolean(targetKey[i], true);
                                        }
                                        callback.onResult(true);
                                    } catch (Exception e){
                                        AppLogger.logError("PhotoSelector", e);
                                    }
                                }
                            }
                    );
                    dialog.setNegativeButton(
                            getResources().getString(StringIds.deny)
                            , new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Denying leaves the keys unset, so the notice appears on the
                                    // next attempt.
                                    callback.onResult(false);
                                }
                            }
                    );
                    dialog.show();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            // Set first so the onResume that follows this return does not reload the list a second
            // time.
            skipResumeRefresh = true;

            // 앨범 선택 화면에서 돌아온 경우
            if (requestCode == TAKE_PICK_ALBUM_REQUEST_CODE && resultCode == RESULT_CANCELED) {

                final long id = data.getLongExtra("bucketId", -1);
                if (id == -1) {
                    return;
                }

                // 값 업데이트 대상
                TextView tvTitle = (TextView) findViewById(ResourceIds.albumTitle);
                // 전체사진
                if (id == 0) {
                    // Id 0 stands for all photos, which the loader reads as an empty bucket id.
                    bucketId = "";

                    tvTitle.setText("\ubaa8\ub4e0\uc0ac\uc9c4");
                } else {

                    bucketId = Long.toString(id);

                    String title = PhotoReviewDataManager.getInstance().getAlbums().get(id).getPath();
                    // Titles longer than 10 characters are cut: a 14-character name becomes its
                    // first 10 characters plus "...".
                    tvTitle.setText(title.length() > 10 ? title.substring(0, 10) + "..." : title);
                }

                final Intent intent = data;
                // Current picks are pushed into the data manager before loading so items in the
                // new album come back checked with their order.
                PhotoReviewDataManager.getInstance().setCheckedStates(selectedPathMap);
                PhotoGalleryLoader loader = new PhotoGalleryLoader(this);
                loader.load(bucketId, new PhotoGalleryLoader.LoadCallback() {

                    @Override
                    public void onComplete() {

                        try {

                            // The loader callback may run off the main thread, so adapter updates
                            // are posted to the UI thread.
                            runOnUiThread(() -> deliverResult(intent));
                        } catch (Exception e) {
                            AppLogger.logError("PhotoSelector", e);
                        }
                    }

                    private void deliverResult(Intent result) {
                        adapter.setItems(PhotoReviewDataManager.getInstance().getItems());
                        adapter.notifyDataSetChanged();
                        // The result is set with RESULT_OK and GALLERY, but the screen stays open
                        // so picking can continue.
                        result.putExtra(KEY_SELECT_TYPE, ResultType.GALLERY);
                        setResult(Activity.RESULT_OK, result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                // Returns so the album result is never tested against the camera or video branches
                // below.
                return;
            }

            if (requestCode == TAKE_PICK_IMAGE_REQUEST_CODE) {

                // A null result intent is replaced so the type and file Uri can still be attached.
                if (resultCode == RESULT_OK) { // 카메라 동작 성공 처리

                    if (data == null) {
                        data = new Intent();
                    }

                    data.putExtra(KEY_SELECT_TYPE, PhotoSelector.ResultType.TAKE_PICTURE);
                    // Uses the static Uri chosen before the camera launched, not data returned by
                    // the camera app.
                    data.putExtra("FILE_URI", selectedFileUri);
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                } else{ // 카메라 동작 실패/취소 처리
                    // 촬영 취소 시 미리 만들어 둔 MediaStore 항목 삭제
                    try {

                        // On cancel or failure the row is matched by its file path so the empty
                        // entry made before capture is removed.
                        getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                , MediaStore.Images.Media.DATA + "=?"
                                , new String[]{selectedFileUri.getPath()});
                    } catch (Exception e) {
                        AppLogger.logError("PhotoSelector", e);
                    }
                }
            }

            // Only RESULT_ATTACHED finishes with a video; any other result from the recording
            // screen leaves this screen open.
            if (requestCode == TAKE_PICK_VIDEO_REQUEST_CODE && resultCode == RESULT_ATTACHED) {

                if (data == null) {
                    data = new Intent();
                }

                data.putExtra(KEY_SELECT_TYPE, PhotoSelector.ResultType.TAKE_VIDEO);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    @Override
    public void onBackPressed() {

        try {

            // Leaving by back clears the shared photo list so earlier picks are not handed on.
            PhotoReviewImageEffectManager.getInstance().getPhotos().clear();
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {

        try {

            if (view.getId() == ResourceIds.backButton ) { //  left back btn

                PhotoReviewImageEffectManager.getInstance().getPhotos().clear();
                finish();
            } else if (view.getId() == ResourceIds.confirmButton) {
                // 확인 버튼 선택 영역
                if (selectedCount > 0) {
                    // The shared list is cleared and refilled in pick order, which is the order of
                    // selectedItems.
                    PhotoReviewImageEffectManager.getInstance().getPhotos().clear();
                    for (int i = 0; i < selectedCount; i++ ) {
                        PhotoReviewImageEffectManager.getInstance().getPhotos().add(selectedItems.get(i));
                    }
                    finish();
                } else { // nothing selected
                    // Shown only if confirm is somehow tapped with no picks; the button is
                    // otherwise hidden while nothing is selected.
                    Toast.makeText(this.getApplicationContext(), StringIds.noSelection, Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == ResourceIds.albumButton) {

                Intent intent = new Intent(this, PhotoAlbumSelector.class);
                // The album screen's answer is handled in onActivityResult under
                // TAKE_PICK_ALBUM_REQUEST_CODE.
                startActivityForResult(intent, TAKE_PICK_ALBUM_REQUEST_CODE);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Must come before setContentView, since window features cannot be requested after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutIds.photoSelector);

            PhotoReviewUtils.setStatusBarColor(this, Color.WHITE);

            Intent intent = getIntent();
            // Missing extras fall back to defaults: empty names, a limit of 10 and no attached
            // videos.
            appName = intent.getExtras().getString("APP_NAME", "");
            prefName = intent.getExtras().getString("PREF_NAME", "");
            pickLimit = intent.getExtras().getInt("PICK_NUM", 10);
            attachedVideoCount = intent.getExtras().getInt("VIDEO_ATTACHED_COUNT", 0);

            selectedCount = 0; // 선택한 전체 이미지 개수
            selectedItems = new LinkedList<>();

            // 선택한 아이템의 경로별 선택 순번
            selectedPathMap = new LinkedHashMap<>();

            // Collections are created before initViews because click handlers read them.
            initViews();

            float scale = 1.0f;
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scale, getResources().getDisplayMetrics());

            // 모든 선택 항목 및 번호 표시 제거
            PhotoReviewDataManager.getInstance().uncheckAll();
            // The first onResume after creation only clears this flag instead of reloading.
            skipResumeRefresh = true;
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // Clears checks again on exit so the next user of the singleton starts clean.
            PhotoReviewDataManager.getInstance().uncheckAll();
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {

            if (permissionCallback != null) {

                // Granted only if every result is a grant; with empty arrays the loop does not run
                // and true is passed on.
                boolean isGranted = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                    }
                }

                if (isGranted) {
                    permissionCallback.onResult(true);
                } else {
                    permissionCallback.onResult(false);
                }
            }
            // Cleared after every result so a later result with no pending request does nothing.
            permissionCallback = null;
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs before any reload: without media read access the screen closes, which also covers a
        // grant revoked while paused.
        if (!hasStoragePermission()) {

            finish();
            return;
        }

        try {

            // The flag is consumed once, so only the resume right after onCreate or
            // onActivityResult skips the reload.
            if (skipResumeRefresh) {
                // onCreate/onActivityResult 직후에는 리로드하지 않는다.
                skipResumeRefresh = false;
            } else {

                // 현재 선택 상태를 유지한 채 화면 데이터 리로드
                PhotoReviewDataManager.getInstance().setCheckedStates(selectedPathMap);
                PhotoGalleryLoader loader = new PhotoGalleryLoader(this);
                loader.load(bucketId, new PhotoGalleryLoader.LoadCallback() {

                    @Override
                    public void onComplete() {

                        try {

                            runOnUiThread(() -> refreshList());
                        } catch (Exception e) {
                            AppLogger.logError("PhotoSelector", e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    private void refreshList() {

                        // Rebinds the adapter to the reloaded list and redraws every cell, as item
                        // positions may have shifted.
                        adapter.setItems(PhotoReviewDataManager.getInstance().getItems());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoSelector", e);
        }
    }
}
