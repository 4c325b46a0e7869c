// Stand-in for the Amazon Mobile Ads SDK's obfuscated registration (com.amazon.device.ads.bf, its
// AdRegistration): a(String) sets the app key, b(boolean) logging, a(boolean) test mode.
package com.amazon.device.ads;

public class bf {
	static String appKey;
	static boolean logging;
	static boolean testing;

	public static void a(String key) {
		appKey = key;
	}

	public static void b(boolean enabled) {
		logging = enabled;
	}

	public static void a(boolean enabled) {
		testing = enabled;
	}
}
