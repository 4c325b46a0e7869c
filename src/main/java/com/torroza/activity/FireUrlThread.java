/*
 * Sends one tracking request on its own thread. It issues a GET to the given URL with a 5 second
 * connect timeout and logs the response code. Failures are logged under the ad's name and never
 * reach the caller, and the connection is disconnected in every case.
 */
package com.torroza.activity;

import com.torroza.ads.core.SdkLogger;
import com.torroza.ads.core.AdSdkContext;

import java.net.HttpURLConnection;
import java.net.URL;

class FireUrlThread extends Thread {
	final VideoAd ad;
	final String event;
	final String url;

	FireUrlThread(VideoAd ad, String event, String url){
		this.ad = ad;
		this.event = event;
		this.url = url;
	}

	@Override
	public void run(){
		HttpURLConnection connection = null;
		try {
			SdkLogger.logDebug("VideoAd", "fireURL event: "+event+", url: "+url);
			URL urlToTrack = new URL(url);
			// This static setting changes redirect handling for every HttpURLConnection in the
			// process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			connection = (HttpURLConnection) urlToTrack.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestProperty("Connection", "close");
			connection.setRequestMethod("GET");
			// The publisher id replaces the default User-Agent only when it is non-null and
			// non-empty.
			if (AdSdkContext.publisherId != null && AdSdkContext.publisherId.length() > 0) {
				connection.setRequestProperty("User-Agent", AdSdkContext.publisherId);
			}

			// Reading the response code is what actually sends the request; the response body is
			// never read.
			final int httpResponse = connection.getResponseCode();
			SdkLogger.logDebug("VideoAd", "fireURL event: "+event+", response: "+httpResponse);
		}
		catch (Exception e) {
			SdkLogger.logWarning(
					ad.getAdName(),
					url+": "+e.getMessage()+":"+e.toString()
					);
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception ignore) {
				}
			}
		}

	}
}
