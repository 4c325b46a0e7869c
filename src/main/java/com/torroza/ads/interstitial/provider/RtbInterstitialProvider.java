/*
 * Unwraps a real-time-bidding JSON reply. The markup under "ad" goes to the parent's branching
 * logic, after "ad_pru" and "ad_buyer" are copied into the task's userAgent and requestUrl.
 */
package com.torroza.ads.interstitial.provider;

import com.torroza.ads.core.SdkLogger;
import com.torroza.interstitial.FetchTask;

import org.json.JSONObject;

public class RtbInterstitialProvider extends TorrozaInterstitialProvider {

	@Override
	protected int handleContent(String content, FetchTask task) {
		// Stays -1 for an empty body or any parse failure, including a missing key.
		int result = -1;
		try {
			SdkLogger.logInfo("RTBInterstitialProvider", "got content from RTB");
			if (content.length() == 0) {
				SdkLogger.logInfo("RTBInterstitialProvider", "RTB json is empty");
			} else {
				JSONObject json = new JSONObject(content);
				String ad = json.getString("ad");
				task.userAgent = json.getString("ad_pru");
				task.requestUrl = json.getString("ad_buyer");

				result = super.handleContent(ad, task);
			}
		} catch (Exception e) {
			SdkLogger.logError("RTBInterstitialProvider", "error parsing RTB json", e);
		}

		return result;
	}
}
