/*
 * Polled every 250 ms by the quartile timer, it turns the player position into a percentage of the
 * duration. As each 25 percent threshold is reached, it fires start, firstQuartile, midpoint and
 * thirdQuartile, in that order. The shared quartile counter on VideoAd tells which event is next,
 * and after the third the task stops the timer.
 */
package com.torroza.activity;

import com.torroza.ads.core.SdkLogger;

import java.util.TimerTask;

class QuartileTask extends TimerTask {
	final VideoAd video;

	QuartileTask(VideoAd video){
		this.video = video;
	}

	@Override
	public void run() {
		int position;
		try {
			position = video.mediaPlayer.getCurrentPosition();
			// Position 0 means playback has not advanced yet, so start is held back until it does.
			if(position == 0){
				return;
			}
			// playback progress in percent
			position = 100 * position / video.duration;
		} catch (Exception e) {
			// Any failure here, including a zero duration making the division throw or a player
			// that is gone, cancels this task for good.
			SdkLogger.logWarning("VideoAd", "videoView.getCurrentPosition problem: " + e.getMessage());
			cancel();
			return;
		}

		// At most one event fires per tick. With duration 20000 and position 10400 the percentage
		// is 52, so if quartile is 1 only firstQuartile fires now, and midpoint follows 250 ms
		// later.
		if(position >= video.quartile * 25){
			if(video.quartile == 0){
				SdkLogger.logInfo("VideoAd", "video at start ("+position+"%)");
				video.fireEvent("start");
			} else if(video.quartile == 1){
				SdkLogger.logInfo("VideoAd", "video at first quartile ("+position+"%)");
				video.fireEvent("firstQuartile");
			} else if(video.quartile == 2){
				SdkLogger.logInfo("VideoAd", "video at midpoint ("+position+"%)");
				video.fireEvent("midpoint");
			} else if(video.quartile == 3){
				SdkLogger.logInfo("VideoAd", "video at third quartile ("+position+"%)");
				video.fireEvent("thirdQuartile");
				video.stopQuartileTimer();
			}
			video.quartile++;
		}
	}
}
