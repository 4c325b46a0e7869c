package com.cg.android.babynursingrel.utils;

/**
 * Told which stopwatch button was pressed, with the time elapsed on the stopwatch in milliseconds.
 */
public interface OnCgStopwatchButtonClickListener {
	void onCgStopWatchButtonClick(Constants.CgButton button, long elapsedMillis);
}
