package com.caldadex.project.wheel.widget;

/**
 * Told when the current item of a WheelView changes; the values are item indices.
 */
public interface OnWheelChangedListener {

	/**
	 * Called only when the index actually changes, after the wheel's current item is updated.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
