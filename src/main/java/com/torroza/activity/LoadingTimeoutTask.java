/*
 * Fires once after the loading delay and hands the timeout to the ad's handler as a
 * LoadingTimeoutRunnable.
 */
package com.torroza.activity;

import java.util.TimerTask;

class LoadingTimeoutTask extends TimerTask {

	final VideoAd video;

	LoadingTimeoutTask(VideoAd video){
		this.video = video;
	}

	@Override
	public void run() {
		video.handler.post(new LoadingTimeoutRunnable(this));
	}

}
