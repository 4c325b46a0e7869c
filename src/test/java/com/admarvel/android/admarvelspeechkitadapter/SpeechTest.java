/*
 * Checks how the speech bridge answers an ad page: its voice states, the extras of the recognizer
 * intent, the recognition results and the scripts sent to the page. setUp gives each test a new
 * non-printing Page and a Speech set up by SpeechExample.open. The tests then drive the recognizer
 * and the text-to-speech engine through Robolectric shadows.
 */
package com.admarvel.android.admarvelspeechkitadapter;

import static com.admarvel.android.admarvelspeechkitadapter.SpeechExample.open;
import static com.admarvel.android.admarvelspeechkitadapter.SpeechExample.ttsEngineReady;
import static com.admarvel.android.admarvelspeechkitadapter.SpeechExample.userSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.RecognizerIntent;

import com.admarvel.android.admarvelspeechkitadapter.SpeechExample.Page;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
	private Page page;
	private Speech speech;

	@Before
	public void setUp() {
		page = new Page(RuntimeEnvironment.getApplication(), false);
		speech = open(page);
	}

	@Test
	public void startRecordingListensInTheGivenLanguageWithTheCustomWords() {
		// The padding and the missing space after the comma are deliberate: the expected list
		// ["diaper", "bottle"] shows that the words are split at commas and trimmed.
		speech.addCustomVoiceWords(" diaper,bottle ");
		speech.startRecording("en_US");

		assertEquals("LISTENING", speech.getVoiceState());
		Intent intent = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
		// The locale "en_US" reaches the recognizer as the language tag "en-US".
		assertEquals("en-US", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		assertEquals(Arrays.asList("diaper", "bottle"), intent.getStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS));
		assertTrue(page.scripts.contains("window.oncustomVoiceWordsAdded();"));
		assertTrue(page.scripts.contains("window.onvoiceStateChange();"));
	}

	@Test
	public void recognitionGoesListeningProcessingIdleAndGivesTheResults() {
		speech.startRecording("en_US");
		speech.endRecording();
		assertEquals("PROCESSING", speech.getVoiceState());

		userSays("feed", "fed");

		assertEquals("IDLE", speech.getVoiceState());
		// The scores 0.9f and 0.4f appear widened to double, which is why the decimals are long;
		// the results keep the order in which userSays passed the texts.
		assertEquals("[{\"score\":0.8999999761581421,\"result\":\"feed\"},{\"score\":0.4000000059604645,\"result\":\"fed\"}]",
				speech.getRecognitionResults());
		assertTrue(page.scripts.contains("window.onrecognitionResult();"));
	}

	@Test
	public void recognizerErrorReturnsToIdleAndTellsThePage() {
		speech.startRecording("en_US");
		// Raises an error on the recognizer while it is listening.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(7);

		assertEquals("IDLE", speech.getVoiceState());
		assertTrue(page.scripts.contains("window.onvoiceError();"));
	}

	@Test
	public void textToSpeechSpeaksOnceTheEngineIsReadyThenReturnsToIdle() {
		speech.textToSpeech("Feeding logged", "en_US");
		assertEquals("SPEAKING", speech.getVoiceState());

		ttsEngineReady();
		// Speaking starts only once the engine reports it is ready, and the state returns to IDLE
		// only after the posted main-looper work has run.
		ShadowLooper.idleMainLooper();

		assertEquals("Feeding logged", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals("IDLE", speech.getVoiceState());
	}

	@Test
	public void audioCallsAnswerThroughTheRegisteredCallbacksOrRaiseAnError() {
		speech.playAudio("http://127.0.0.1/chime.mp3", true, false, false, false, "", "", 250f);
		speech.cacheAudio("not a url");

		// Only the last two scripts are compared, so any earlier scripts do not matter; the order
		// shows that playAudio's answer comes before cacheAudio's error event.
		assertEquals(Arrays.asList("window.onaudioStarted(\"http://127.0.0.1/chime.mp3\");",
				"mraid.fireErrorEvent(\"Invalid url\",\"cacheAudio\");"), page.scripts.subList(page.scripts.size() - 2, page.scripts.size()));
	}

	@Test
	public void aShutDownPageGetsNoAnswers() {
		// Once the page is destroyed, the recording call gets no answer and both getters return
		// null.
		page.destroy();
		speech.startRecording("en_US");

		assertNull(speech.getVoiceState());
		assertNull(speech.getRecognitionResults());
	}
}
