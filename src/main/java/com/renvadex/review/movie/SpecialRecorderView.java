/*
 * A camera preview surface that drives a CameraManager and a MovieRecorder and reports their state
 * as integer codes to one StateListener. The surface callbacks set the order. surfaceCreated opens
 * the camera. surfaceChanged starts the preview, gives the recorder the surface, camera,
 * front-camera flag and external cache path, and then prepares it. surfaceDestroyed releases both.
 * Flash, camera switch and focus changes reuse that cycle of restore, camera change, setBaseValues
 * and prepare; size changes restore and prepare without setBaseValues. While recording, all four
 * return at once, except that focus then only triggers autofocus. Camera and recorder codes are
 * translated into the ERROR_ and INFO_ constants before sendState passes them on.
 */
package com.renvadex.review.movie;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import app.resources.StringIds;
import app.storage.path.StoragePaths;
import com.renvadex.review.AppLogger;

public class SpecialRecorderView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = SpecialRecorderView.class.getSimpleName();

    /**
     * Codes sent through sendState: ERROR_ values report failures, and INFO_ values report
     * recording lifecycle events.
     */
    public static final int ERROR_CAMERA_CONNECT_FAIL = 1;

    public static final int ERROR_CAMERA_TARGET_INVALID = 2;

    public static final int ERROR_FILE_ACCESS_DENIED = 4;

    public static final int ERROR_RECORDER_PREPARE_FAIL = 5;

    public static final int ERROR_STORAGE_ACCESS_DENIED = 6;

    public static final int INFO_RECORD_STARTED = 101;

    public static final int INFO_RECORD_STOPPED = 102;

    public static final int INFO_RECORD_STOP_AVAILABLE = 103;

    public static final int INFO_RECORD_SURFACE_DESTROYED = 104;


    private MovieRecorder recordManager;

    private CameraManager cameraManager;

    public interface StateListener {
        public void onStateChanged (SpecialRecorderView view, int newState);
    }

    private StateListener listener;

    public SpecialRecorderView(Context context)
    {
        super(context);
        init();
    }

    public SpecialRecorderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SpecialRecorderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init ()
    {
        cameraManager = new CameraManager();
        recordManager = new MovieRecorder();
        cameraManager.setErrorListener(cameraListener);
        recordManager.setListener(recordListener);

        // Registers this view for its own surface callbacks, which drive camera opening, recorder
        // preparation and release.
        getHolder().addCallback(this);
    }

    public long getDuration()
    {
        return recordManager.getTotalRecordedTime();
    }

    public boolean isRecorderPrepared()
    {
        return recordManager.isPrepared();
    }

    public boolean isRecorderRecording ()
    {
        return recordManager.isRecording();
    }

    /**
     * True when the front camera is selected.
     */
    public boolean isRotated()
    {
        return cameraManager.isFrontCamera();
    }

    public void prepareRecorderManually()
    {
        recordManager.prepare();
    }

    public void setOnStateListener(StateListener listener)
    {
        this.listener = listener;
    }

    public void setRecordTime(int maxTime, int warning, int min)
    {
        recordManager.isPrepared();
    }

    /**
     * Camera error type 1 maps to ERROR_CAMERA_CONNECT_FAIL and type 2 to
     * ERROR_CAMERA_TARGET_INVALID; other types are dropped.
     */
    private CameraManager.CameraErrorListener cameraListener = new CameraManager.CameraErrorListener() {
        @Override
        public void onError(CameraManager manager, int errorType) {
            switch (errorType) {
            case 1:
                sendState(ERROR_CAMERA_CONNECT_FAIL);
                break;

            case 2:
                sendState(ERROR_CAMERA_TARGET_INVALID);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Recorder events 1, 2 and 3 become the prepare-fail, connect-fail and file-access errors.
     * Event 101 reports INFO_RECORD_STOPPED and re-prepares the recorder so another recording can
     * start. Other events are dropped.
     */
    private MovieRecorder.RecorderListener recordListener = new MovieRecorder.RecorderListener() {

        @Override
        public void onRecorderEvent(MovieRecorder recorder, int event)
        {
            switch (event)
            {
            case 1:
                sendState(SpecialRecorderView.ERROR_RECORDER_PREPARE_FAIL);
                break;

            case 2:
                sendState(SpecialRecorderView.ERROR_CAMERA_CONNECT_FAIL);
                break;

            case 3:
                sendState(SpecialRecorderView.ERROR_FILE_ACCESS_DENIED);
                break;

            case 101:
                sendState(SpecialRecorderView.INFO_RECORD_STOPPED);
                recordManager.prepare();
                break;

            default:
                break;
            }
        }

    };

    public ArrayList<RecordedClip> getRecordedDataList ()
    {
        return recordManager.getRecordedClips();
    }

    /**
     * A prepared recorder is restored before its clip list is replaced and is then prepared again;
     * an unprepared one just takes the list.
     */
    public void updateRecordedDataList (ArrayList<RecordedClip> list)
    {
        if (recordManager.isPrepared())
        {
            recordManager.restore();
            recordManager.setClips(list);
            recordManager.prepare();
        }
        else
        {
            recordManager.setClips(list);
        }
    }

    /**
     * Shows a toast and stops when the camera has no flash, and does nothing while recording.
     * Otherwise OFF becomes TORCH and any other mode becomes OFF, between a restore and a fresh
     * setBaseValues and prepare.
     */
    public void changeFlash()
    {
        if (!cameraManager.isFlashAvailable())
        {
            ToastHelper.showToast(StringIds.flashUnavailable);
            return;
        }
        if (recordManager.isRecording())    return;
        recordManager.restore();

        if (cameraManager.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))
        {
            cameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        else
        {
            cameraManager.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        recordManager.setBaseValues(getHolder().getSurface(), cameraManager.getCamera(), cameraManager.isFrontCamera(), StoragePaths.getExternalCachePath());
        recordManager.prepare();
    }

    public String getFlashMode()
    {
        return cameraManager.getFlashMode();
    }


    public void rotateCamera()
    {
        // The recording check runs before the front-camera check, so no toast appears while
        // recording.
        if (recordManager.isRecording())    return;
        if (!CameraCompat.hasFrontCamera())
        {
            ToastHelper.showToast(StringIds.frontCameraUnavailable);
            return;
        }
        recordManager.restore();

        cameraManager.switchCamera();
        recordManager.setBaseValues(getHolder().getSurface(), cameraManager.getCamera(), cameraManager.isFrontCamera(), StoragePaths.getExternalCachePath());
        recordManager.prepare();
    }

    /**
     * The recorder is restored before the camera it uses is released; surfaceDestroyed also calls
     * this.
     */
    public void restoreDevice()
    {
        recordManager.restore();
        cameraManager.release();
    }

    public void sendState (int state)
    {
        if (listener != null)
        {
            listener.onStateChanged(this, state);
        }
    }

    /**
     * While recording, only autofocus is triggered, without the touch point. Otherwise the
     * recorder is restored, focus is set at (x, y), and the recorder is rebuilt.
     */
    public void setFocusPoint (float x, float y)
    {
        if (recordManager.isRecording())
        {
            cameraManager.triggerAutoFocus();
            return;
        }

        recordManager.restore();
        cameraManager.focusAt(x, y);
        recordManager.setBaseValues(getHolder().getSurface(), cameraManager.getCamera(), cameraManager.isFrontCamera(), StoragePaths.getExternalCachePath());
        recordManager.prepare();
    }

    public void setOrientation(int orientation)
    {
        if (recordManager != null) {
            recordManager.setOrientation(orientation);
        }
    }

    /**
     * Ignored while recording. The new size goes to both the camera preview and the recorder; a
     * prepared recorder is restored first and prepared again, and an unprepared one stays
     * unprepared.
     */
    public void setSize(int width, int height, int orientation)
    {
        if (recordManager.isRecording())    return;
        if (recordManager.isPrepared())
        {
            recordManager.restore();
            cameraManager.setPreviewConfig(width, height, orientation);
            recordManager.setSize(width, height, orientation);
            recordManager.prepare();
        }
        else
        {
            cameraManager.setPreviewConfig(width, height, orientation);
            recordManager.setSize(width, height, orientation);
        }
    }

    /**
     * Shows a toast if the recorder is unprepared and returns silently if it is already recording;
     * INFO_RECORD_STARTED is sent only after start returns.
     */
    public void startRecord ()
    {
        if (!recordManager.isPrepared()) {
            ToastHelper.showToast(StringIds.recorderNotPrepared);
            return;
        }
        if (recordManager.isRecording())    return;
        recordManager.start();

        sendState(INFO_RECORD_STARTED);
    }

    public void stopRecord()
    {
        try
        {
            if (!recordManager.isPrepared())   return;
            if (!recordManager.isRecording())  return;

            // For a stop, the listener gets INFO_RECORD_STOP_AVAILABLE, then INFO_RECORD_STOPPED
            // once stop returns, and then the recorder is prepared for the next clip. An exception
            // is logged and ends the sequence early.
            sendState(INFO_RECORD_STOP_AVAILABLE);
            recordManager.stop(false);
            sendState(INFO_RECORD_STOPPED);
            recordManager.prepare();
        }
        catch (Exception e)
        {
            AppLogger.logError(TAG, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // A recorder prepared on an earlier surface is restored before the preview restarts and
        // the recorder is rebuilt on this surface.
        if (recordManager.isPrepared())
        {
            recordManager.restore();
        }
        cameraManager.startPreview();
        recordManager.setBaseValues(getHolder().getSurface(), cameraManager.getCamera(), cameraManager.isFrontCamera(), StoragePaths.getExternalCachePath());
        recordManager.prepare();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        cameraManager.setSurfaceHolder(getHolder());
        try
        {
            // A failure to open the camera is only logged here.
            cameraManager.open();
        }
        catch (Exception e)
        {
            AppLogger.logError(TAG, e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Releases the recorder and camera before telling the listener, so the listener sees the
        // devices already freed.
        restoreDevice();
        sendState(INFO_RECORD_SURFACE_DESTROYED);
    }

    public int getTotalRecordedTime()
    {
        return recordManager.getTotalRecordedTime();
    }
}
