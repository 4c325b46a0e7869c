/*
 * Plays a VAST video ad full screen. prepare parses the markup with VastParser and picks a media
 * URL, init builds the view tree, and surfaceCreated then hands that URL to a MediaPlayer.
 * Playback starts once both onPrepared and onVideoSizeChanged have run, and a loading timer closes
 * the ad if that takes longer than 10 seconds. While playing, a quartile timer fires progress
 * tracking, a hide timer fades the control panel, and completion shows replay and arms a dismiss
 * timer. cleanUp stops all four timers and releases the player.
 */
package com.torroza.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torroza.ads.ActivityHost;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdRenderer;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.SdkLogger;
import com.torroza.report.AdConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;

public class VideoAd extends AdBase implements
		OnCompletionListener,
		OnErrorListener,
		OnPreparedListener,
		OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	private static final String TAG = "VideoAd";

	/**
	 * Last non-zero video size reported by onVideoSizeChanged; prepareVideoPlayback divides by
	 * these, so it runs only after sizeKnown is set.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Each of these flags is set by its own player callback, and each callback checks the other
	 * flag, so playback setup runs when the second of the two arrives.
	 */
	private boolean sizeKnown = false;
	private boolean prepared = false;
	/**
	 * Becomes true on the first completion and stays true; replays then skip impression, quartile
	 * and complete tracking, and surfaceDestroyed skips the close event.
	 */
	private boolean ended = false;
	private String videoUrl = null;

	/**
	 * Index of the next progress event for QuartileTask, from 0 up to 4, reset by
	 * startQuartileTimer; duration is the player's length in milliseconds from onPrepared.
	 */
	int quartile;
	int duration;

	private ActivityHost activity;
	private VastParser parser;

	/**
	 * Created in init on the calling thread; timer tasks post view work here.
	 */
	Handler handler;
	private Timer loadingTimer;
	private Timer hidePanelTimer;
	private Timer dismissTimer;
	private Timer quartileTimer;
	Animation hideAnimation;
	private Animation spinAnimation;

	RelativeLayout rootLayout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout overlayLayout;
	private ImageView spinner;
	private ImageButton replayButton;
	/**
	 * Bottom strip holding the skip and info buttons, hidden by the fade and shown again by taps
	 * and completion.
	 */
	RelativeLayout controlPanel;
	private ImageButton skipButton;
	private ImageButton infoButton;

	/**
	 * Created in createUi and nulled by cleanUp; surfaceCreated treats null as an ad that has
	 * already closed.
	 */
	MediaPlayer mediaPlayer;

	private Drawable infoDisabledDrawable;
	private Drawable infoEnabledDrawable;

	/**
	 * Renderer returned by createRenderer; it exposes rootLayout, which is null until createUi
	 * runs.
	 */
	private final VideoViewProvider viewProvider = new VideoViewProvider(this);

	public VideoAd(AdSdkContext sdkContext, AdConfig adConfig){
		super(sdkContext, adConfig);
	}

	/**
	 * Starts or restarts the player, hides the spinner and re-arms the panel hide timer; called
	 * from prepareVideoPlayback and from replayClicked. It sets the inherited completed flag,
	 * which surfaceDestroyed checks before firing close.
	 */
	private void startPlayback(){
		SdkLogger.logDebug(TAG, "startPlayback");
		restartHidePanelTimer();
		stopSpinner();
		mediaPlayer.start();
		completed = true;
		// impression and quartile tracking only on the first playback, not on replays
		if(!ended){
			fireEvent("Impression");
			recordDisplay();
			startQuartileTimer();
		}
	}

	/**
	 * Schedules one LoadingTimeoutTask after 10 seconds, stopping any earlier one first. It is
	 * stopped only once both prepared and sizeKnown are set, so a player that has not reached both
	 * in time closes the ad.
	 */
	private void startLoadingTimer(){
		SdkLogger.logDebug(TAG, "startLoadingTimer");
		stopLoadingTimer();
		loadingTimer = new Timer();
		loadingTimer.schedule(new LoadingTimeoutTask(this), 10000);
	}

	private void stopLoadingTimer(){
		SdkLogger.logDebug(TAG, "stopLoadingTimer");
		if(loadingTimer != null){
			loadingTimer.cancel();
			loadingTimer = null;
		}
	}

	/**
	 * Closes the ad 5 seconds after completion unless replayClicked or cleanUp cancels it first.
	 */
	private void startDismissTimer(){
		SdkLogger.logDebug(TAG, "startDismissTimer");
		stopDismissTimer();
		dismissTimer = new Timer();
		dismissTimer.schedule(new DismissTask(this), 5000);
	}

	private void stopDismissTimer(){
		SdkLogger.logDebug(TAG, "stopDismissTimer");
		if(dismissTimer != null){
			dismissTimer.cancel();
			dismissTimer = null;
		}
	}

	/**
	 * Polls playback every 250 ms starting at once, from quartile 0; any earlier quartile timer is
	 * cancelled first.
	 */
	private void startQuartileTimer(){
		SdkLogger.logDebug(TAG, "startQuartileTimer");
		stopQuartileTimer();
		quartile = 0;
		quartileTimer = new Timer();
		quartileTimer.scheduleAtFixedRate(new QuartileTask(this), 0, 250);
	}

	/**
	 * Package-visible so QuartileTask can stop polling after the third quartile; Timer.cancel also
	 * discards tasks still queued.
	 */
	final void stopQuartileTimer(){
		if(quartileTimer != null){
			quartileTimer.cancel();
			quartileTimer = null;
		}
	}

	/**
	 * Each tracking URL gets its own thread, so fireEvent returns without waiting for any network
	 * response.
	 */
	private void fireUrl(final String url, final String event){
		new FireUrlThread(this, event, url).start();
	}

	/**
	 * Takes the tracking URLs the parser returns for the event name and requests each one; when
	 * the parser returns null, nothing is sent.
	 */
	final void fireEvent(String event){
		SdkLogger.logInfo(TAG, "fireEvent "+event);
		final List<String> eventList = parser.takeTrackingUrls(event);

		if(eventList != null){
			SdkLogger.logInfo(TAG, "eventList size "+eventList.size());
			for (String eventUrl : eventList) {
				fireUrl(eventUrl, event);
			}
		} else {
			SdkLogger.logInfo(TAG, "eventList is null");
		}
	}

	/**
	 * Builds the player and the view tree: a full-screen surface under a transparent overlay with
	 * the centred spinner and replay images, plus a bottom panel with skip on the left and info on
	 * the right. Sizes come from the shorter screen side. On a 1080x1920 screen that is 1080,
	 * giving 432 px for spinner and replay, 162 px for skip and info, and 108 px panel padding.
	 */
	private void createUi(){
		SdkLogger.logDebug(TAG, "createUi");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		SdkLogger.logDebug(TAG, "screen "+screenWidth+"x"+screenHeight);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		rootLayout = new RelativeLayout(activity);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setPadding(0, 0, 0, 0);
		rootLayout.setBackgroundColor(0x00000000);

		surfaceView = new SurfaceView(activity);
		surfaceView.setLayoutParams(layoutParams);
		rootLayout.addView(surfaceView);

		surfaceHolder = surfaceView.getHolder();
		// This callback is what later triggers surfaceCreated, where the data source is set and
		// preparation begins.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		overlayLayout = new RelativeLayout(activity);
		overlayLayout.setLayoutParams(layoutParams);
		overlayLayout.setPadding(0, 0, 0, 0);
		overlayLayout.setBackgroundColor(0x00000000);
		// Taps on any part of the overlay not taken by a button bring the control panel back.
		overlayLayout.setOnClickListener(new OverlayClickListener(this));

		int size = (int) (Math.min(screenWidth, screenHeight) * 0.40);
		SdkLogger.logDebug(TAG, "spinner size "+size);
		layoutParams = new RelativeLayout.LayoutParams(size, size);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		spinner = new ImageView(activity);
		spinner = new ImageButton(activity);
		// Images are read through the class loader's resources, and each stream is closed right
		// after its drawable is decoded.
		InputStream stream = this.getClass().getResourceAsStream("assets/spinner.png");
		final Drawable spinnerDrawable = new BitmapDrawable(activity.getResources(), stream);
		try {
			stream.close();
		} catch (IOException e) {}
		spinner.setImageDrawable(spinnerDrawable);
		spinner.setLayoutParams(layoutParams);
		spinner.setScaleType(ImageView.ScaleType.CENTER_CROP);
		spinner.setPadding(0, 0, 0, 0);
		spinner.setBackgroundColor(0x00000000);
		overlayLayout.addView(spinner);

		size = (int)(Math.min(screenWidth, screenHeight) * 0.40);
		SdkLogger.logDebug(TAG, "replay size "+size);
		layoutParams = new RelativeLayout.LayoutParams(size, size);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		replayButton = new ImageButton(activity);
		stream = this.getClass().getResourceAsStream("assets/replay.png");
		final Drawable replayDrawable = new BitmapDrawable(activity.getResources(), stream);
		try {
			stream.close();
		} catch (IOException e) {}
		replayButton.setImageDrawable(replayDrawable);
		replayButton.setLayoutParams(layoutParams);
		replayButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		replayButton.setPadding(0, 0, 0, 0);
		replayButton.setBackgroundColor(0x00000000);
		// Replay stays hidden until onCompletion shows it.
		replayButton.setVisibility(View.GONE);
		replayButton.setOnClickListener(new ReplayClickListener(this));
		overlayLayout.addView(replayButton);

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int padding = (int) (0.1 * Math.min(screenWidth, screenHeight));
		SdkLogger.logDebug(TAG, "padding "+padding);
		controlPanel = new RelativeLayout(activity);
		controlPanel.setLayoutParams(layoutParams);
		controlPanel.setPadding(padding, 0, padding, 0);
		controlPanel.setBackgroundColor(0x00000000);
		overlayLayout.addView(controlPanel);

		size = (int)(Math.min(screenWidth, screenHeight) * 0.15);
		SdkLogger.logDebug(TAG, "skip size "+size);
		layoutParams = new RelativeLayout.LayoutParams(size, size);
		skipButton = new ImageButton(activity);
		stream = this.getClass().getResourceAsStream("assets/skip.png");
		final Drawable skipDrawable = new BitmapDrawable(activity.getResources(), stream);
		try {
			stream.close();
		} catch (IOException e) {}
		skipButton.setImageDrawable(skipDrawable);
		skipButton.setLayoutParams(layoutParams);
		skipButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		skipButton.setPadding(0, 0, 0, 0);
		skipButton.setBackgroundColor(0x00000000);
		skipButton.setOnClickListener(new SkipClickListener(this));
		controlPanel.addView(skipButton);

		size = (int)(Math.min(screenWidth, screenHeight) * 0.15);
		SdkLogger.logDebug(TAG, "info size "+size);
		layoutParams = new RelativeLayout.LayoutParams(size, size);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoButton = new ImageButton(activity);
		stream = this.getClass().getResourceAsStream("assets/infoDisabled.png");
		infoDisabledDrawable = new BitmapDrawable(activity.getResources(), stream);
		try {
			stream.close();
		} catch (IOException e) {}
		stream = this.getClass().getResourceAsStream("assets/infoEnabled.png");
		infoEnabledDrawable = new BitmapDrawable(activity.getResources(), stream);
		try {
			stream.close();
		} catch (IOException e) {}
		// Info starts disabled with the dimmed image; onCompletion switches it on only when the
		// click-through URL is longer than 10 characters.
		infoButton.setImageDrawable(infoDisabledDrawable);
		infoButton.setLayoutParams(layoutParams);
		infoButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		infoButton.setPadding(0, 0, 0, 0);
		infoButton.setBackgroundColor(0x00000000);
		infoButton.setEnabled(false);
		infoButton.setOnClickListener(new InfoClickListener(this));
		controlPanel.addView(infoButton);

		// The overlay is added after the surface, so it draws and takes touches above the video.
		rootLayout.addView(overlayLayout);

		activity.setContentView(rootLayout);
		// The animations must exist before startSpinner uses spinAnimation and before the hide
		// timer can fire.
		createAnimations();
		startSpinner();
		startLoadingTimer();
		restartHidePanelTimer();
	}

	private void createAnimations(){
		// One full turn per second around the view's centre, repeating until stopSpinner clears
		// it.
		spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(1000);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setRepeatCount(Animation.INFINITE);

		// Two-second fade from opaque to transparent; its listener sets the panel to GONE at the
		// end.
		hideAnimation = new AlphaAnimation (1.0f, 0.0f);
		hideAnimation.setDuration(2000);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));
	}

	/**
	 * The hide timer is re-armed only during playback, so after completion the panel stays
	 * visible.
	 */
	final void overlayClicked(){
		SdkLogger.logDebug(TAG, "overlayClicked");
		controlPanel.setVisibility(View.VISIBLE);
		if(mediaPlayer.isPlaying()){
			restartHidePanelTimer();
		}
	}

	/**
	 * Cancels the pending auto-dismiss and plays again from the start; because ended is already
	 * true, startPlayback sends no new tracking.
	 */
	final void replayClicked(){
		SdkLogger.logDebug(TAG, "replayClicked");
		stopDismissTimer();
		replayButton.setVisibility(View.GONE);
		startPlayback();
	}

	/**
	 * Reached from the skip button, the loading and dismiss timers, player errors and a recreated
	 * surface. It only finishes the host activity, and teardown happens in surfaceDestroyed. It is
	 * synchronized with cleanUp because DismissTask calls it from a timer thread.
	 */
	final synchronized void skipClicked(){
		SdkLogger.logDebug(TAG, "skipClicked");
		activity.finish();
	}

	/**
	 * Fires click tracking, then cleanUp stops the timers and the player before the browser opens.
	 * sdkContext.onAdClicked runs only when sendDisplayReport returns true, and the activity is
	 * finished last.
	 */
	final void infoClicked(){
		SdkLogger.logDebug(TAG, "infoClicked");
		fireEvent("ClickTracking");
		cleanUp();
		if (sendDisplayReport()){
			sdkContext.onAdClicked();
		}

		AdSdkContext.openBrowser(parser.clickThroughUrl, getAdName());
		activity.finish();
	}

	private void startSpinner(){
		spinner.startAnimation(spinAnimation);
	}

	private void stopSpinner(){
		spinner.clearAnimation();
		// Clearing the animation alone would leave the still image, so the view is also set to
		// GONE.
		spinner.setVisibility(View.GONE);
	}

	/**
	 * Hides the panel 4 seconds after the last call; each call replaces the previous timer, so
	 * taps extend the delay.
	 */
	private void restartHidePanelTimer(){
		SdkLogger.logDebug(TAG, "restartHidePanelTimer");
		stopHidePanelTimer();
		hidePanelTimer = new Timer();
		hidePanelTimer.schedule(new HidePanelTask(this), 4000);
	}

	private void stopHidePanelTimer(){
		if(hidePanelTimer != null){
			hidePanelTimer.cancel();
			hidePanelTimer = null;
		}
	}

	// scales the surface to fit the screen while keeping the video's aspect ratio
	private void prepareVideoPlayback(){
		SdkLogger.logInfo(TAG, "prepareVideoPlayback");
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		double scaleWidth = 1.0 * screenWidth / videoWidth;
		double scaleHeight = 1.0 * screenHeight / videoHeight;
		// For example, a 1280x720 screen and a 640x480 video give scales 2.0 and 1.5; the smaller,
		// 1.5, yields a 960x720 surface centred with bars at the sides.
		double minScale = Math.min(scaleWidth, scaleHeight);
		int surfaceWidth = (int) (videoWidth * minScale);
		int surfaceHeight = (int) (videoHeight * minScale);
		SdkLogger.logDebug(TAG, "screen "+screenWidth+"x"+screenHeight);
		SdkLogger.logDebug(TAG, "video  "+videoWidth+"x"+videoHeight);
		SdkLogger.logDebug(TAG, "widthRatio   "+scaleWidth);
		SdkLogger.logDebug(TAG, "heightRatio   "+scaleHeight);
		SdkLogger.logDebug(TAG, "surface "+surfaceWidth+"x"+surfaceHeight);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(layoutParams);
		surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);

		// A size change during playback only resizes the surface.
		if(!mediaPlayer.isPlaying()){
			startPlayback();
		}
	}

	/**
	 * Parses VAST from the stream and selects a media URL. It returns 1 when the URL has at least
	 * 10 characters, -1 when it is null or shorter (so an 8-character URL gives -1), and -3 when
	 * parsing or selection throws.
	 */
	public int prepare(final InputStream stream) {
		SdkLogger.logDebug(TAG, "prepare");
		int result;

		try {
			parser = new VastParser(stream);
			videoUrl = parser.selectMediaUrl(getAdName());
			SdkLogger.logDebug(TAG, "url: "+videoUrl);
		} catch (Exception e) {
			result = -3;
			SdkLogger.logException(TAG, "prepare caught exception: ", e);
			return result;
		}
		if(videoUrl != null && videoUrl.length() >= 10){
			result = 1;
		} else {
			result = -1;
		}

		return result;
	}

	public int load(String code) {
		return parseCode(code);
	}

	@Override
	public int parseCode(final String code){
		return prepare(new ByteArrayInputStream(code.getBytes()));
	}

	@Override
	public AdRenderer createRenderer(Activity dummy) {
		return viewProvider;
	}

	@Override
	public void init(final ActivityHost init) {
		SdkLogger.logDebug(TAG, "init");
		activity = init;
		try {
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				Log.v(TAG, "Why the hell is this activity null in VideoAd!");
			}

			// Created before createUi because the timers it arms post to this handler.
			handler = new Handler();
			createUi();
		} catch (Exception e){
			Log.v(TAG, "Exception in VideoAd while initing...");
		}
	}

	/**
	 * Stops all four timers and the spinner, then detaches this object's player listeners and
	 * releases the player. A second call finds mediaPlayer null and skips the release.
	 */
	public synchronized void cleanUp(){
		SdkLogger.logInfo(TAG, "cleanUp");
		stopQuartileTimer();
		stopLoadingTimer();
		stopDismissTimer();
		stopHidePanelTimer();
		stopSpinner();

		if(mediaPlayer != null){
			SdkLogger.logInfo(TAG, "cleaning up mediaPlayer");
			if(mediaPlayer.isPlaying()){
				SdkLogger.logInfo(TAG, "stopping mediaPlayer");
				mediaPlayer.stop();
			}

			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnVideoSizeChangedListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Only logs; closing the ad goes through skipClicked.
	 */
	public void dismiss() {
		SdkLogger.logDebug(TAG, "dismiss");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		SdkLogger.logDebug(TAG, "onCompletion");

		stopHidePanelTimer();
		controlPanel.clearAnimation();
		replayButton.setVisibility(View.VISIBLE);

		if(!ended){
			SdkLogger.logDebug(TAG, "clickThroughURL " + parser.clickThroughUrl);
			// The URL must be longer than 10 characters, so one of exactly 10 leaves info
			// disabled.
			if(parser.clickThroughUrl != null && parser.clickThroughUrl.length() > 10){
				infoButton.setImageDrawable(infoEnabledDrawable);
				infoButton.setEnabled(true);
			}

			ended = true;
			fireEvent("complete");
		}

		controlPanel.setVisibility(View.VISIBLE);

		startDismissTimer();
		SdkLogger.logInfo(TAG, "video at end");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		SdkLogger.logError(TAG, "onError: "+what+","+extra);
		skipClicked();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		SdkLogger.logDebug(TAG, "onPrepared");
		prepared = true;
		// The duration in milliseconds is kept for QuartileTask's percentage math.
		duration = mp.getDuration();
		SdkLogger.logInfo(TAG, "video duration "+duration);
		// playback starts once both the player is prepared and the video size is known
		if(sizeKnown){
			stopLoadingTimer();
			prepareVideoPlayback();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int newVideoWidth, int newVideoHeight) {
		SdkLogger.logDebug(TAG, "onVideoSizeChanged "+newVideoWidth+"x"+newVideoHeight);
		if(newVideoWidth != 0 && newVideoHeight != 0){
			if(sizeKnown && newVideoWidth == videoWidth && newVideoHeight == videoHeight){
				SdkLogger.logDebug(TAG, "onVideoSizeChanged already called with same width and height");
			} else {
				sizeKnown = true;
				videoWidth = newVideoWidth;
				videoHeight = newVideoHeight;
				if(prepared){
					stopLoadingTimer();
					prepareVideoPlayback();
				}
			}
		} else {
			SdkLogger.logError(TAG, "invalid video width(" + newVideoWidth + ") or height(" + newVideoHeight + ")");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		SdkLogger.logDebug(TAG, "surfaceChanged "+width+"x"+height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		SdkLogger.logDebug(TAG, "surfaceCreated");
		// The player was released when the earlier surface was destroyed, so the ad is closed.
		if(mediaPlayer == null){
			skipClicked();
			return;
		}
		try {
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			SdkLogger.logException(TAG, "VideoAd caught exception", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		SdkLogger.logDebug(TAG, "surfaceDestroyed");
		cleanUp();
		if(!ended && completed){
			fireEvent("close");
		}
	}
}
