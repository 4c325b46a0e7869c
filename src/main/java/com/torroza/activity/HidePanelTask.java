/*
 * When the hide delay expires, posts HidePanelRunnable to the ad's handler instead of touching
 * views from the timer thread.
 */
package com.torroza.activity;

import java.util.TimerTask;

class HidePanelTask extends TimerTask {

	final VideoAd video;

	HidePanelTask(VideoAd video){
		this.video = video;
	}

	@Override
	public void run() {
		video.handler.post(new HidePanelRunnable(this));
	}

}
