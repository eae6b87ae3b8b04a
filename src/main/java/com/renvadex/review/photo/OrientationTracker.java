/*
 * Turns raw sensor degrees into four 40-degree bands centred on 0, 90, 180 and 270. It calls the
 * subclass's onRotationChanged with band number 1 to 4 when a reading enters a band other than the
 * current one. Readings between bands, or ORIENTATION_UNKNOWN readings, change nothing.
 */
package com.renvadex.review.photo;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class OrientationTracker extends OrientationEventListener {

	private int lastOrientation = -1;
	/**
	 * This is 0 until the first reading falls in a band, then 1 to 4. It also blocks a repeat
	 * entry into the same band, so state stays -1 while the device rests inside it.
	 */
	private int rotationState = 0;
	
	public OrientationTracker(Context context) {
		super(context);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		
		int state = -1;
		if((orientation >= 340 || (orientation >= 0 && orientation < 20)) && rotationState != 1) {
			rotationState = 1;
			state = 0;
		}
		else if(orientation >= 70 && orientation < 110 && rotationState != 2) {
			rotationState = 2;
			state = 1;
		}
		else if(orientation >= 160 && orientation < 200 && rotationState != 3) {
			rotationState = 3;
			state = 2;
		}
		else if(orientation >= 250 && orientation < 290 && rotationState != 4) {
			rotationState = 4;
			state = 3;
		}
		
		// An unknown reading matches no band, so state is -1 and this check skips the update.
		if (lastOrientation != state && orientation != ORIENTATION_UNKNOWN) {
			lastOrientation = state;
			if(state != -1) {
				onRotationChanged(rotationState);
			}
		}
		
	}

	abstract public void onRotationChanged(int i);
	
	public int getRotationState() {
		return rotationState;
	}
	
}
