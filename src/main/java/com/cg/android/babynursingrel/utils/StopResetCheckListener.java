/*
 * Stops a CgChronometer and clears its saved state when a compound button changes, on both check
 * and uncheck. Either way it turns off four timer flags for the current baby and zeroes key and
 * key plus _pause in SharedPreferences, then commits. It then stops the chronometer, reports STOP
 * with the elapsed time to an optional listener, and unchecks the held toggle button.
 */
package com.cg.android.babynursingrel.utils;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;

class StopResetCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	 	private final CompoundButton toggleButton;
	 	private final SharedPreferences prefrences;
	    private final CgChronometer chronometer;
	    private final SharedPreferences.Editor editor;
	    private final String key;
	    private final OnCgStopwatchButtonClickListener stopwatchListener;
	    
	    StopResetCheckListener(CompoundButton toggleButton, SharedPreferences prefrences, SharedPreferences.Editor editor, String key, CgChronometer chronometer, OnCgStopwatchButtonClickListener stopwatchListener) {
	    	this.toggleButton = toggleButton;
	    	this.prefrences = prefrences;
	    	this.editor = editor;
	    	this.key = key;
	        this.chronometer = chronometer;
	        this.stopwatchListener = stopwatchListener;
	    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The checked branch runs only while the held toggle button is checked, and the unchecked
		// branch only while it is unchecked; both do the same work.
		if(isChecked){
			Log.d("Constants:STOP_RESET","STOP Button Clicked");
			if(toggleButton.isChecked()){
				// Flag keys join a Constants prefix with Constants.currentBaby, so only the
				// current baby's timers are touched. Each flag is read with a default of true, so
				// a flag that is true or missing is written false, and one already false is left
				// out of the edit.
				if(prefrences.getBoolean(Constants.isTimerOnNursing+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnNursing+Constants.currentBaby, false);
					}
				if(prefrences.getBoolean(Constants.isTimerOnPumping+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnPumping+Constants.currentBaby, false);
					}
				if(prefrences.getBoolean(Constants.isTimerOnSleeping+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnSleeping+Constants.currentBaby, false);
					}
				if(prefrences.getBoolean(Constants.isTimerOnBathTime+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnBathTime+Constants.currentBaby, false);
					}
				// With both stored values zeroed, the next resume in PlayPauseCheckListener sets
				// the base to now and counts from zero.
				editor.putLong(key, 0);
		        editor.putLong(key+"_pause", 0);
				editor.commit();
				chronometer.stop();
				if(stopwatchListener != null) {
					// The reported time is computed from the chronometer's own base, not from the
					// zeroed preference.
					stopwatchListener.onCgStopWatchButtonClick(Constants.CgButton.STOP, System.currentTimeMillis()-chronometer.getBase());
				}
				toggleButton.setChecked(false);
			}
		}
		else
		{
			Log.d("Constants:STOP_RESET","RESET Button Clicked");
			if(!toggleButton.isChecked()){
				if(prefrences.getBoolean(Constants.isTimerOnNursing+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnNursing+Constants.currentBaby, false);
					}
				if(prefrences.getBoolean(Constants.isTimerOnPumping+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnPumping+Constants.currentBaby, false);
					}
				if(prefrences.getBoolean(Constants.isTimerOnSleeping+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnSleeping+Constants.currentBaby, false);
					}
				if(prefrences.getBoolean(Constants.isTimerOnBathTime+Constants.currentBaby, true)){
					editor.putBoolean(Constants.isTimerOnBathTime+Constants.currentBaby, false);
					}
				editor.putLong(key, 0);
		        editor.putLong(key+"_pause", 0);
				editor.commit();
				chronometer.stop();
				if(stopwatchListener != null) {
					stopwatchListener.onCgStopWatchButtonClick(Constants.CgButton.STOP, System.currentTimeMillis()-chronometer.getBase());
				}
				toggleButton.setChecked(false);
			}
		}
		
	}

}
