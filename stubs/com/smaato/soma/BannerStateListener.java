// Stand-in for the Smaato SOMA SDK (com.smaato.soma.BannerStateListener): a banner's landing page opening and closing.
package com.smaato.soma;

public interface BannerStateListener {
	void onWillOpenLandingPage(BaseView banner);

	void onWillCloseLandingPage(BaseView banner);
}
