/*
 * Closes the ad when loading took too long, running skipClicked on the handler's thread after
 * LoadingTimeoutTask posts it.
 */
package com.torroza.activity;

import com.torroza.ads.core.SdkLogger;

class LoadingTimeoutRunnable implements Runnable {
	final LoadingTimeoutTask task;

	LoadingTimeoutRunnable(LoadingTimeoutTask task){
		this.task = task;
	}

	@Override
	public void run() {
		SdkLogger.logDebug("VideoAd", "loading timeout");
		task.video.skipClicked();
	}
}
