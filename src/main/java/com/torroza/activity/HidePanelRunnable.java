/*
 * Starts the control panel's fade-out; HidePanelTask posts it to the ad's handler so the view is
 * touched on that handler's thread.
 */
package com.torroza.activity;

import com.torroza.ads.core.SdkLogger;

class HidePanelRunnable implements Runnable {

	final HidePanelTask task;

	HidePanelRunnable(HidePanelTask task){
		this.task = task;
	}

	@Override
	public void run() {
		SdkLogger.logDebug("VideoAd", "hiding buttons");
		task.video.controlPanel.startAnimation(task.video.hideAnimation);
	}
}
