// Stand-in for the Smaato SOMA SDK (com.smaato.soma.AdListenerInterface): told of each banner load, failed or not.
package com.smaato.soma;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface banner);
}
