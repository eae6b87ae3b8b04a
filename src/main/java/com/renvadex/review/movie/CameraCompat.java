/*
 * Wraps android.hardware.Camera features that only some platform levels have, reaching them by
 * reflection so the class loads on any level. A static initializer looks up the needed methods,
 * classes and fields once into static slots. Each public helper checks that the slots it uses are
 * non-null, and otherwise falls back to a default such as 90 degrees, false or null. CameraManager
 * calls these helpers for orientation, front-camera opening and focus. The focus helpers chain
 * through autofocus callbacks that end by switching to continuous video focus when the device
 * supports it.
 */
package com.renvadex.review.movie;

import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CameraCompat {
	/**
	 * Read once; the static initializer uses it only to decide whether a lookup failure is worth
	 * printing.
	 */
	private static final int SDK_INT = Build.VERSION.SDK_INT;
	
	private static final String TAG = CameraCompat.class.getSimpleName();
	
	private static Method openCameraMethod;
	private static Method getNumberOfCamerasMethod;
	private static Method getCameraInfoMethod;
	private static Method getMaxNumFocusAreasMethod;
	private static Method setFocusAreasMethod;
	private static Class<?> cameraInfoClass;
	private static Class<?> areaClass;
	private static Field backFacingField;
	private static Field frontFacingField;
	private static Field facingField;
	private static Field orientationField;
	private static Field focusModeContinuousField;
	
	static {
		// The multi-camera lookups share one try, so a failure part way leaves the later slots
		// null; each helper tests the specific slots it uses. Failures are printed only from
		// Gingerbread on.
		try {
			openCameraMethod = Camera.class.getMethod("open", new Class[]{int.class});
			cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			backFacingField = cameraInfoClass.getField("CAMERA_FACING_BACK");
			frontFacingField = cameraInfoClass.getField("CAMERA_FACING_FRONT");
			getNumberOfCamerasMethod = Camera.class.getMethod("getNumberOfCameras");
			getCameraInfoMethod = Camera.class.getMethod("getCameraInfo", new Class[]{int.class, cameraInfoClass});
			facingField = cameraInfoClass.getField("facing");
			orientationField = cameraInfoClass.getField("orientation");
			
			focusModeContinuousField = Camera.Parameters.class.getField("FOCUS_MODE_CONTINUOUS_VIDEO");
		} catch (Exception e) {
			if(SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				e.printStackTrace();
			}
		}
		
		// Focus-area members are looked up separately, so they can be missing while the
		// multi-camera ones are present; failures print only from Ice Cream Sandwich on.
		try {
			getMaxNumFocusAreasMethod = Camera.Parameters.class.getMethod("getMaxNumFocusAreas");
			areaClass = Class.forName("android.hardware.Camera$Area");
			setFocusAreasMethod = Camera.Parameters.class.getMethod("setFocusAreas", new Class[]{List.class});
		} catch(Exception e) {
			if(SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the degrees to pass to setDisplayOrientation for a display rotation given in
	 * degrees, and uses a sensor orientation of 90 when CameraInfo cannot be read. Front camera,
	 * LG path, rotation 0 and sensor 270: (720-0-270)%360 = 90, while the other front path gives
	 * (270+0)%360 = 270. Back camera, rotation 90 and sensor 90: (360-90+90)%360 = 0.
	 */
	public static int getDisplayOrientation(int rotation, boolean frontFacing, boolean preventLgBugs) {
		int result;
		int degrees = 90;
		if(getCameraInfoMethod != null && cameraInfoClass != null && orientationField != null) {
			try {
				// A fresh CameraInfo is filled by the static getCameraInfo, which receives the
				// value of the facing constant as its camera id argument.
				Object info = cameraInfoClass.newInstance();
				if(frontFacing) getCameraInfoMethod.invoke(null, frontFacingField.getInt(null), info);
				else getCameraInfoMethod.invoke(null, backFacingField.getInt(null), info);
				
				degrees = orientationField.getInt(info);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		if(frontFacing) {
			if(preventLgBugs) {
				// Adding 720 keeps the subtraction non-negative for rotation and sensor values up
				// to 360 each before the modulo.
				result = (720 - rotation - degrees) % 360;
			}
			else if(DeviceQuirks.needsTorchWorkaround()) {
				result = (720 - rotation - degrees) % 360;
			}
			else {
				result = (degrees + rotation) % 360;
			}
		}
		else {
			// On a model whose name contains this string, the back-camera result is forced to 0.
			if(Build.MODEL.contains("LG-SU370")) {
				result = 0;
			}
			else {	
				result = (360 - rotation + degrees) % 360;
			}
		}
		return result;
	}
	
	/**
	 * True only when the device reports a non-zero number of focus areas and lists
	 * continuous-video focus among its focus modes. A missing reflective member or any failure
	 * gives false.
	 */
	public static boolean supportsAutoFocusArea(Camera camera) {
		if(getMaxNumFocusAreasMethod != null && focusModeContinuousField != null) {
			try {
				Parameters params = camera.getParameters();
				if(((Integer)getMaxNumFocusAreasMethod.invoke(params, new Object[]{})).intValue() == 0) {
					return false;
				}
				
				List<String> supportedFocusModes = params.getSupportedFocusModes();
				for(String s : supportedFocusModes) {
					if(s.equals(focusModeContinuousField.get(null))) return true;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns false at once for models blocked by DeviceQuirks; otherwise it scans every camera
	 * for one whose facing equals the front constant.
	 */
	public static boolean hasFrontCamera() {
		if(!DeviceQuirks.isCameraAllowed())
			return false;
		if(getNumberOfCamerasMethod != null && getCameraInfoMethod != null && cameraInfoClass != null && facingField != null) {
			try {
				Object info = cameraInfoClass.newInstance();
				// One CameraInfo instance is reused for each index, and each getCameraInfo call
				// overwrites it.
				int n = ((Integer)getNumberOfCamerasMethod.invoke(null)).intValue();
				for(int i=0;i<n;i++) {
					getCameraInfoMethod.invoke(null, i, info);
					if(facingField.getInt(info) == frontFacingField.getInt(null)) return true;
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Opens the camera whose id is the front-facing constant's value. Returns null when the
	 * indexed open method is absent or the call fails, so callers must check the result.
	 */
	public static Camera openFrontCamera() {
		try {
			if(openCameraMethod != null) {
				int frontFacing = frontFacingField.getInt(null);
				return (Camera)openCameraMethod.invoke(null, frontFacing);
			} else {
				return null;
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Switches to continuous-video focus and clears the focus areas by passing null to
	 * setFocusAreas. The parameters must be written back with setParameters for either change to
	 * take effect.
	 */
	public static void setContinuousFocus(Camera camera, Rect area) {
		if( (focusModeContinuousField != null)
				&& (areaClass != null)
				&& (setFocusAreasMethod != null) )
		try {
			Parameters params = camera.getParameters();
			params.setFocusMode((String)focusModeContinuousField.get(null));
			setFocusAreasMethod.invoke(params, (Object)null);
			camera.setParameters(params);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels any running autofocus, then starts a new one whose callback cancels it once it
	 * completes. Each step is tried separately, so a failure in the first still lets the second
	 * run.
	 */
	public static void resetFocus(Camera camera) {
		try {
			camera.cancelAutoFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			camera.autoFocus(new NoOpAutoFocusCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs a one-shot autofocus over the given rectangle in camera area coordinates, with a weight
	 * of 1000. When it finishes, FocusAreaCallback returns the camera to continuous focus if the
	 * device supports it. Without focus-area support, it falls back to a plain autofocus.
	 */
	public static void focusOnArea(final Camera camera, Rect area) {
		if( (areaClass != null)
				&& (setFocusAreasMethod != null) ) {
			try {
				camera.cancelAutoFocus();
				
				Parameters params = camera.getParameters();
				params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				
				List<Object> list = new ArrayList<Object>();
				// Camera.Area is built through its (Rect, int) constructor, and the list given to
				// setFocusAreas holds only this one area.
				list.add(areaClass.getConstructor(new Class[]{Rect.class, int.class}).newInstance(area, 1000));
				setFocusAreasMethod.invoke(params, list);
				camera.setParameters(params);
				
				camera.autoFocus(new FocusAreaCallback(area));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			camera.cancelAutoFocus();
			camera.autoFocus(new NoOpAutoFocusCallback());
		}
	}
	
	/**
	 * Keeps the tapped rectangle so it can be passed on once the one-shot focus finishes.
	 */
	private static class FocusAreaCallback implements AutoFocusCallback {
		private Rect focusArea;
		
		public FocusAreaCallback(Rect area) {
			focusArea = area;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			try {
				// Cancels the completed autofocus before the mode change; a failure here does not
				// prevent the switch to continuous focus.
				camera.cancelAutoFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(CameraCompat.supportsAutoFocusArea(camera)) {
				setContinuousFocus(camera, focusArea);
			}
		}
	}
	
	private static class NoOpAutoFocusCallback implements AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			try {
				camera.cancelAutoFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
