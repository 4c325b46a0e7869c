package com.admarvel.android.admarvelspeechkitadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The speech kit behind AdMarvelSpeechKit: recognition through Android's SpeechRecognizer,
 * speech through TextToSpeech. The Nuance credentials given to initialize are kept for logEvent;
 * Android's services need none. Custom words are passed to the recognizer as biasing strings.
 * Calls from other threads are carried out on the main thread, where the recognizer lives.
 */
public class NuanceSpeechKit implements RecognitionListener {

	public interface Listener {
		void onAudioLevelUpdate(double ampInDb);
		void onAudioSampleUpdate(double intensity);
		void onCustomWordsAdded();
		void onCustomWordsDeleted();
		void onError();
		void onResults();
		void onStateChange(State state);
	}

	public enum State { IDLE, LISTENING, PROCESSING, SPEAKING }

	public enum CustomWordsOp { Add, Remove }

	public static class Result {
		private final String text;
		private final double score;

		Result(String text, double score) {
			this.text = text;
			this.score = score;
		}

		public String getResultString() {
			return text;
		}

		public double getResultScore() {
			return score;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<String> customWords = new LinkedHashSet<String>();
	private Listener listener;
	private Context context;
	private SpeechRecognizer recognizer;
	private TextToSpeech tts;
	private boolean ttsReady;
	private String pendingText;
	private String pendingVoice;
	private State state = State.IDLE;
	private List<Result> results;
	private boolean sampling;
	private String appId;
	private String server;
	private int port;

	public void setSpeechKitListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the credentials; a new context replaces the recognizer and speech engine made for the
	 * old one.
	 */
	public void initialize(String appId, String server, int port, byte[] appKey, Context context) {
		this.appId = appId;
		this.server = server;
		this.port = port;
		Context appContext = context.getApplicationContext();
		if (this.context != appContext) {
			release();
			this.context = appContext;
		}
	}

	public void logEvent(String adNetworkId, String siteId, String bannerId) {
		Log.i("NuanceSpeechKit", "speech used: network=" + adNetworkId + " site=" + siteId + " banner=" + bannerId
				+ " app=" + appId + " server=" + server + ":" + port);
	}

	public void startRecording(final String language) {
		listen(language, false);
	}

	/**
	 * Listens for the audio level only: levels go to onAudioSampleUpdate.
	 */
	public void startSampleRecording() {
		listen(null, true);
	}

	private void listen(final String language, final boolean sample) {
		onMain(new Runnable() {
			public void run() {
				if (recognizer == null) {
					recognizer = SpeechRecognizer.createSpeechRecognizer(context);
					recognizer.setRecognitionListener(NuanceSpeechKit.this);
				}
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
				if (language != null && language.length() > 0) {
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.replace('_', '-'));
				}
				if (!customWords.isEmpty()) {
					intent.putStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS, new ArrayList<String>(customWords));
				}
				sampling = sample;
				results = null;
				setState(State.LISTENING);
				recognizer.startListening(intent);
			}
		});
	}

	public void endRecording() {
		onMain(new Runnable() {
			public void run() {
				if (recognizer != null && state == State.LISTENING) {
					recognizer.stopListening();
					setState(State.PROCESSING);
				}
			}
		});
	}

	public void stopActions() {
		onMain(new Runnable() {
			public void run() {
				if (recognizer != null) {
					recognizer.cancel();
				}
				if (tts != null) {
					tts.stop();
				}
				pendingText = null;
				setState(State.IDLE);
			}
		});
	}

	/**
	 * voice is a language tag such as "en-US" or "en_US"; empty keeps the engine's language.
	 */
	public void textToSpeech(final String text, final String voice) {
		onMain(new Runnable() {
			public void run() {
				if (tts == null) {
					ttsReady = false;
					pendingVoice = null;
					tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
						public void onInit(int status) {
							ttsReady = status == TextToSpeech.SUCCESS;
							if (ttsReady && pendingVoice != null) {
								tts.setLanguage(Locale.forLanguageTag(pendingVoice.replace('_', '-')));
							}
							if (ttsReady && pendingText != null) {
								speak(pendingText);
							} else if (!ttsReady) {
								mainHandler.post(new Runnable() {
									public void run() {
										if (tts != null) {
											tts.shutdown();
											tts = null;
										}
										pendingText = null;
										fail();
									}
								});
							}
						}
					});
					tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
						public void onStart(String utteranceId) {
						}

						public void onDone(String utteranceId) {
							onMain(new Runnable() {
								public void run() {
									if (state == State.SPEAKING) {
										setState(State.IDLE);
									}
								}
							});
						}

						public void onError(String utteranceId) {
							onMain(new Runnable() {
								public void run() {
									fail();
								}
							});
						}
					});
				}
				if (voice != null && voice.length() > 0) {
					if (ttsReady) {
						tts.setLanguage(Locale.forLanguageTag(voice.replace('_', '-')));
					} else {
						pendingVoice = voice;
					}
				}
				setState(State.SPEAKING);
				if (ttsReady) {
					speak(text);
				} else {
					pendingText = text;
				}
			}
		});
	}

	private void speak(String text) {
		pendingText = null;
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
	}

	public void release() {
		onMain(new Runnable() {
			public void run() {
				if (recognizer != null) {
					recognizer.destroy();
					recognizer = null;
				}
				if (tts != null) {
					tts.shutdown();
					tts = null;
				}
				pendingText = null;
				setState(State.IDLE);
			}
		});
	}

	public void updateCustomWords(CustomWordsOp op, String[] words) {
		for (String word : words) {
			if (word.length() > 0) {
				if (op == CustomWordsOp.Add) {
					customWords.add(word);
				} else {
					customWords.remove(word);
				}
			}
		}
		if (listener != null) {
			if (op == CustomWordsOp.Add) {
				listener.onCustomWordsAdded();
			} else {
				listener.onCustomWordsDeleted();
			}
		}
	}

	/**
	 * The last recognition's results, best first; null until one has finished.
	 */
	public Iterable<Result> getResults() {
		return results;
	}

	public State getState() {
		return state;
	}

	private void setState(State newState) {
		if (state != newState) {
			state = newState;
			if (listener != null) {
				listener.onStateChange(newState);
			}
		}
	}

	private void fail() {
		setState(State.IDLE);
		if (listener != null) {
			listener.onError();
		}
	}

	private void onMain(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		if (listener != null) {
			if (sampling) {
				listener.onAudioSampleUpdate(rmsdB);
			} else {
				listener.onAudioLevelUpdate(rmsdB);
			}
		}
	}

	@Override
	public void onEndOfSpeech() {
		setState(State.PROCESSING);
	}

	@Override
	public void onError(int error) {
		results = null;
		fail();
	}

	@Override
	public void onResults(Bundle bundle) {
		List<Result> list = new ArrayList<Result>();
		ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		float[] scores = bundle.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
		if (texts != null) {
			for (int i = 0; i < texts.size(); i++) {
				list.add(new Result(texts.get(i), scores != null && i < scores.length ? scores[i] : 0));
			}
		}
		results = list;
		setState(State.IDLE);
		if (listener != null) {
			listener.onResults();
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
