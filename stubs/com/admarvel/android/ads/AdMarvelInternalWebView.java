// Stand-in for the AdMarvel SDK's ad web view (com.admarvel.android.ads.AdMarvelInternalWebView):
// the members the speech adapter calls. Scripts go to the page through loadUrl("javascript:..");
// audio is not played: the audio calls answer the page's registered callbacks at once. After
// destroy() the view signals shutdown, as the SDK's does when the ad closes.
package com.admarvel.android.ads;

import android.content.Context;
import android.webkit.WebView;

public class AdMarvelInternalWebView extends WebView {
	public String audioStartedCallback;
	public String audioCachedCallback;
	public String audioCompletedCallback;
	public String audioPositionChangeCallback;

	private boolean signalShutdown;

	public AdMarvelInternalWebView(Context context) {
		super(context);
	}

	public boolean isSignalShutdown() {
		return signalShutdown;
	}

	@Override
	public void destroy() {
		signalShutdown = true;
		super.destroy();
	}

	public void injectJavaScript(String script) {
		loadUrl("javascript:" + script);
	}

	public void raiseError(String message, String action) {
		injectJavaScript("mraid.fireErrorEvent(\"" + message + "\",\"" + action + "\");");
	}

	public void cacheAudio(String url) {
		callback(audioCachedCallback, "\"" + url + "\"");
	}

	public void playAudio(String url, boolean autoPlay, boolean controls, boolean loop, boolean useNativeControls,
			String appearance, String behavior, int updateIntervalMs) {
		callback(audioStartedCallback, "\"" + url + "\"");
	}

	public void stopAudio() {
		callback(audioCompletedCallback, "");
	}

	public int getAudioPosition() {
		return 0;
	}

	private void callback(String name, String args) {
		if (name != null && name.length() > 0) {
			injectJavaScript("window." + name + "(" + args + ");");
		}
	}
}
