// Stand-in for the Amazon Mobile Ads SDK's obfuscated ad size (com.amazon.device.ads.bn, its
// AdSize); b is 320x50.
package com.amazon.device.ads;

public class bn {
	public static final bn b = new bn();

	private bn() {
	}
}
