/*
 * Forwards taps on the skip button to VideoAd.skipClicked, which finishes the host activity.
 */
package com.torroza.activity;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

	final VideoAd video;

	SkipClickListener(VideoAd video){
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		video.skipClicked();
	}

}
