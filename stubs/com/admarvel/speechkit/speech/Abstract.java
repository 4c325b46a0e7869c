// Stand-in for the AdMarvel SDK's base of its speech bridges (com.admarvel.speechkit.speech.Abstract).
package com.admarvel.speechkit.speech;

public abstract class Abstract {
	public abstract void stopAllListeners();

	/**
	 * Trims the URL and gives a scheme-relative one ("//host/..") the scheme http.
	 */
	protected String noramlizeUrl(String url) {
		if (url == null) {
			return null;
		}
		url = url.trim();
		return url.startsWith("//") ? "http:" + url : url;
	}
}
