/*
 * Bridges an ad web view's JavaScript to the shared AdMarvelSpeechKit and to the view's audio
 * player. Page calls such as startRecording or textToSpeech authorize the singleton with the
 * static credentials set by authorizeSpeechkit, initialize it with this object as listener, then
 * drive its NuanceSpeechKit. The kit's listener callbacks come back here and are forwarded as
 * injected "window.<name>(...)" scripts, using names stored by registerSpeechKitEvents. Most
 * methods first read the web view through a weak reference and do nothing when it is gone or
 * signals shutdown.
 */
package com.admarvel.android.admarvelspeechkitadapter;

import android.R;
import android.content.Context;
import android.webkit.URLUtil;

import com.admarvel.android.ads.AdMarvelInternalWebView;
import com.admarvel.android.util.Logging;
import com.admarvel.speechkit.speech.Abstract;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONArray;

public class Speech extends Abstract implements NuanceSpeechKit.Listener {
	/**
	 * Static, so every Speech instance shares these; they stay empty until authorizeSpeechkit
	 * runs, and Integer.parseInt on an empty port throws NumberFormatException.
	 */
	public static String SPEECH_KIT_SERVER = "";
	public static String SPEECH_KIT_PORT = "";
	public static String SPEECH_KIT_APP_ID = "";
	public static String SPEECH_KIT_APPLLICATION_KEY = "";

	/**
	 * JavaScript function names set by registerSpeechKitEvents; a null or empty name means the
	 * matching listener event injects nothing.
	 */
	public String audioLevelChangeCallback = null;
	public String backgroundAudioLevelCallback = null;
	public String recognitionResultCallback = null;
	public String voiceErrorCallback = null;
	public String voiceStateChangeCallback = null;
	public String customVoiceWordsAddedCallback = null;
	public String customVoiceWordsDeletedCallback = null;

	/**
	 * Last value from onAudioLevelUpdate, returned by getAudioLevel.
	 */
	private double currentAudioLevel;
	private String adId;
	private String siteId;

	/**
	 * Weak, so this object does not keep the view or its context alive; each use rechecks for
	 * null.
	 */
	private WeakReference<AdMarvelInternalWebView> adMarvelInternalWebViewReference;
	private WeakReference<Context> contextReference;

	/**
	 * Leaves both weak references null, so initSpeechMembers must run before any method that reads
	 * them.
	 */
	public Speech() {
		

	}
	public Speech(AdMarvelInternalWebView adMarvelInternalWebView,
			String _adId, String _siteId) {

		adMarvelInternalWebViewReference = new WeakReference<AdMarvelInternalWebView>(adMarvelInternalWebView);
		this.contextReference = new WeakReference<Context>(adMarvelInternalWebView.getContext());
		this.adId=_adId;this.siteId=_siteId;
	}

