/*
 * Forwards taps on the transparent overlay to VideoAd.overlayClicked, which shows the control
 * panel again.
 */
package com.torroza.activity;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
	final VideoAd video;

	OverlayClickListener(VideoAd video){
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		video.overlayClicked();
	}

}
