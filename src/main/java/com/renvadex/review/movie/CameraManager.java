/*
 * Owns one Camera and its preview lifecycle. The caller sets a surface holder and a preview size,
 * then calls open and startPreview, and release frees the camera. Settings such as the flash mode
 * and the preview size may be set before the camera exists, and are applied when the preview
 * starts. Errors are logged rather than thrown, and are reported through an optional listener with
 * code 1 for a camera failure or 2 when the display cannot be attached.
 */
package com.renvadex.review.movie;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;

import com.renvadex.review.AppLogger;

import java.io.IOException;
import java.util.List;

public class CameraManager {
	private static final String TAG = "a";
	
	private Camera camera;
	/**
	 * Requested flash mode. It is kept while the camera is closed and applied by applyFlashMode
	 * once the preview runs.
	 */
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	private boolean flashAvailable;
	private boolean useFrontCamera;
	private SurfaceHolder surfaceHolder;
	private int previewWidth, previewHeight;
	private int displayRotation;
	private CameraErrorListener errorListener;
	/**
	 * True between a successful startPreview and release; switchCamera and setFlashMode check it.
	 */
	private boolean previewing;
	
	private void applyFlashMode() {
		try
		{
			// Does nothing unless open found both the torch and auto flash modes.
			if(!flashAvailable) return;
			
			Parameters params = camera.getParameters();
			params.setFlashMode(flashMode);
			camera.setParameters(params);
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	private void notifyError(int errorCode) {
		try
		{
			// instanceof is false for a null listener, so with no listener set, no call is made.
			if(errorListener instanceof CameraErrorListener) errorListener.onError(this, errorCode);
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * Stops the preview before releasing, and clears flashAvailable so the next open recomputes
	 * it.
	 */
	public void release() {
		try
		{
			if(camera != null) {
				camera.stopPreview();
				previewing = false;
				camera.release();
				camera = null;
				flashAvailable = false;
			}
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * Does nothing if a camera is already open or no surface holder has been set, so
	 * setSurfaceHolder must come first.
	 */
	public void open() {
		try
		{
			if(camera != null) return;
			if(surfaceHolder == null) return;
			
			try 
			{
				// A null from openFrontCamera makes the next call throw a NullPointerException,
				// which lands in the RuntimeException branch as error 1.
				if(!useFrontCamera) camera = Camera.open();
				else camera = CameraCompat.openFrontCamera();
				camera.setPreviewDisplay(surfaceHolder);
			} 
			catch (IOException e) 
			{
				AppLogger.logError(TAG, e);
				// 2: the preview display could not be attached
				notifyError(2);
				release();
			}
			catch (RuntimeException e)
			{
				AppLogger.logError(TAG, e);
				// 1: camera failure
				notifyError(1);
				release();
			}
			
			Parameters params = camera.getParameters();
			if(params == null) {
				notifyError(1);
				return;
			}
			
			List<String> modes = params.getSupportedFlashModes();
			if(modes == null) {
				flashAvailable = false;
				return;
			}
			
			// Flash counts as available only when both torch and auto are listed; a missing list
			// also means no flash.
			if(modes.contains(Parameters.FLASH_MODE_TORCH)
					&& modes.contains(Parameters.FLASH_MODE_AUTO)) {
				flashAvailable = true;
			} else {
				flashAvailable = false;
			}
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * Requires an open camera and a non-zero preview size. The preview is stopped before the new
	 * size and orientation are applied, then restarted. After that the stored flash mode is
	 * reapplied, and continuous focus is set when supported.
	 */
	@TargetApi(9)
	public void startPreview() {
		try
		{
			if(camera == null) return;
			if(previewWidth == 0 || previewHeight == 0) return;
			
			try 
			{
				camera.stopPreview();
				Parameters params = camera.getParameters();
				params.setPreviewSize(previewWidth, previewHeight);
				camera.setParameters(params);
				camera.setDisplayOrientation(CameraCompat.getDisplayOrientation(displayRotation, useFrontCamera, true));
				camera.startPreview();
				previewing = true;
				applyFlashMode();
			}
			catch (RuntimeException e)
			{
				AppLogger.logError(TAG, e);
				notifyError(1);
				release();
			}
			if (CameraCompat.supportsAutoFocusArea(camera))
				CameraCompat.setContinuousFocus(camera, null);
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * Acts only while previewing and when a front camera exists. It reopens the camera on the
	 * other side, reusing the stored surface holder and preview size.
	 */
	public void switchCamera() {
		try
		{
			if(camera == null) return;
			if(!previewing) return;
			if(!CameraCompat.hasFrontCamera()) return;
			
			release();
			useFrontCamera = !useFrontCamera;
			open();
			startPreview();
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	public void setFlashMode(String mode) {
		try
		{
			if(!flashAvailable) return;
			if(flashMode == mode) return;
			
			// Outside a live preview the mode is only stored, and startPreview applies it later.
			if(camera != null && previewing) {
				flashMode = mode;
				applyFlashMode();
			} else {
				flashMode = mode;
			}
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	public void triggerAutoFocus() {
		try
		{
			if(camera == null) return;
			
			CameraCompat.resetFocus(camera);
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	public void focusAt(float x, float y) {
		try
		{
			if(camera == null) return;
			
			// map the normalized point to camera area coordinates (-1000..1000)
			int cx = Math.round((x * 2000f) - 1000f);
			int cy = Math.round((y * 2000f) - 1000f);
			int radius = 100;
			
			Rect areaRect = new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
			if(areaRect.left < -1000) areaRect.left = -1000;
			if(areaRect.top < -1000) areaRect.top = -1000;
			if(areaRect.right > 1000) areaRect.right = 1000;
			if(areaRect.bottom > 1000) areaRect.bottom = 1000;
			
			CameraCompat.focusOnArea(camera, areaRect);
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	public void setPreviewConfig(int previewWidth, int previewHeight, int displayRotation) {
		try
		{
			// Identical values return early, so an unchanged layout does not restart the preview.
			if(this.previewWidth == previewWidth
					&& this.previewHeight == previewHeight
					&& this.displayRotation == displayRotation) return;
			
			if(camera != null && previewing) {
				this.previewWidth = previewWidth;
				this.previewHeight = previewHeight;
				this.displayRotation = displayRotation;
				startPreview();
			} else {
				this.previewWidth = previewWidth;
				this.previewHeight = previewHeight;
				this.displayRotation = displayRotation;
			}
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	public void setSurfaceHolder(SurfaceHolder holder) {
		try
		{
			// Ignored while a camera is open, because the holder is only attached inside open.
			if(camera != null) return;
			
			this.surfaceHolder = holder;
		}
		catch (Exception e)
		{	
			AppLogger.logError(TAG, e);
		}
	}
	
	public Camera getCamera() {
		return camera;
	}
	
	public String getFlashMode() {
		return flashMode;
	}
	
	public boolean isFlashAvailable() {
		return flashAvailable;
	}
	
	public boolean isFrontCamera() {
		return useFrontCamera;
	}
	
	public interface CameraErrorListener {
		public void onError(CameraManager manager, int error);
	};
	
	public void setErrorListener(CameraErrorListener listener) {
		errorListener = listener;
	}
}
