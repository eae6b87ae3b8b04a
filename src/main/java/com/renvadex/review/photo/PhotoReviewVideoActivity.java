/*
 * Runs a portrait, full-screen video capture screen that records one or more clips through a
 * SpecialRecorderView, lets the user scrub through them as still frames, and returns a merged
 * video plus a thumbnail to the caller. Button clicks arrive in onClick and recorder status codes
 * arrive in onStateChanged. A Handler-driven timer adds the live clip time to recordedDurationMs,
 * the running total that decides when the stop, delete and review buttons are enabled. Review mode
 * maps a time-bar position onto the recorded clip list and shows the nearest frame, which
 * exportVideo saves as the thumbnail before MovieMerger joins the clips. An OrientationTracker
 * rotates the buttons and sets the recorder orientation while the record layout is shown, and
 * finish removes cache files whose names start with "input".
 */
package com.renvadex.review.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvadex.review.AppLogger;
import com.renvadex.review.movie.DialogUtil;
import com.renvadex.review.movie.DisplayUtil;
import com.renvadex.review.movie.DraggableTimeBar;
import com.renvadex.review.movie.MovieMerger;
import com.renvadex.review.movie.RecordedClip;
import com.renvadex.review.movie.SpecialRecorderView;
import com.renvadex.review.movie.ToastHelper;
import com.renvadex.review.movie.ViewSizer;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import resources.ViewIds;
import app.storage.path.StoragePaths;
import photoreview.ui.PhotoReviewProgressData;
import photoreview.ui.PhotoReviewProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its buttons and as the recorder's state listener, so user and
 * recorder events both work on this activity's fields.
 */
public class PhotoReviewVideoActivity extends Activity implements View.OnClickListener, SpecialRecorderView.StateListener {
    private static final String TAG = "PhotoReviewVideoActivity";

    /**
     * Bound in onCreate; the record and stop buttons swap visibility, so one of the two shows at a
     * time.
     */
    ImageButton recordButton,stopButton,cameraSwitchButton,flashButton,soundButton,reviewButton,backButton,closeButton,deleteButton,confirmButton,retakeButton;
    FrameLayout previewContainer;
    /**
     * True between startTimer and stopTimer; the timer runnable reposts itself only while this is
     * set.
     */
    private boolean isTimerRunning = false;
    /**
     * Tick period of the elapsed-time runnable, in milliseconds.
     */
    private int timerIntervalMs = 10;
    private TextView elapsedTimeText = null;
    /**
     * Wall-clock start of the current clip; it is set in startTimer when the recorder reports
     * status 101, not when the record button is tapped.
     */
    private long recordStartTime = 0L;
    /**
     * Milliseconds of all finished clips; pauseRecording and the limit check add the current
     * clip's span, and clearRecordings resets it to zero.
     */
    private long recordedDurationMs = 0L;
    /**
     * Limit in seconds; onCreate replaces the 120 default with the configured movie duration.
     */
    private int maxRecordSeconds = 120;
    DraggableTimeBar timeBar;
    TextView totalTimeText;
    ImageView leftHandleView;
    ImageView rightHandleView;
    ImageView thumbnailView;
    /**
     * Preview size in pixels; the recorder receives it as 640 by 480, and ViewSizer receives it as
     * min then max.
     */
    int shortEdge = 480, longEdge = 640;
    SpecialRecorderView recorderView;
    private OrientationTracker orientationListener;
    /**
     * Guards initRecorder so the recorder view is built on the first onResume and not again.
     */
    boolean cameraInitialized;
    boolean confirmExitPending;
    boolean soundEnabled = true;
    /**
     * Frame last shown in review mode; exportVideo writes it out as the PNG thumbnail.
     */
    Bitmap lastFrame = null;
    /**
     * Stays -1 until the record button is first tapped; confirmExit uses it to choose between
     * finishing at once and asking first.
     */
    long recordPressTime = -1;
    Handler handler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Span of the clip now recording; it is added to the finished clips to show the
                // running total.
                long currentElapsedTime = System.currentTimeMillis() - recordStartTime;

