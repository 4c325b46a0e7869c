/*
 * Forwards taps on the info button to VideoAd.infoClicked, which tracks the click and opens the
 * click-through link.
 */
package com.torroza.activity;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
	final VideoAd video;

	InfoClickListener(VideoAd video){
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		video.infoClicked();
	}

}
