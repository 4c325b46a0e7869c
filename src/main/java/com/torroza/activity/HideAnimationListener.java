/*
 * Sets the control panel to GONE when the fade-out ends, so the panel does not reappear at full
 * opacity once the animation stops applying.
 */
package com.torroza.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

	final VideoAd video;

	HideAnimationListener(VideoAd video){
		this.video = video;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		video.controlPanel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