	public void startSampleRecording() {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return;

			if (!adMarvelInternalWebView.isSignalShutdown()) {
				Logging.log("startSampleRecording");

				AdMarvelSpeechKit speechKitAdapter = AdMarvelSpeechKit.getInstance();
				if (speechKitAdapter != null) {
					// Integer.parseInt runs before authorize is entered, so a bad or empty port
					// throws here and skips both authorize and the recording start; the catch
					// below only logs.
					speechKitAdapter.authorize(SPEECH_KIT_APP_ID, SPEECH_KIT_APPLLICATION_KEY, SPEECH_KIT_SERVER, Integer.parseInt(SPEECH_KIT_PORT));
					NuanceSpeechKit speechKit = speechKitAdapter.getSpeechKit();
					speechKitAdapter.initializeSpeechKit(this, this.contextReference.get(), this.adId, this.siteId);
					speechKit.startSampleRecording();
				}
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
	}
	public void textToSpeech(String text, String voice) {
		Logging.log("textToSpeech");

		AdMarvelSpeechKit speechKitAdapter = AdMarvelSpeechKit.getInstance();

		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if (adMarvelInternalWebView==null || adMarvelInternalWebView.isSignalShutdown())
			return;
		if(speechKitAdapter != null) {

			try {
				// A bad port skips authorize entirely, leaving the singleton with its previous
				// credentials, but speech still goes ahead below.
				speechKitAdapter.authorize(SPEECH_KIT_APP_ID, SPEECH_KIT_APPLLICATION_KEY, SPEECH_KIT_SERVER, Integer.parseInt(SPEECH_KIT_PORT));
			} catch (NumberFormatException e) {
			}

			NuanceSpeechKit speechKit = speechKitAdapter.getSpeechKit();
			if(this.contextReference != null)
				speechKitAdapter.initializeSpeechKit(this, this.contextReference.get(), this.adId, this.siteId);
			if(speechKit != null) {
				// Stops any running kit action before speaking.
				speechKit.stopActions();
				speechKit.textToSpeech(text, voice);
			}
		}
	}
	public void startRecording(String languageStr) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();

		if (adMarvelInternalWebView==null|| adMarvelInternalWebView.isSignalShutdown())
			return;

		Logging.log("startRecording");

		AdMarvelSpeechKit speechKitAdapter = AdMarvelSpeechKit.getInstance();

		// Both catches swallow failures silently, including a bad port or a null context
		// reference.
		try {

			speechKitAdapter.authorize(SPEECH_KIT_APP_ID, SPEECH_KIT_APPLLICATION_KEY, SPEECH_KIT_SERVER, Integer.parseInt(SPEECH_KIT_PORT));


			NuanceSpeechKit speechKit = speechKitAdapter.getSpeechKit();
			speechKitAdapter.initializeSpeechKit(this, this.contextReference.get(), this.adId, this.siteId);

			// Initialization comes before stopActions and startRecording, so the kit starts with
			// this object as its listener.
			speechKit.stopActions();
			speechKit.startRecording(languageStr);

		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}


	}
	public void releaseVoice() {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return;

			if (!adMarvelInternalWebView.isSignalShutdown()) {
				Logging.log("releaseVoice");

				AdMarvelSpeechKit speechKitAdapter = AdMarvelSpeechKit.getInstance();
				NuanceSpeechKit speechKit = speechKitAdapter.getSpeechKit();
				// Releases the shared kit without authorizing or initializing first.
				speechKit.release();
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
	}
	public void addCustomVoiceWords(String words) {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return;
			if (!adMarvelInternalWebView.isSignalShutdown()) {
				Logging.log("Adding custom words: '" + words + "'");

				// addOrRemoveCustomWords repeats the null and shutdown checks, so they run twice
				// on this path.
				addOrRemoveCustomWords(true, words);
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
	}
	/**
	 * Shared by addCustomVoiceWords (isAdd true) and deleteCustomVoiceWords (isAdd false); unlike
	 * the other entry points it stops kit actions before initializing.
	 */
	private void addOrRemoveCustomWords(boolean isAdd, String words) {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return;
			if (!adMarvelInternalWebView.isSignalShutdown()) {
				Logging.log("addOrRemoveCustomWords");

				AdMarvelSpeechKit speechKitAdapter = AdMarvelSpeechKit.getInstance();

				speechKitAdapter.authorize(SPEECH_KIT_APP_ID, SPEECH_KIT_APPLLICATION_KEY, SPEECH_KIT_SERVER, Integer.parseInt(SPEECH_KIT_PORT));

				NuanceSpeechKit speechKit = speechKitAdapter.getSpeechKit();
				speechKit.stopActions();
				speechKitAdapter.initializeSpeechKit(this, this.contextReference.get(), this.adId, this.siteId);
				// Comma-separated list, e.g. " red, green ,blue" becomes ["red", "green", "blue"];
				// an empty string yields one empty word, and a null string throws and is logged.
				String[] vocab = words.split(",");
				// trim white space from words
				for (int i = 0; i < vocab.length; i++) {
					vocab[i] = vocab[i].trim();
				}
				speechKit.updateCustomWords(
						isAdd ? NuanceSpeechKit.CustomWordsOp.Add : NuanceSpeechKit.CustomWordsOp.Remove,
						vocab);
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
	}

	public void deleteCustomVoiceWords(String words) {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return;
			if (!adMarvelInternalWebView.isSignalShutdown()) {
				Logging.log("Deleting custom words: '" + words + "'");

				addOrRemoveCustomWords(false, words);
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
	}

	public String getRecognitionResults() {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return null;

			if (adMarvelInternalWebView.isSignalShutdown())
				return null;
			else {
				Logging.log("getRecognitionResults");

				NuanceSpeechKit speechKit = AdMarvelSpeechKit.getInstance().getSpeechKit();
				// No results yet gives "[]" through an empty JSONArray.
				if(speechKit.getResults() == null) {
					JSONArray jsonResults = new JSONArray();
					return jsonResults.toString();
				} else {
					// Builds a JSON-like array by hand, e.g. two results become
					// [{"score":80,"result":"yes"},{"score":60,"result":"no"}], with a comma
					// before each entry after the first.
					StringBuilder sb = new StringBuilder(1024);
					sb.append('[');
					boolean isFirst = true;
					// Asks the singleton for the kit again instead of reusing the local speechKit;
					// both point at the same object.
					for (NuanceSpeechKit.Result p : AdMarvelSpeechKit.getInstance().getSpeechKit().getResults()) {
						if (!isFirst)
							sb.append(',');
						else
							isFirst = false;

						sb.append('{').append("\"score\":")
								.append(p.getResultScore()).append(',')
								.append("\"result\":\"")
								.append(p.getResultString()).append('"').append('}');
					}
					sb.append(']');
					return sb.toString();
				}
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
		return null;
	}

	public String getVoiceState() {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return null;

			if (adMarvelInternalWebView.isSignalShutdown())
				return null;
			else {
				Logging.log("state getting called"+AdMarvelSpeechKit.getInstance().getSpeechKit());
				// Returns the name of the kit's current state, or null when the view is gone, shut
				// down, or the call throws.
				return AdMarvelSpeechKit.getInstance().getSpeechKit().getState().toString();
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
		return null;
	}

	/**
	 * Stores even when the view reference is empty, since the condition is "null or not shut
	 * down"; the values take effect at the next call that authorizes.
	 */
	public void authorizeSpeechkit(String appId, String appKey, String port, String server) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		// Dereferences the weak reference field directly, so it must have been set by the
		// constructor or initSpeechMembers.
		if (adMarvelInternalWebView == null || !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("authorizeSpeechkit");

			SPEECH_KIT_SERVER = server;
			SPEECH_KIT_PORT = port;
			SPEECH_KIT_APP_ID = appId;
			SPEECH_KIT_APPLLICATION_KEY = appKey;
		}
	}

	/**
	 * Returns 0 when the view is gone or shut down, otherwise the level last received by
	 * onAudioLevelUpdate.
	 */
	public double getAudioLevel() {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return 0;

			if (adMarvelInternalWebView.isSignalShutdown())
				return 0;
			else {
				Logging.log("getAudioLevel");
				return this.currentAudioLevel;
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
		return 0;
	}

	public void cacheAudio(String url) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if (adMarvelInternalWebView == null || !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("cacheAudio");


			// Normalizes first, then validates; an invalid result is reported to the page as an
			// error instead of being cached.
			url = noramlizeUrl(url);
			if (!URLUtil.isValidUrl(url)) {
				adMarvelInternalWebViewReference.get().raiseError("Invalid url", "cacheAudio");
			} else {
				adMarvelInternalWebViewReference.get().cacheAudio(url);
			}
		}

	}

	public void playAudio(String url, boolean autoPlay, boolean controls, boolean loop, boolean useNativeControls, String appearance, String behavior, float updateInterval) {

		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if (adMarvelInternalWebView == null || !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("playAudio: url: " + url + " autoPlay: " + autoPlay + " controls: " + controls + " loop: "
					+ loop + " position: " + useNativeControls + " startStyle: " + appearance + " stopStyle: "
					+ behavior + " positionUpdatePeriodMs: " + updateInterval);
			if(url.contains("android.resource")){
				int id = -1;
				String fileName = url.substring(url.lastIndexOf("/")+1,url.lastIndexOf("."));
				try{
					Field f = R.raw.class.getField(fileName);
					id = f.getInt(null);
				}catch(Exception e){
					e.printStackTrace();
				}
				url = "android.resource://" + adMarvelInternalWebViewReference.get().getContext().getPackageName() + "/" + id;
				// The update interval is truncated to int, e.g. 250.7 becomes 250.
				adMarvelInternalWebViewReference.get().playAudio(url, autoPlay, controls, loop, useNativeControls, appearance, behavior, (int) updateInterval);
			}else{
				url = noramlizeUrl(url);
				if (!URLUtil.isValidUrl(url)) {
					adMarvelInternalWebViewReference.get().raiseError("Invalid url", "playAudio");
				} else {
					adMarvelInternalWebViewReference.get().playAudio(url, autoPlay, controls, loop, useNativeControls, appearance, behavior, (int) updateInterval);
				}
			}
		}
	}
	public void stopAudio() {

		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if (adMarvelInternalWebView == null || !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("stopAudio");

			adMarvelInternalWebViewReference.get().stopAudio();
		}

	}

	public int getAudioPosition() {

		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		// Returns 0 only when the view exists and signals shutdown; every other case asks the view
		// for its position.
		if (adMarvelInternalWebView != null && adMarvelInternalWebView.isSignalShutdown())
			return 0;
		else {
			Logging.log("getAudioPosition");
			return adMarvelInternalWebViewReference.get().getAudioPosition();
		}

	}
	public void endRecording() {
		try {
			AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
			if (adMarvelInternalWebView == null)
				return;

			if (!adMarvelInternalWebView.isSignalShutdown()) {
				Logging.log("endRecording");

				NuanceSpeechKit speechKit = AdMarvelSpeechKit.getInstance().getSpeechKit();
				speechKit.endRecording();
			}
		} catch (Exception e) {
			Logging.log("Exception"+e.getMessage());
		}
	}


	/**
	 * Same setup as the three-argument constructor, for instances made with the no-argument one.
	 */
	public void initSpeechMembers(AdMarvelInternalWebView adMarvelInternalWebView,
			String _adId, String _siteId) {
		adMarvelInternalWebViewReference = new WeakReference<AdMarvelInternalWebView>(adMarvelInternalWebView);
		this.contextReference = new WeakReference<Context>(adMarvelInternalWebView.getContext());
		this.adId=_adId;
		this.siteId=_siteId;
	}


	@Override
	public void stopAllListeners() {

	}

	public void registerSpeechKitEvents(String eventname,
			String javascriptCallback) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if (adMarvelInternalWebView == null || !adMarvelInternalWebView.isSignalShutdown()) {
			// Null or empty names and callbacks are ignored, as are unknown event names.
			if(eventname!=null && eventname.length()>0 && javascriptCallback != null && javascriptCallback.length()>0)
			{
				// The first seven events are stored on this object and fired by its listener
				// methods; the four audio events are stored on the web view itself.
				if (eventname.equals("audioLevelChange")) {
					this.audioLevelChangeCallback = javascriptCallback;
				} else if (eventname.equals("backgroundAudioLevel")) {
					this.backgroundAudioLevelCallback = javascriptCallback;
				} else if (eventname.equals("recognitionResult")) {
					this.recognitionResultCallback = javascriptCallback;
				} else if (eventname.equals("voiceError")) {
					this.voiceErrorCallback = javascriptCallback;
				} else if (eventname.equals("voiceStateChange")) {
					this.voiceStateChangeCallback = javascriptCallback;
				} else if (eventname.equals("customVoiceWordsAdded")) {
					this.customVoiceWordsAddedCallback = javascriptCallback;
				} else if (eventname.equals("customVoiceWordsDeleted")) {
					this.customVoiceWordsDeletedCallback = javascriptCallback;
				}else if (eventname.equals("audioStarted")) {
					adMarvelInternalWebView.audioStartedCallback = javascriptCallback;

				} else if (eventname.equals("audioCached")) {
					adMarvelInternalWebView.audioCachedCallback = javascriptCallback;

				} else if (eventname.equals("audioCompleted")) {
					adMarvelInternalWebView.audioCompletedCallback = javascriptCallback;

				} else if (eventname.equals("audioPositionChange")) {
					adMarvelInternalWebView.audioPositionChangeCallback = javascriptCallback;

				}
			}
		}
	}


	@Override
	public void onAudioLevelUpdate(double ampInDb) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		// The null test repeats the early return above; only the shutdown check matters here.
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("fireAudioLevelChange: " + ampInDb);

			// Cached even when no callback is registered, so getAudioLevel still reports it.
			this.currentAudioLevel = ampInDb;
			if(this.audioLevelChangeCallback != null && this.audioLevelChangeCallback.length() > 0) {
				// The level goes in as a literal argument, e.g. callback "onLevel" with -42.5
				// injects "window.onLevel(-42.5);".
				String strMediaurlIntent = "window." + this.audioLevelChangeCallback + "("+ ampInDb +");";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}
		}
	}
	@Override
	public void onAudioSampleUpdate(double intensity) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("onAudioSampleUpate: " + intensity);


			if(this.backgroundAudioLevelCallback != null && this.backgroundAudioLevelCallback.length() > 0) {
				// Same pattern as onAudioLevelUpdate, but the intensity is not cached.
				String strMediaurlIntent = "window." + this.backgroundAudioLevelCallback + "("+ intensity +");";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}
		}
	}

