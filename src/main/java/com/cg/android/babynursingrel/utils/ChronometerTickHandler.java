/*
 * Drives a CgChronometer's refresh once a second: each message updates the text from the wall
 * clock, fires the tick callback and posts the next message.
 */
package com.cg.android.babynursingrel.utils;

import android.os.Handler;
import android.os.Message;

class ChronometerTickHandler extends Handler {
    
	final CgChronometer chronometer;
     
    ChronometerTickHandler(CgChronometer chronometer) {
         this.chronometer = chronometer;
    }
 
     @Override
     public void handleMessage(Message m) {
         if(chronometer.mRunning)
        {
             chronometer.updateText(System.currentTimeMillis());
             chronometer.dispatchChronometerTick();
             // The next tick is posted only while mRunning is set, so the loop ends by itself once
             // the chronometer stops.
             sendMessageDelayed(Message.obtain(this, 2), 1000);
         }
     }
}
