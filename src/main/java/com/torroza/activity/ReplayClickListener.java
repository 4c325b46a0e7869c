/*
 * Forwards taps on the replay button to VideoAd.replayClicked, which replays the video.
 */
package com.torroza.activity;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
	final VideoAd video;

	ReplayClickListener(VideoAd video){
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		video.replayClicked();
	}

}
