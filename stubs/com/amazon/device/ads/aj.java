// Stand-in for the Amazon Mobile Ads SDK's obfuscated load error (com.amazon.device.ads.aj, its AdError).
package com.amazon.device.ads;

public class aj {
	private final String message;

	aj(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
