/*
 * Keeps one shared speech kit adapter that stores connection credentials and passes them to a
 * NuanceSpeechKit. Callers first call an authorize overload to record the app id, key bytes,
 * server and port. They then call initializeSpeechKit, which registers a Speech listener and
 * initializes the kit with those stored values. logEvent later reports the banner and site ids
 * saved there under a fixed network id.
 */
package com.admarvel.android.admarvelspeechkitadapter;

import android.content.Context;

public class AdMarvelSpeechKit {

	public static final int SDK_VERSION = 1;

	public static final int INVALID_AD_ID = -1;

	private static final String adNetworkId = "admarvel";

	private byte [] appKey = null;

	private String server = null;

	private int port = -1;

	private String speechKitAppId = null;

	private NuanceSpeechKit speechKit = new NuanceSpeechKit();

	private String bannerId;

	private String siteId;

	AdMarvelSpeechKit() {

	}

	private static class SingletonHolder {
		/**
		 * Created once, the first time getInstance makes the JVM initialize this holder class.
		 */
		private final static AdMarvelSpeechKit INSTANCE = new AdMarvelSpeechKit();
	}

	public static AdMarvelSpeechKit getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Parses two hex digits per byte, e.g. "0aff" gives {10, -1}; a string of odd length throws at
	 * the last substring.
	 */
	private byte[] hexStringToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length(); i += 2) {
			int high = Integer.parseInt(hexString.substring(i, i + 2), 16);
			bytes[i / 2] = (byte)high;
		}
		return bytes;
	}

	public void authorize(String speechKitAppId, String appKeyHex, String server, int port) {
		this.speechKitAppId = speechKitAppId;
		this.appKey = hexStringToBytes(appKeyHex);
		this.server = server;
		this.port = port;
	}

	public void authorize(String speechKitAppId, byte [] appKeyBytes, String server, int port) {
		this.speechKitAppId = speechKitAppId;
		this.appKey = appKeyBytes;
		this.server = server;
		this.port = port;
	}

	public NuanceSpeechKit getSpeechKit() {
		return speechKit;
	}

	/**
	 * Uses whatever the last authorize call stored, so calling this before any authorize passes
	 * null id and key and port -1.
	 */
	public void initializeSpeechKit(Speech speech, final Context context, String bannerId, String siteId) {
		if(speechKit != null) {
			speechKit.setSpeechKitListener(speech);
			speechKit.initialize(speechKitAppId, this.server, this.port, this.appKey, context);
			this.bannerId = bannerId;
			this.siteId = siteId;
		}
	}

	public void logEvent() {
		if(adNetworkId != null && speechKit != null) {
			speechKit.logEvent(adNetworkId, this.siteId, this.bannerId);
		}
	}
}