                long totalDurationMs = recordedDurationMs + currentElapsedTime;

                // Example: 4,200 ms of earlier clips plus 900 ms now gives 5,100 ms, and
                // floor(5.1) is 5 seconds, which enables stop and shows 0:05.
                int totalSeconds = (int) Math.floor(totalDurationMs / 1000.0f);

                // Stop stays disabled until the total reaches 5 seconds, the same minimum
                // updateButtonStates uses for the review button.
                if ((totalSeconds >= 5) && !stopButton.isEnabled())
                    stopButton.setEnabled(true);

                // Looked up lazily because onCreate does not bind this view.
                if(elapsedTimeText == null)
                {
                    elapsedTimeText = (TextView) findViewById(ViewIds.elapsedTime);
                }
                elapsedTimeText.setText(formatTime(totalSeconds));

                // The comparison is strictly greater, so with a 120 s limit recording is cut on
                // the first tick that reaches 121 s.
                if (totalSeconds > maxRecordSeconds) {
                    if (recorderView.isRecorderRecording()) {
                        // The current span is added before stopping, as pauseRecording does, so
                        // the review bar length includes this clip.
                        recordedDurationMs += System.currentTimeMillis() - recordStartTime;
                        recorderView.stopRecord();
                    }
                    stopTimer();
                    enterReviewMode();
                }

