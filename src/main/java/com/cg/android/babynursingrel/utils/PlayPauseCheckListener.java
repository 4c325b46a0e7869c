/*
 * Starts and pauses a CgChronometer from a compound button and keeps the timing in
 * SharedPreferences. The value under key holds the chronometer base, and the value under key plus
 * _pause holds the elapsed milliseconds at the last pause. Checking resumes the count and
 * unchecking pauses it. Each action flips the held button and reports START or PAUSE, with the
 * elapsed time, to an optional listener.
 */
package com.cg.android.babynursingrel.utils;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;

class PlayPauseCheckListener implements CompoundButton.OnCheckedChangeListener {
    
	private final CompoundButton button;
	private final SharedPreferences prefrences;
    private final CgChronometer chronometer;
    private final SharedPreferences.Editor editor;
    private final String key;
    private final OnCgStopwatchButtonClickListener stopwatchListener;
    
    PlayPauseCheckListener(SharedPreferences prefrences, String key, CgChronometer chronometer, SharedPreferences.Editor editor, CompoundButton button, OnCgStopwatchButtonClickListener stopwatchListener) {
    	this.prefrences = prefrences;
    	this.key = key;
        this.chronometer = chronometer;
        this.editor = editor;
        this.button = button;
        this.stopwatchListener = stopwatchListener;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			Log.d("Constants:Play_Pause","Play Button Clicked");
			// Moving the base back by the paused elapsed time resumes the count where it stopped.
			// Paused at 90000 and resumed at clock 1000000 gives base 910000, so the display reads
			// 90000 again. With no pause stored the base is now, and the count starts at zero.
			long value = System.currentTimeMillis()-prefrences.getLong(key+"_pause", 0);
			Log.d("value", String.valueOf(value));
			chronometer.setBase(value);
			editor.putLong(key, chronometer.getBase());
			// The pause value is zeroed so that a later resume with no new pause starts from zero
			// instead of backdating again.
			editor.putLong(key+"_pause", 0);
	        editor.commit();
	        Log.d("BASE", String.valueOf(chronometer.getBase()));
	        Log.d("KEY+PAUSE", String.valueOf(prefrences.getLong(key+"_pause", 0)));
			chronometer.start();
			button.setChecked(false);
			if(stopwatchListener != null) {
				stopwatchListener.onCgStopWatchButtonClick(Constants.CgButton.START, System.currentTimeMillis()-chronometer.getBase());
			}
		}
		else
		{
			Log.d("Constants:Play_Pause","Pause Button Clicked");
			// The pause runs only when the held button is unchecked. The elapsed time is saved
			// before stop, while the base still reflects the running count.
			if(!button.isChecked()){
	        	editor.putLong(key+"_pause", System.currentTimeMillis()-chronometer.getBase()).commit();
	        	chronometer.stop();
	        	Log.d("KEY+PAUSE", String.valueOf(prefrences.getLong(key+"_pause", 0)));
			 button.setChecked(true);
			 if(stopwatchListener != null) {
				stopwatchListener.onCgStopWatchButtonClick(Constants.CgButton.PAUSE, System.currentTimeMillis()-chronometer.getBase());
				}
		 	}
		}
	}
}
