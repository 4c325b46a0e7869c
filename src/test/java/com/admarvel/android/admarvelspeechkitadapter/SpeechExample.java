/*
 * Drives the speech bridge under Robolectric as an ad page would, printing each return value and
 * every script the bridge sends to the page. open builds a Speech on a Page, authorizes it and
 * registers one window callback per event. run then calls the bridge methods in sequence. The
 * user's speech and the text-to-speech engine's start-up come from Robolectric shadows: userSays
 * answers the latest recognizer, which run creates through startRecording, and ttsEngineReady
 * answers the TextToSpeech instance that textToSpeech creates. SpeechTest reuses open, userSays
 * and ttsEngineReady.
 */
package com.admarvel.android.admarvelspeechkitadapter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.admarvel.android.ads.AdMarvelInternalWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Example of the AdMarvel speech bridge (mvn test -Dtest=SpeechExample): plays the ad page's part,
 * calling Speech's bridge methods, and prints what comes back, both the return values and the
 * scripts injected into the page through the web view stand-in. The user's speech is played by
 * Robolectric's SpeechRecognizer shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechExample {
	/** The ad's web view; keeps and prints the scripts the bridge sends to the page. */
	static class Page extends AdMarvelInternalWebView {
		/**
		 * Scripts are kept in the order they arrive, so tests can check that a script is present
		 * or look at the last few; with print false nothing is written to the console.
		 */
		final List<String> scripts = new ArrayList<String>();
		final boolean print;

		Page(Context context, boolean print) {
			super(context);
			this.print = print;
		}

		@Override
		public void injectJavaScript(String script) {
			scripts.add(script);
			if (print) {
				System.out.println("  page <- " + script);
			}
			// The script still goes on to the parent web view after it is recorded.
			super.injectJavaScript(script);
		}
	}

	static Speech open(Page page) {
		Speech speech = new Speech(page, "ad-1", "site-1");
		speech.authorizeSpeechkit("app-1", "0aff", "443", "127.0.0.1");
		// Each event gets the callback name "on" + event, so the bridge's answers show up as
		// scripts such as window.onvoiceError(); for voiceError.
		for (String event : new String[] { "voiceStateChange", "recognitionResult", "audioLevelChange",
				"customVoiceWordsAdded", "voiceError", "audioCached", "audioStarted", "audioCompleted" }) {
			speech.registerSpeechKitEvents(event, "on" + event);
		}
		return speech;
	}

	static void userSays(String... texts) {
		Bundle results = new Bundle();
		// The first text is paired with score 0.9 and the second with 0.4; SpeechTest sees them as
		// 0.8999999761581421 and 0.4000000059604645 once the floats are widened to double.
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(texts)));
		results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] { 0.9f, 0.4f });
		// The results go to the most recently created recognizer, so a recognizer must already
		// exist when this is called.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
	}

	/** Plays the speech engine finishing its start-up. */
	static void ttsEngineReady() {
		// Calls the init listener with SUCCESS, as the engine does when it has started; run reads
		// the spoken text only after this call.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	@Test
	public void run() {
		Page page = new Page(RuntimeEnvironment.getApplication(), true);
		Speech speech = open(page);

		System.out.println("addCustomVoiceWords(\"diaper, bottle\")");
		speech.addCustomVoiceWords("diaper, bottle");
		System.out.println("startRecording(\"en_US\")");
		speech.startRecording("en_US");
		System.out.println("  getVoiceState() = " + speech.getVoiceState());
		// Feeds an RMS value of 6.5 to the recognizer's listener, so getAudioLevel has a level to
		// return.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnRmsChanged(6.5f);
		System.out.println("  getAudioLevel() = " + speech.getAudioLevel());
		System.out.println("endRecording()");
		speech.endRecording();
		System.out.println("  getVoiceState() = " + speech.getVoiceState());
		userSays("time to feed the baby", "time to feed the bay");
		System.out.println("  getRecognitionResults() = " + speech.getRecognitionResults());
		System.out.println("  getVoiceState() = " + speech.getVoiceState());
		System.out.println("textToSpeech(\"Feeding logged\", \"en_US\")");
		speech.textToSpeech("Feeding logged", "en_US");
		System.out.println("  getVoiceState() = " + speech.getVoiceState());
		ttsEngineReady();
		System.out.println("  spoken: " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// Runs the work posted to the main looper; SpeechTest expects the state to be IDLE only
		// after this step.
		ShadowLooper.idleMainLooper();
		System.out.println("  getVoiceState() = " + speech.getVoiceState());
		System.out.println("cacheAudio(\"//127.0.0.1/chime.mp3\")");
		speech.cacheAudio("//127.0.0.1/chime.mp3");
		System.out.println("playAudio(\"not a url\", ...)");
		// Passes a text that is not a url, so the run prints how the bridge answers it.
		speech.playAudio("not a url", true, false, false, false, "", "", 250f);
		System.out.println("playAudio(\"http://127.0.0.1/chime.mp3\", ...)");
		speech.playAudio("http://127.0.0.1/chime.mp3", true, false, false, false, "", "", 250f);
		System.out.println("  getAudioPosition() = " + speech.getAudioPosition());
		System.out.println("stopAudio()");
		speech.stopAudio();
		System.out.println("releaseVoice()");
		// The voice is released last, and the state is printed once more afterwards.
		speech.releaseVoice();
		System.out.println("  getVoiceState() = " + speech.getVoiceState());
	}
}
