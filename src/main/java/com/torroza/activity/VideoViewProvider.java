/*
 * Adapts VideoAd to AdRenderer by returning the ad's root layout, which stays null until init has
 * built the UI.
 */
package com.torroza.activity;

import android.view.View;

import com.torroza.ads.core.AdRenderer;

class VideoViewProvider extends AdRenderer{
	final VideoAd video;

	VideoViewProvider(VideoAd video){
		this.video = video;
	}

	@Override
	public View getView() {
		return video.rootLayout;
	}
}