                // Rescheduling depends on the flag, so the stopTimer call above ends the loop
                // after a limit stop.
                if (isTimerRunning) {
                    handler.postDelayed(timerRunnable, timerIntervalMs);
                }
            } catch (Exception ex) {
                AppLogger.logError(TAG, ex);
            }
        }
    };
    /**
     * Each handle movement shows the frame at the new bar position, so dragging scrubs across all
     * recorded clips.
     */
    private final DraggableTimeBar.HandleMotionListener timeBarListener = new DraggableTimeBar.HandleMotionListener() {
        @Override
        public void onHandleMoved(final DraggableTimeBar timeBar) {
            long currentPosition = timeBar.getCurrentPosition();
            showFrameAtTime(currentPosition);
        }
    };
    /**
     * 리뷰 모드로 전환 시 썸네일 화면 변경
     */
    private void enterReviewMode() {
        // Refuses with a toast while a clip is still recording; otherwise it resets the bar to 0,
        // sets its length to the recorded total in milliseconds and shows the first frame before
        // switching layouts.
        try {
            if (recorderView.isRecorderRecording()) {
                ToastHelper.showToast(StringIds.recordingInProgress);
                return;
            }

            timeBar.setPosition(0L);
            timeBar.setMaxTime(recordedDurationMs);
            showFrameAtTime(0L);
            showReviewUi();
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * 카메라 전환 버튼
     */
    private void switchCamera() {
        // After the camera flips, the icon follows isRotated.
        try {
            recorderView.rotateCamera();

            if (recorderView.isRotated()) {
                cameraSwitchButton.setImageResource(DrawableIds.cameraSwitchRotated);

                // If the flash reports "torch" in the rotated state, it goes through toggleFlash
                // so the recorder mode and the icon are updated together.
                if (recorderView.getFlashMode().equals("torch"))
                    toggleFlash();
            } else {
                cameraSwitchButton.setImageResource(DrawableIds.cameraSwitchNormal);
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }
    /**
     * Shows a non-cancelable dialog whose single confirm button just dismisses it; it is used for
     * the low-storage warning and for merge failures.
     */
    private void showWarningDialog(String aMessage) {
        try {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setCancelable(false);
            aBuilder.setTitle("경고");
            aBuilder.setMessage(aMessage);
            aBuilder.setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface aDialog, int aWhich) {
                    aDialog.dismiss();
                }
            });

            aBuilder.show();
        }
        catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }
    /**
     * 녹화 데이터 삭제를 위한 사용자 확인
     */
    private void confirmDiscardRecording() {
        // Does nothing while recording or when no clip exists.
        try {
            if (recorderView.isRecorderRecording())
                return;

            ArrayList<RecordedClip> recordedVideos = recorderView.getRecordedDataList();

            if (recordedVideos.isEmpty())
                return;

            // Confirm, negative and cancel all clear confirmExitPending and re-enable the
            // orientation listener.
            DialogUtil.showMessageResDialog(this, StringIds.deleteRecordingConfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        confirmExitPending = false;

                        // Confirm deletes the clip files and resets the counters, then hides the
                        // trim handles and disables stop until a new clip reaches 5 seconds.
                        clearRecordings();

                        leftHandleView.setVisibility(View.GONE);
                        rightHandleView.setVisibility(View.GONE);

                        stopButton.setEnabled(false);

                        orientationListener.enable();
                    } catch (Exception ex) {
                        AppLogger.logError(TAG, ex);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    confirmExitPending = false;
                    orientationListener.enable();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    confirmExitPending = false;
                    orientationListener.enable();
                }
            }, true);
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * 백 버튼 또는 닫기 버튼을 누를 경우 종료 여부 팝업.
     */
    private void confirmExit() {
        try {
            // A recordPressTime of -1 means record was never tapped, so the activity finishes
            // without asking.
            if (recordPressTime >= 0) {
                // Within 2,050 ms of the last record tap the request is ignored; for example, a
                // back press 1,500 ms after tapping record does nothing.
                if (System.currentTimeMillis() - recordPressTime < 2050)
                    return;
                DialogUtil.showMessageResDialog(this, StringIds.exitConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming goes through the overridden finish, which also removes the
                        // cached input files.
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmExitPending = false;
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        confirmExitPending = false;
                    }
                }, true);
            } else {
                finish();
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * Runs on recorder status 101; startTimer stamps recordStartTime, and the buttons are then
     * re-evaluated from the running total.
     */
    private void onRecorderStarted() {
        try {
            startTimer();
            updateButtonStates();
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * Stops the timer and re-evaluates delete and review; it is called from initRecorder and on
     * status 102.
     */
    private void onRecorderStopped(boolean isRecordingAborted) {
        try {
            stopTimer();
            updateButtonStates();
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * Delete needs any recorded time, and review needs at least 5,000 ms, so a 4,999 ms total
     * leaves review disabled.
     */
    private void updateButtonStates() {
        try {
            deleteButton.setEnabled(recordedDurationMs > 0);
            reviewButton.setEnabled(recordedDurationMs >= 5000);
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }
    /**
     * The icon is chosen from the mode the recorder reports after the change, with "torch" shown
     * as on.
     */
    private void toggleFlash() {
        try {
            recorderView.changeFlash();

            if (recorderView.getFlashMode().equals("torch")) {
                flashButton.setImageResource(DrawableIds.flashOn);
            } else {
                flashButton.setImageResource(DrawableIds.flashOff);
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * 녹화 영상 병합 후 결과 반환
     */
    private void exportVideo() {
        // The thumbnail file is created and closed even when lastFrame is null, so its path is
        // still returned; PNG is lossless and ignores the quality argument 0.
        try {
            final String thumbnailPath = StoragePaths.getExternalCachePath()+ "/output_complete.png";
            FileOutputStream fos = new FileOutputStream(thumbnailPath);
            if (lastFrame != null) lastFrame.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.close();

            final MovieMerger merger = new MovieMerger();
            List<String> srcMovies = new ArrayList<String>();

            // Clip paths are collected in list order, which is the order passed to the merger.
            for(RecordedClip data : recorderView.getRecordedDataList())
            {
                srcMovies.add(data.path);
            }

            // Cancelling the progress dialog cancels the running merge.
            PhotoReviewProgressDialog dialog = new PhotoReviewProgressDialog(this, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    merger.cancel();
                }

            });

            String[] pDataList = {getResources().getString(StringIds.videoMerging)};

            PhotoReviewProgressData pData = new PhotoReviewProgressData( pDataList);
            dialog.setProgressData(pData);
            dialog.show();

            String mergedOutputPath = StoragePaths.getExternalCachePath()+ "/output_complete.mp4";

            // Merges into a 480 by 480 file in the cache folder, keeping or dropping audio by
            // soundEnabled, which onClick stops changing once any clip exists.
            merger.merge(PhotoReviewVideoActivity.this, srcMovies, 480, 480, mergedOutputPath, new MovieMerger.MergeListener() {
                public void onMergeSucceeded(final MovieMerger.MergeResult result) {

                    dialog.dismiss();

                    Intent data = new Intent();
                    data.putExtra("RESULT_KEY_VIDEO_OUTPUT_PATH", mergedOutputPath);
                    data.putExtra("RESULT_KEY_VIDEO_THUMBNAIL_PATH", thumbnailPath);
                    // Success returns both cache paths with result code 302 and finishes; both
                    // file names begin with output_, so the cleanup in finish leaves them in
                    // place.
                    setResult(302, data);
                    finish();
                }

                @Override
                public void onMergeFailed(final MovieMerger.MergeResult result, final Exception ex) {
                    // Failure shows the exception text in the warning dialog.
                    showWarningDialog(ex.toString());
                }
            }, soundEnabled);

        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * 녹화 영상 임시 파일 삭제
     */
    private void clearRecordings() {
        // Deletes each listed clip file that exists, empties the list and passes it back to the
        // recorder, and prepares the recorder again if it is not prepared.
        try {
            ArrayList<RecordedClip> previouslyRecordedVideos = recorderView.getRecordedDataList();

            for (int i = 0; i < previouslyRecordedVideos.size(); i++) {
                File videoFile = new File(previouslyRecordedVideos.get(i).path);

                if (videoFile.exists())
                    videoFile.delete();
            }

            previouslyRecordedVideos.clear();
            recorderView.updateRecordedDataList(previouslyRecordedVideos);
            // This call runs while recordedDurationMs still holds the old total; the second call
            // below, after the reset, is the one that disables delete and review.
            updateButtonStates();

            if (!recorderView.isRecorderPrepared()) {
                recorderView.prepareRecorderManually();
            }

            elapsedTimeText.setText("0:00");
            recordStartTime = 0L;
            recordedDurationMs = 0;

            updateButtonStates();
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }


    /**
     * Produces minutes and zero-padded seconds with no hour field; for example, 125 gives 2:05 and
     * 3,700 gives 61:40.
     */
    private String formatTime(int aTotalSecond) {
        int minutes = aTotalSecond / 60;
        int seconds = aTotalSecond % 60;

        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * 녹화 뷰 생성
     */
    private void initRecorder() {
        try {
            // Builds the preview once: it creates the recorder view, sizes the container, converts
            // the tracker state to degrees, configures the recorder and shows the record layout.
            if (cameraInitialized == false) {
                // SpecialRecord 생성
                recorderView = new SpecialRecorderView(this);

                // 미리보기 위치 설정
                FrameLayout.LayoutParams recorderParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                recorderParams.gravity = Gravity.CENTER;
                recorderView.setLayoutParams(recorderParams);

                // The activity receives the recorder's status codes, and taps become focus points;
                // the view is then added at index 0, so the container's other children draw over
                // it.
                recorderView.setOnStateListener(this);
                recorderView.setOnTouchListener(focusTouchListener);

                // 미리보기 를 준비된 컨테이너에 세팅
                previewContainer.addView(recorderView, 0);

                // 미리보기 사이즈 변경
                ViewSizer.fitWidthToScreen(previewContainer, previewContainer.getLayoutParams(), Math.min(shortEdge, longEdge), Math.max(shortEdge, longEdge));

                // For example, tracker state 3 becomes 180 degrees here.
                int displayRotation = orientationListener.getRotationState();

                // 회전 상태(1~4)를 각도로 변환, 그 외 값은 그대로 사용
                switch(displayRotation) {
                    case 1:
                        displayRotation = 0;
                        break;
                    case 2:
                        displayRotation = 90;
                        break;
                    case 3:
                        displayRotation = 180;
                        break;
                    case 4:
                        displayRotation = 270;
                        break;
                    default:
                        break;
                }

                AppLogger.logDebug(TAG, "Display rotation value : " + displayRotation);

                // The long edge goes first, so the recorder gets 640 by 480 with the converted
                // rotation.
                recorderView.setSize(longEdge, shortEdge, displayRotation);
                recorderView.setRecordTime(0,0,0);
                // With nothing recorded yet, this stops the timer and disables delete and review
                // before the record layout appears.
                onRecorderStopped(true);
                cameraInitialized = true;
                showRecordUi();
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    private void showRecordUi() {
        try {
            // Enables orientation tracking, shows the recording layouts and live preview, and
            // hides the review layouts, thumbnail and overlay; showReviewUi applies the opposite
            // set.
            orientationListener.enable();

            findViewById(ViewIds.recordTopLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.recordBottomLayout).setVisibility(View.VISIBLE);
            recorderView.setVisibility(View.VISIBLE);

            findViewById(ViewIds.reviewTopLayout).setVisibility(View.GONE);
            findViewById(ViewIds.reviewBottomLayout).setVisibility(View.GONE);
            findViewById(ViewIds.thumbnail).setVisibility(View.GONE);
            findViewById(ViewIds.reviewTimeLayout).setVisibility(View.GONE);
            findViewById(ViewIds.overlayLayout).setVisibility(View.GONE);
            findViewById(ViewIds.recordTimeLayout).setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    private void showReviewUi() {
        try {
            // Tracking is disabled here, so rotations neither animate the record controls nor
            // reorient the recorder during review.
            orientationListener.disable();

            findViewById(ViewIds.recordTopLayout).setVisibility(View.GONE);
            findViewById(ViewIds.recordBottomLayout).setVisibility(View.GONE);
            recorderView.setVisibility(View.GONE);

            findViewById(ViewIds.reviewTopLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.reviewBottomLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.thumbnail).setVisibility(View.VISIBLE);
            findViewById(ViewIds.reviewTimeLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.overlayLayout).setVisibility(View.GONE);
            findViewById(ViewIds.recordTimeLayout).setVisibility(View.GONE);
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * 카메라 포커싱 이벤트
     */
    private View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
        // Tap position is divided by the view size to give fractions from 0 to 1; for example,
        // lifting at x = 240 on a 480 px wide view gives 0.5.
        public boolean onTouch(final View view, final MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    recorderView.setFocusPoint(event.getX()/recorderView.getWidth(), event.getY()/recorderView.getHeight());
                }
            } catch (Exception ex) {
                AppLogger.logError(TAG, ex);
            }

            // Returning true marks every touch on the preview as handled.
            return true;
        }
    };

    /**
     * Ignored while running, so a repeated status 101 does not restamp recordStartTime mid-clip;
     * removing callbacks first keeps one runnable in the queue.
     */
    public void startTimer() {
        try {
            if (isTimerRunning == false) {
                isTimerRunning = true;
                recordStartTime = System.currentTimeMillis();
                handler.removeCallbacks(timerRunnable);
                handler.post(timerRunnable);
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }
    /**
     * Clears the flag and drops any queued tick; recordStartTime is left unchanged.
     */
    public void stopTimer() {
        try {
            isTimerRunning = false;
            handler.removeCallbacks(timerRunnable);
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }
    /**
     * Flips the flag that exportVideo passes to the merger and swaps the icon; the button is
     * fetched by id here instead of through the field.
     */
    public void toggleSound() {
        try {
            soundEnabled = !soundEnabled;

            ImageButton soundButton = (ImageButton) findViewById(ViewIds.soundButton);

            if (soundEnabled) {
                soundButton.setImageResource(DrawableIds.soundOn);
            } else {
                soundButton.setImageResource(DrawableIds.soundOff);
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }
    /**
     * 동영상 녹화 상태 관련 리스너
     */
    @Override
    public void onStateChanged(SpecialRecorderView view, int status) {
        // Codes 1 and 2, codes 4 and 6, and code 5 each pass a different message resource to
        // showMessageResAndFinish. Code 101 starts the timer, 102 and 104 restore the idle record
        // icon, 102 also re-evaluates the buttons, 103 only stops the timer, and other codes are
        // ignored.
        switch (status) {
            case 1:
            case 2:
                try {
                    DialogUtil.showMessageResAndFinish(this, StringIds.cameraErrorMessage);
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            case 4:
            case 6:
                try {
                    DialogUtil.showMessageResAndFinish(this, StringIds.recordErrorMessage);
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            case 5:
                try {
                    DialogUtil.showMessageResAndFinish(this, StringIds.recordUnavailableMessage);
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            case 101:
                try {
                    onRecorderStarted();
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            case 102:
                try {
                    recordButton.setImageResource(DrawableIds.recordIdle);
                    onRecorderStopped(false);
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            case 103:
                try {
                    stopTimer();
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            case 104:
                try {
                    recordButton.setImageResource(DrawableIds.recordIdle);
                    stopTimer();
                } catch (Exception ex) {
                    AppLogger.logError(TAG, ex);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void finish() {

        // Deletes each cache file whose name starts with input before the activity closes.
        try
        {
            File file = new File(StoragePaths.getExternalCachePath()) ;
            File[] tempFile = file.listFiles() ;

            for( File f : tempFile )
            {
                if( f.getName().startsWith("input") )
                    f.delete();
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
        super.finish();
    }



    /**
     * Dispatches on the clicked view's id; any exception is logged.
     */
    public void onClick(final View view) {
        try {
            int id = view.getId();
            if (id == ViewIds.cameraSwitchButton) {
                switchCamera();
            } else if (id == ViewIds.flashButton) {
                toggleFlash();
            } else if (id == ViewIds.reviewButton) {
                enterReviewMode();
            } else if (id == ViewIds.soundButton) {
                // Sound can change only while not recording and before any time is recorded, so
                // all merged clips share one setting.
                if (recorderView != null && recorderView.isRecorderRecording()) {
                    return;
                }
                if (recordedDurationMs > 0) {
                    return;
                }
                toggleSound();
            } else if (id == ViewIds.deleteButton) {
                confirmDiscardRecording();
            } else if (id == ViewIds.backButton || id == ViewIds.closeButton) {
                // Back and close are ignored while a clip is recording.
                if (recorderView.isRecorderRecording()) {
                    return;
                }
                confirmExit();
            } else if (id == ViewIds.confirmButton) {
                exportVideo();
            } else if (id == ViewIds.retakeButton) {
                // Retake returns to the record layout without deleting clips, so new recording
                // adds to the existing total.
                showRecordUi();
            } else if (id == ViewIds.recordButton) {
                // Start is ignored if already recording; recordPressTime feeds the 2,050 ms guard
                // in confirmExit, and stop appears here but stays disabled until 5 s.
                if (!recorderView.isRecorderRecording()) {
                    recorderView.startRecord();

                    recordPressTime = System.currentTimeMillis();

                    recordButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.VISIBLE);

                }
            } else if (id == ViewIds.stopButton) {
                // Stop restores the record button, and pauseRecording adds this clip's time to the
                // total.
                recordButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                pauseRecording();
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            ToastHelper.setAppContext(this);
            super.onCreate(savedInstanceState);

            // Full-screen window flag plus hidden system UI.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayUtil.hideSystemUi(getWindow());
            setContentView(LayoutIds.photoReviewVideo);
            previewContainer = (FrameLayout) findViewById(ViewIds.previewContainer);

            recordButton = (ImageButton) findViewById(ViewIds.recordButton);
            recordButton.setOnClickListener(this);
            stopButton = (ImageButton) findViewById(ViewIds.stopButton);
            stopButton.setOnClickListener(this);
            // Stop starts hidden and disabled; the timer runnable enables it at 5 s.
            stopButton.setVisibility(View.GONE);
            stopButton.setEnabled(false);

            soundButton = (ImageButton) findViewById(ViewIds.soundButton);
            soundButton.setOnClickListener(this);

            cameraSwitchButton = (ImageButton) findViewById(ViewIds.cameraSwitchButton);
            cameraSwitchButton.setOnClickListener(this);

            flashButton = (ImageButton) findViewById(ViewIds.flashButton);
            flashButton.setOnClickListener(this);

            reviewButton = (ImageButton) findViewById(ViewIds.reviewButton);
            reviewButton.setOnClickListener(this);

            backButton = (ImageButton) findViewById(ViewIds.backButton);
            backButton.setOnClickListener(this);
            closeButton = (ImageButton) findViewById(ViewIds.closeButton);
            closeButton.setOnClickListener(this);

            deleteButton = (ImageButton) findViewById(ViewIds.deleteButton);
            deleteButton.setOnClickListener(this);
            confirmButton = (ImageButton) findViewById(ViewIds.confirmButton);
            confirmButton.setOnClickListener(this);

            retakeButton = (ImageButton) findViewById(ViewIds.retakeButton);
            retakeButton.setOnClickListener(this);

            totalTimeText = (TextView) findViewById(ViewIds.totalTime);
            // The configured duration, truncated to whole seconds, replaces the 120 s default and
            // is shown as the total; for example, 90 shows 1:30.
            maxRecordSeconds = (int) PhotoReviewJson.getInstance().getMovieDurationSecond();
            totalTimeText.setText(formatTime(maxRecordSeconds));
            leftHandleView = (ImageView) findViewById(ViewIds.leftHandle);
            rightHandleView = (ImageView) findViewById(ViewIds.rightHandle);

            timeBar = (DraggableTimeBar) findViewById(ViewIds.timeBar);
            timeBar.setHandleMotionListener(timeBarListener);

            thumbnailView = (ImageView) findViewById(ViewIds.thumbnail);
            /**
             * 저장소 용량 체크
             */
            if(hasFreeStorage()==false)
            {
                // This only warns; recording stays available when free space is 5,000,000 bytes or
                // less.
                showWarningDialog("SD카드의 남은 용량이 부족합니다.");
            }
            // Created at the end of onCreate, so it exists before onResume enables it.
            setupOrientationListener();
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Events other than key-down go to the default handler.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return super.onKeyDown(keyCode, event);
            }

            /**
             * 백 버튼 컨드롤 및 확인
             */
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is handled when not recording or once stop is enabled at 5 s; any
                    // running clip is stopped and kept before the exit check.
                    if (recorderView.isRecorderRecording() == false || stopButton.isEnabled()) {
                        //동영상 녹화종료
                        pauseRecording();
                        // 종료 혹은 백 버튼 이벤트 처리를 위한 팝업 정보
                        confirmExit();
                    }
                    // During the first 5 s of a clip, back is swallowed, because the method still
                    // returns true.
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops orientation callbacks while paused; onResume turns them back on.
        orientationListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Locks portrait, enables tracking and then runs initRecorder, which does its work on
            // the first resume only.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationListener.enable();
            initRecorder();
        } catch (final Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }

    /**
     * Does nothing when not recording; otherwise it adds this clip's span (for example, started at
     * 10,000 ms and stopped at 13,500 ms adds 3,500 ms), then stops the recorder and swaps the
     * buttons back.
     */
    public void pauseRecording() {
        try {
            if (recorderView.isRecorderRecording() == false) {
                return;
            }

            recordedDurationMs += (System.currentTimeMillis() - recordStartTime);
            recorderView.stopRecord();
            stopButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            AppLogger.logError(TAG, ex);
        }
    }


    /**
     * Free bytes are available blocks times block size, computed in double so large values cannot
     * overflow int; the result is true only above 5,000,000 bytes.
     */
    public boolean hasFreeStorage() {
        StatFs sfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdAvailSize = ( double)sfs.getAvailableBlocks()* (double)sfs.getBlockSize();
        if (sdAvailSize > 5000000)
        {
            return true;
        }
        return false;
    }

    /**
     * Walks the clips, subtracting each duration until the remainder is less than a clip's length.
     * For example, clips of 3,000 and 4,000 with time 5,000 skip the first clip and leave 2,000 in
     * clip 1. Time 7,000 ends in clip 1 at 0. An empty list throws on get(0), and that exception
     * is logged.
     */
    public void showFrameAtTime(long time) {
        MediaMetadataRetriever mmrk = new MediaMetadataRetriever();
        try {
            List<RecordedClip> videos = recorderView.getRecordedDataList();
            int videoIndex = 0;

            for (int i = 0; i < videos.size(); i++) {
                videoIndex = i;

                if (time >= videos.get(i).duration) {
                    time -= videos.get(i).duration;
                } else {
                    break; // 시간이 비디오 길이보다 작으면 루프 종료
                }
            }

            mmrk.setDataSource(videos.get(videoIndex).path);
            AppLogger.logDebug(TAG,"getVideoFrame : "+time);

            // getFrameAtTime takes microseconds, so 2,000 ms becomes 2,000,000; OPTION_CLOSEST
            // picks the frame nearest that time.
            Bitmap bitmap = mmrk.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);

            lastFrame = bitmap;
            thumbnailView.setImageBitmap(bitmap);

        } catch (RuntimeException ex) {
            AppLogger.logError(TAG, ex);
        } finally {
            // The retriever is released in every case, including after a failed lookup.
            try {
                mmrk.release();
            } catch (Exception ex) {
                AppLogger.logError(TAG,ex);
            }
        }
    }

    /**
     * States 1 to 4 send 90, 180, 270 and 0 to the recorder and rotate the five buttons to 0, -90,
     * 180 and 90 degrees over 300 ms; other states are ignored.
     */
    private void setupOrientationListener() {
        orientationListener = new OrientationTracker(this) {
            @Override
            public void onRotationChanged(int i) {
                switch (i) {
                    case 1:
                        // The null check is needed because onResume enables the tracker before
                        // initRecorder creates recorderView.
                        if (recorderView != null) {
                            recorderView.setOrientation(90); // 세로 - 0도
                        }
                        //회전
                        soundButton.animate().rotation(0f).setDuration(300).start();
                        flashButton.animate().rotation(0f).setDuration(300).start();
                        cameraSwitchButton.animate().rotation(0f).setDuration(300).start();
                        deleteButton.animate().rotation(0f).setDuration(300).start();
                        reviewButton.animate().rotation(0f).setDuration(300).start();

                        break;
                    case 2:
                        if (recorderView != null) {
                            recorderView.setOrientation(180); // 가로 - 90도
                        }
                        //회전
                        soundButton.animate().rotation(-90f).setDuration(300).start();
                        flashButton.animate().rotation(-90f).setDuration(300).start();
                        cameraSwitchButton.animate().rotation(-90f).setDuration(300).start();
                        deleteButton.animate().rotation(-90f).setDuration(300).start();
                        reviewButton.animate().rotation(-90f).setDuration(300).start();

                        break;
                    case 3:
                        if (recorderView != null) {
                            recorderView.setOrientation(270); // 세로 - 180도
                        }
                        //회전
                        soundButton.animate().rotation(180f).setDuration(300).start();
                        flashButton.animate().rotation(180f).setDuration(300).start();
                        cameraSwitchButton.animate().rotation(180f).setDuration(300).start();
                        deleteButton.animate().rotation(180f).setDuration(300).start();
                        reviewButton.animate().rotation(180f).setDuration(300).start();

                        break;
                    case 4:
                        if (recorderView != null) {
                            recorderView.setOrientation(0); // 가로 - 270도
                        }
                        //회전
                        soundButton.animate().rotation(90f).setDuration(300).start();
                        flashButton.animate().rotation(90f).setDuration(300).start();
                        cameraSwitchButton.animate().rotation(90f).setDuration(300).start();
                        deleteButton.animate().rotation(90f).setDuration(300).start();
                        reviewButton.animate().rotation(90f).setDuration(300).start();

                        break;

                    default:
                        break;
                }
            }
        };
    }
}
