// Stand-in for the Smaato SOMA SDK (com.smaato.soma.AdSettings): the ids and size of the ads to load.
package com.smaato.soma;

public class AdSettings {
	int publisherId;
	int adspaceId;
	int bannerWidth;
	int bannerHeight;

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(int adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	/** The SDK refuses ids that are not positive. */
	public boolean hasValidIds() {
		return publisherId > 0 && adspaceId > 0;
	}
}
