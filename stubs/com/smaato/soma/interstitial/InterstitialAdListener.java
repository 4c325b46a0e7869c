// Stand-in for the Smaato SOMA SDK (com.smaato.soma.interstitial.InterstitialAdListener).
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
	void onReadyToShow();

	void onWillShow();

	void onFailedToLoadAd();

	void onWillOpenLandingPage();

	void onWillClose();
}
