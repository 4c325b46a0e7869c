/*
 * Fetches interstitial ad markup over HTTP, picks a branch provider for it, and later shows or
 * dismisses the loaded ad. getAd builds the request from the task's AdRequestParams, reads the
 * body and hands it to handleContent, which matches patterns to choose a VAST, MRAID or ORMMA
 * provider and lets it load the ad. The resulting status is stored in the task's priority and
 * reported through sendReceive or sendFail. display then delegates to the provider recorded on the
 * task, while the static showAd and dismiss look tasks up by id in the shared tasks map.
 */
package com.torroza.ads.interstitial.provider;

import android.app.Activity;
import android.content.Context;

import com.torroza.ads.ActivityHost;
import com.torroza.ads.AdSettings;
import com.torroza.activity.VideoAd;
import com.torroza.attribution.AdRequestParams;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.ExpandableAdLayout;
import com.torroza.ads.core.MraidView;
import com.torroza.ads.core.SdkLogger;
import com.torroza.interstitial.DisplayMode;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.provider.MacroExpander;
import com.torroza.interstitial.provider.MraidBranchProvider;
import com.torroza.interstitial.provider.OrmmaBranchProvider;
import com.torroza.interstitial.provider.ResultDispatcher;
import com.torroza.interstitial.provider.VastBranchProvider;
import com.torroza.report.AdEventTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class TorrozaInterstitialProvider extends ResultDispatcher implements
		InterstitialProvider {

	/**
	 * Shared by all instances; showAd and dismiss find tasks here by id, and an unknown id makes
	 * both do nothing.
	 */
	public static HashMap<String, FetchTask> tasks = new HashMap<String, FetchTask>();
	private static Pattern markupPattern = null;
	private static Pattern vastPattern = null;
	/**
	 * Holds the most recently chosen branch provider, the same object stored on
	 * task.branchProvider.
	 */
	com.torroza.interstitial.provider.InterstitialProvider provider;

	/**
	 * Returns the branch provider's loadAd result, or -1 when no provider is chosen; getAd uses
	 * the value directly as the fetch status.
	 */
	protected int handleContent(String content, FetchTask task) {
		int result = -1;
		SdkLogger.logInfo("NexIntProv", "entering handleContent for branching");
		if (vastPattern == null) {
			// DOTALL lets the VAST element span lines, though getAd joins lines without separators
			// anyway.
			vastPattern = Pattern.compile("<VAST(.*?)</VAST>", Pattern.DOTALL);
		}
		if (markupPattern == null) {
			// Case-insensitive, so "<IMG src=" or "<a href=" match; "<a" must be followed by
			// whitespace before href.
			markupPattern = Pattern
					.compile("(?i)<((a|ref)\\s+href|iframe|script|embed|object|link|img|http://)");
		}
		String regex = task.adTag.regex;
		// A non-empty tag regex that matches the content skips branching entirely: result stays -1
		// and branchProvider is left as it was.
		if (regex != null && regex.length() > 0
				&& Pattern.compile(regex).matcher(content).find()) {
			// don't branch
		} else {
			SdkLogger.logInfo("NexIntProv", "networkId " + task.adTag.networkId);
			// VAST is tested first, so a VAST document that also contains markup tags still goes
			// to the VAST provider.
			if (vastPattern.matcher(content).find()) {
				SdkLogger.logInfo("NexIntProv", "VAST branching");
				provider = new VastBranchProvider();
				result = provider.loadAd(task, content);
				task.branchProvider = provider;
			} else if (markupPattern.matcher(content).find()) {
				SdkLogger.logInfo("NexIntProv", "HTML/script branching");
				if (AdBase.isMraid(content)) {
					SdkLogger.logInfo("NexIntProv", "Mraid branching");
					provider = new MraidBranchProvider();
				} else {
					SdkLogger.logInfo("NexIntProv", "Ormma branching");
					provider = new OrmmaBranchProvider();
				}
				result = provider.loadAd(task, content);
				task.branchProvider = provider;
			} else {
				// Priority is marked AD_FAILED here, while the method still returns -1 to its
				// caller.
				task.priority = FetchTask.AD_FAILED;
				SdkLogger.logInfo("NexIntProv",
						"Setting ad status to Task.AD_FAILED");
				SdkLogger.logError("NexIntProv",
						"No branching provider match for markup: " + content);
			}
		}
		return result;
	}

	@Override
	public void cancel() {
	}

	@Override
	public synchronized void getAd(Context context, FetchTask task) {
		if (task == null || task.adTag == null) {
			SdkLogger.logWarning("task or adTag is null, skipping getAd");
			return;
		}
		HttpURLConnection connection = null;
		int status = FetchTask.AD_FAILED;
		// Only the last four digits of startTime are kept, e.g. 1234567 gives 4567.
		String logtag = "NexIntProv " + task.adTag.adName + " "
				+ task.startTime % 10000;
		SdkLogger.logDebug(logtag, "entering getAd");
		// The context must be an Activity; this cast sits outside the try, so a ClassCastException
		// escapes to the caller.
		task.activity = (Activity) context;
		InputStream stream = null;
		long t1 = 0;
		long t2 = 0;
		AdRequestParams adTag = task.adTag;
		// A 32-character hex id substituted for the RID macro in the URL and later passed to
		// adController.report.
		String requestId = UUID.randomUUID().toString().replace("-", "");
		try {
			// Empty or one-character params mean GET; a null postParams throws inside the try and
			// ends as AD_ERROR.
			boolean doPost = adTag.postParams.length() > 1;

			String url = task.adTag.url;
			SdkLogger.logDebug(logtag, "getAd " + url);
			HashMap<String, String> macros = new HashMap<String, String>();
			macros.put("RID", requestId);
			url = MacroExpander.expandMacros(url, macros);

			int readTimeout = 7500; // milliseconds
			int connTimeout = 7500; // milliseconds
			// Short-timeout mode only shortens the connect timeout: network type 0 gives 2000 ms,
			// type 1 gives 4000 ms, and the read timeout stays 7500 ms.
			if (AdSettings.useShortTimeout()) {
				if (AdSdkContext.getNetworkType() == 0) {
					connTimeout = 2000;
				} else if (AdSdkContext.getNetworkType() == 1) {
					connTimeout = 4000;
				} else {
					// Other network types keep the default connect timeout.
					connTimeout = 7500; // milliseconds
				}
			}

			// Start time is taken before connecting, so the duration includes connection setup.
			t1 = AdEventTracker.currentTime();
			URL reqUrl = new URL(url);
			HttpURLConnection.setFollowRedirects(true);
			connection = (HttpURLConnection) reqUrl.openConnection();
			connection.setConnectTimeout(connTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "close");
			if (AdSdkContext.publisherId != null
					&& AdSdkContext.publisherId.length() > 0) {
				connection.setRequestProperty("User-Agent",
						AdSdkContext.publisherId);
			}

			if (doPost) {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=utf-8");
				connection.setDoOutput(true);
				connection.getOutputStream().write(
						adTag.postParams.getBytes("UTF-8"));
				SdkLogger.logDebug(logtag, "postParams: " + adTag.postParams);
			} else {
				connection.setRequestMethod("GET");
			}

			int responseCode = connection.getResponseCode();
			t2 = AdEventTracker.currentTime();
			SdkLogger.logDebug(logtag, "got response " + responseCode);
			// Only 200 and 201 count as success; a 204, for example, becomes AD_ERROR without
			// reading a body.
			if (responseCode != HttpURLConnection.HTTP_OK
					&& responseCode != HttpURLConnection.HTTP_CREATED) {
				status = FetchTask.AD_ERROR;
			} else {
				stream = connection.getInputStream();
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(stream), 4096);
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} catch (IOException exc) {
					// If reading fails partway, the partial body is discarded and the error is passed on.
					exc.printStackTrace();
					throw exc;
				}
				String content = sb.toString();
				status = handleContent(content, task);
			}

		} catch (java.net.SocketTimeoutException e) {
			SdkLogger.logDebug(logtag, "caught " + e);
			status = FetchTask.AD_TIMEOUT;
		} catch (java.net.UnknownHostException e) {
			SdkLogger.logDebug(logtag, "caught " + e);
			status = FetchTask.AD_ERROR;
		} catch (java.net.SocketException e) {
			SdkLogger.logDebug(logtag, "caught " + e);
			status = FetchTask.AD_ERROR;
		} catch (Exception e) {
			SdkLogger.logDebug(logtag, "caught " + e);
			status = FetchTask.AD_ERROR;
		} finally {
			// Close and disconnect errors are swallowed so cleanup never replaces the status
			// already chosen.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
			try {
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
			}
		}
		// Only logs the outcome; any other status value, such as -1, passes through unlogged.
		switch (status) {
		case FetchTask.AD_RECEIVED:
			SdkLogger.logDebug(logtag, "status AD_RECEIVED");
			break;
		case FetchTask.AD_TIMEOUT:
			SdkLogger.logDebug(logtag, "status AD_TIMEOUT");
			break;
		case FetchTask.AD_FAILED:
			SdkLogger.logDebug(logtag, "status AD_FAILED");
			break;
		case FetchTask.AD_ERROR:
			SdkLogger.logDebug(logtag, "status AD_ERROR");
			break;
		}
		// Priority is overwritten with the final status, replacing any value handleContent set.
		task.priority = status;
		if (task.adController != null) {
			task.adController.report(requestId);
		}
		// If the request failed before a response arrived, the duration runs up to the failure.
		if (t2 == 0 && t1 != 0) {
			t2 = AdEventTracker.currentTime();
		}
		// If the failure came before t1 was set, both times are 0 and the duration is 0.
		task.setDuration(t2 - t1);
		// Only AD_RECEIVED counts as success, so a branch provider's loadAd must return it for
		// sendReceive to fire.
		if (status == FetchTask.AD_RECEIVED) {
			sendReceive(task);
		} else {
			sendFail(task);
		}
	}

	@Override
	public void display(FetchTask task) {
		SdkLogger.logInfo("TorrozaInterstialProvider.display()");
		// branchProvider is set only when handleContent chose a provider, so a failed or
		// regex-skipped fetch cannot be displayed.
		if (task.branchProvider != null) {
			task.branchProvider.display(task);
			task.displayed = true;
		} else {
			SdkLogger.logInfo("task.provider is null, can't display");
		}
	}

	/**
	 * Synchronized on the class, a different lock from getAd's instance lock; returns null for an
	 * unknown id.
	 */
	public static synchronized FetchTask showAd(ActivityHost host, String id) {
		FetchTask task = tasks.get(id);
		if (task != null) {
			switch (task.mode) {
			case View:
				host.setContainer(task.container);
				break;
			case Video:
				// Video mode requires host to be an Activity for the renderer cast.
				task.adController.attach(host);
				host.setContentView(task.adController
						.createRenderer((Activity) host).getContentView());
				break;
			default:
				break;
			}
		}
		return task;
	}

	public static synchronized void dismiss(String id) {
		SdkLogger.logDebug("NexIntProv", "dismiss");
		FetchTask task = tasks.get(id);
		if (task != null) {
			if (task.mode == DisplayMode.Video) {
				// Video mode assumes adController is a VideoAd; other controller types throw
				// ClassCastException.
				VideoAd vid = (VideoAd) task.adController;
				vid.dismiss();
			} else if (task.mode == DisplayMode.View && task.container != null) {
				// Containers of any other type are left untouched.
				if (task.container instanceof ExpandableAdLayout) {
					SdkLogger.logInfo("OrmmaView clear view");
					((ExpandableAdLayout) task.container).clear();
				} else if (task.container instanceof MraidView) {
					SdkLogger.logInfo("MraidView clear view");
					((MraidView) task.container).clear();
				}
			}
		}
	}

}