	@Override
	public void onCustomWordsAdded() {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("onCustomWordsAdded");

			if(this.customVoiceWordsAddedCallback != null && this.customVoiceWordsAddedCallback.length() > 0) {
				// Takes no arguments; it only signals that the add finished.
				String strMediaurlIntent = "window." + this.customVoiceWordsAddedCallback + "();";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}
		}
	}

	@Override
	public void onCustomWordsDeleted() {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("onCustomWordsDeleted");

			if(this.customVoiceWordsDeletedCallback != null && this.customVoiceWordsDeletedCallback.length() > 0) {
				// Takes no arguments; it only signals that the delete finished.
				String strMediaurlIntent = "window." + this.customVoiceWordsDeletedCallback + "();";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}        
		}
	}

	@Override
	public void onError() {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {

			if(this.voiceErrorCallback != null && this.voiceErrorCallback.length() > 0) {
				String strMediaurlIntent = "window." + this.voiceErrorCallback + "();";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}            
		}
	}

	@Override
	public void onResults() {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {
			Logging.log("onrecognitionResults: ");

			if(this.recognitionResultCallback != null && this.recognitionResultCallback.length() > 0) {
				// Carries no data; the results are available through getRecognitionResults.
				String strMediaurlIntent = "window." + this.recognitionResultCallback + "();";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}

		}
	}

	@Override
	public void onStateChange(NuanceSpeechKit.State state) {
		AdMarvelInternalWebView adMarvelInternalWebView = adMarvelInternalWebViewReference.get();
		if(adMarvelInternalWebView == null)
			return;
		if (adMarvelInternalWebView != null && !adMarvelInternalWebView.isSignalShutdown()) {
			// The new state is only logged; the injected call has no arguments, and getVoiceState
			// returns the state.
			Logging.log("setStatus = " + state.toString());

			if(this.voiceStateChangeCallback != null && this.voiceStateChangeCallback.length() > 0) {
				String strMediaurlIntent = "window." + this.voiceStateChangeCallback + "();";

				adMarvelInternalWebViewReference.get().injectJavaScript(strMediaurlIntent);

			}            
		}
	}
}
