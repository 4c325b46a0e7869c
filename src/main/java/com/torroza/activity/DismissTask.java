/*
 * Timer task that closes the ad after its post-completion delay by calling skipClicked straight
 * from the timer thread.
 */
package com.torroza.activity;

import com.torroza.ads.core.SdkLogger;

import java.util.TimerTask;

class DismissTask extends TimerTask {
	final VideoAd video;

	DismissTask(VideoAd video){
		this.video = video;
	}

	@Override
	public void run() {
		SdkLogger.logDebug("VideoAd", "auto-dismissing");
		video.skipClicked();
	}

}
