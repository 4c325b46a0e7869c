/*
 * Keeps the current RuleSet of ad positions and settings, loading a cached copy from
 * SharedPreferences at start and refreshing it from the server on a timer. Each refresh runs
 * FetchTask on a Timer thread, which calls fetchRules; downloadRules builds the form parameters
 * and asks TrusteManager for a TPID, and TpidListener then starts a thread that calls postRequest.
 * postRequest either stores the new rules and JSON and schedules the next timer, or retries up to
 * three more times before scheduling a shorter wait. All state is static, and start must run first
 * because it sets the context and preferences the fetch path uses.
 */
package com.torroza.attribution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.torroza.ads.AdSettings;
import com.torroza.ads.core.AdIdentity;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.FetchCoordinator;
import com.torroza.ads.core.ReportHelper;
import com.torroza.ads.core.SdkLogger;
import com.torroza.ads.core.TrusteListener;
import com.torroza.ads.core.TrusteManager;
import com.torroza.interstitial.provider.MacroExpander;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.zip.GZIPInputStream;

/**
 *
 * <p>This class manages access to rules.</p>
 *
 */
public class RuleManager {
	/**
	 * Preference file name and keys for the next fetch time in epoch milliseconds and the last
	 * rules JSON that parsed.
	 */
	private static final String RULES_PREFS = "com.torroza.AdMaxRule";
	private static final String RULES_FETCH_TIME = "com.torroza.NextFetchTime";
	private static final String RULES_JSON = "com.torroza.JsonRule";
	private static final String TAG = "RuleMgr";

	/**
	 * Retries allowed after a failed request in one refresh cycle, so up to four POSTs are made
	 * before falling back to the timer.
	 */
	private static final int MAX_RETRIES = 3;

	/**
	 * Replaced by every start call; downloadRules reads it for the Facebook ID, advertising ID and
	 * TPID lookups.
	 */
	private static Context context;
	private static boolean initialized = false;
	private static boolean paused = false;
	/**
	 * Epoch milliseconds when the next fetch is due; read from preferences at start and set to 0
	 * when cached rules belong to another DCN.
	 */
	private static long nextFetchTime;
	private static SharedPreferences preferences;
	/**
	 * Failed POSTs in the current cycle; fetchRules resets it to 0 and handleFailedDownload counts
	 * up.
	 */
	private static int failedAttempts;
	/**
	 * True when a cycle began with no rules loaded, so a success then calls
	 * FetchCoordinator.nudgeAll.
	 */
	private static boolean nudgeAllFetchers;
	private static String jsonRules;
	private static RuleSet rules;
	private static Timer fetchTimer;
	/**
	 * Form body of the current request: rebuilt by downloadRules, extended with the TPID by
	 * TpidListener, then sent by the TPID tasks.
	 */
	static StringBuilder rulesParams;
	static TrusteManager rulesFetcher;
	/**
	 * Created once and re-added to the TrusteManager on every fetch.
	 */
	static TrusteListener tpidListener;

	/**
	 * Falls back to 10 when no rules are loaded.
	 */
	public static int getFetchInterval() {
		return rules != null ? rules.fetchInterval : 10;
	}

	@SuppressLint("SimpleDateFormat")
	private static synchronized int computeNextFetchDelay(boolean alwaysUseFetchInt) {
		int delay;
		SharedPreferences.Editor editor = preferences.edit();
		long curTime = System.currentTimeMillis();

		if (alwaysUseFetchInt)
			delay = rules.getFetchInterval();
		else if (rules != null)
			delay = Math.min(rules.getFetchInterval(), 1000*60*10);
		else
			delay = 1000*60*10;

		// only the stored value is updated, not the in-memory nextFetchTime
		long newFetchTime = curTime + delay;
		editor.putLong(RULES_FETCH_TIME, newFetchTime);
		editor.commit();
		SdkLogger.logDebug(TAG, "saved new nextFetchTime " + newFetchTime
				+ " = " + curTime + " + " + delay
				+ " ("+(new SimpleDateFormat("hh:mm:ss")).format(new Date(newFetchTime))+")");

		return delay;
	}

	/**
	 * <p>
	 * Get the {@link RulePosition position} associated with <code>name</code>.
	 * </p>
	 *
	 * @param name name of position to retrieve.
	 *
	 * @return 	<code>RulePosition</code> associated with <code>name</code> or
	 * 			<code>null</code> if <code>name</code> is null or if there are no rules for
	 * 			this position.
	 */
	public static RulePosition getPosition(String name) {

		SdkLogger.logDebug(TAG, "getPosition " + name);

		// Linear search by name that stops at the first match; a match counts only if it has at
		// least one tag, otherwise the result stays null.
		RulePosition result = null;
		if (rules != null) {
			List<RulePosition> positions = rules.positions;
			int numPositions = positions.size();
			boolean found = false;
			for (int i=0; i < numPositions && !found; i++) {
				RulePosition position = positions.get(i);
				if (position.name.equals(name)) {
					found = true;
					if (position.tags.length > 0) {
						if (SdkLogger.infoEnabled)
							position.logDetails();
						result = position;
					} else {
						SdkLogger.logInfo(TAG, "position " + name + " has no tags");
					}
				}
			}
			if (!found)
				SdkLogger.logInfo(TAG, "position " + name + " not found in rules");
		} else {
			SdkLogger.logDebug(TAG, "no rules found!");
		}

		return result;
	}

	/**
	 * Cancels any pending timer first so only the latest schedule stays pending; the new Timer
	 * runs FetchTask once after delay milliseconds on its own thread.
	 */
	private static synchronized void startFetchTimer(long delay) {
		stopFetchTimer();
		SdkLogger.logDebug(TAG, "startFetchTimer, delay=" + delay);
		fetchTimer = new Timer();
		fetchTimer.schedule(new FetchTask(), delay);
	}

	/**
	 * The context is replaced on each call, but loading and the first timer run only once, guarded
	 * by preferences being null rather than by initialized.
	 */
	public static synchronized void start(Context ctx) {
		SdkLogger.logDebug(TAG, "entering start "+initialized);
		context = ctx;
		
		if (preferences == null) {
			SdkLogger.logDebug(TAG, "no prefs loaded");
			CookieSyncManager.createInstance(ctx);
			ReportHelper.initialize();
			preferences = ctx.getSharedPreferences(RULES_PREFS, Context.MODE_PRIVATE);
			nextFetchTime = preferences.getLong(RULES_FETCH_TIME, 0);

			// get JSON from prefs
			jsonRules = preferences.getString(RULES_JSON, "");
			// Cached rules are used only if they parse and their DCN matches the current settings;
			// a parse error is logged and leaves rules null.
			if (jsonRules.length() > 0) {
				SdkLogger.logDebug(TAG, "got JSON string");
				try {
					RuleSet pendingRules = RuleSet.parse(jsonRules);
					SdkLogger.logDebug(TAG, "parsed JSON");
					if (pendingRules != null) {
						String dcn = pendingRules.getDcn();
						if (dcn.equals(AdSettings.getDcn())) {
							SdkLogger.logDebug(TAG, "rule DCN matches");
							setRules(pendingRules);
						} else {
							SdkLogger.logDebug(TAG, "rule DCN does not match");
							nextFetchTime = 0;
						}
					}
				} catch (Exception e) {
					SdkLogger.logWarning(TAG, "Rule parse exception: "+e.getMessage()+":"+e.toString());
				}
			}

			// start timer to force a fetch
			long delay = computeFetchDelay();
			paused = false;
			startFetchTimer(delay);
		}
		initialized = true;
	}

	static synchronized void setRules(RuleSet rules) {
		RuleManager.rules = rules;
	}

	/**
	 * <p>
	 * Return the cache time for fetched assets.
	 * </p>
	 *
	 * @return the cache time in milliseconds.
	 */
	public static int getCacheDuration() {
		// 180000 ms, three minutes, when no rules are loaded.
		return rules != null ? rules.cacheDuration : 180000;
	}

	/**
	 * Wraps each tag of the position in its own interstitial FetchTask, keeping tag order; returns
	 * null when getPosition finds no usable position.
	 */
	public static List<com.torroza.interstitial.FetchTask> getPositionTags(String position) {
		RulePosition rulePosition = getPosition(position);
		if (rulePosition == null)
			return null;

		AdRequestParams[] tags = rulePosition.tags;
		List<com.torroza.interstitial.FetchTask> adTasks = new ArrayList<com.torroza.interstitial.FetchTask>();
		for (int i = 0; i < tags.length; i++) {
			AdRequestParams tag = tags[i];
			com.torroza.interstitial.FetchTask adTask = new com.torroza.interstitial.FetchTask();
			adTask.adTag = tag;
			adTask.position =  position;
			adTasks.add(adTask);
		}
		return adTasks;
	}

	public static int getMaxTagCount() {
		return rules != null ? rules.getMaxTagCount() : 10;
	}

	/**
	 * Holds the class lock through the network call and any retry wait. Success needs a 200 or 201
	 * response longer than 200 characters that RuleSet.parse accepts; every other outcome,
	 * exceptions included, goes to handleFailedDownload with the same data.
	 */
	static synchronized void postRequest(String data) {
		SdkLogger.logDebug(TAG, "doHttpConnection " + (failedAttempts+1));
		SdkLogger.logDebug(TAG, "params: " + data);
		boolean success = false;
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream in = null;

		try {
			String serverUrl = getRulesUrl();
			URL url = new URL(serverUrl);
			// This setting is static and applies to every HttpURLConnection in the process.
			HttpURLConnection.setFollowRedirects(true);

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded; charset=utf-8");
			conn.setRequestMethod("POST");

			if (AdSdkContext.publisherId != null && AdSdkContext.publisherId.length() > 0)
				conn.setRequestProperty("User-Agent", AdSdkContext.publisherId);

			ReportHelper.logRequest(conn);
			out = conn.getOutputStream();
			out.write(data.toString().getBytes("UTF-8"));

			ReportHelper.logResponse(conn, TAG);
			int responseCode = conn.getResponseCode();

			// start parsing on 200 or 201
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == HttpURLConnection.HTTP_CREATED) {
				SdkLogger.logDebug(TAG, "request succeeded, response code " + responseCode);

				// The body is gunzipped only when the server marks it gzip.
				String enc = conn.getContentEncoding();
				if (enc != null && enc.equalsIgnoreCase("gzip"))
					in = new GZIPInputStream(conn.getInputStream());
				else
					in = conn.getInputStream();

				byte[] buf = new byte[1500];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				StringBuilder response = new StringBuilder();

				int bytesRead;
				// All bytes are collected before decoding, so a UTF-8 character split across two
				// 1500-byte reads is still decoded whole.
				while ((bytesRead = in.read(buf)) != -1)
					bytes.write(buf, 0, bytesRead);
				response.append(bytes.toString("UTF-8"));

				int len = response.length();
				if (len > 200) {
					// got some data, parse and then write to prefs
					String rulesString = response.toString();
					SdkLogger.logDebug(TAG, "got rules (" + rulesString.length() + " chars)");
					logRules(rulesString);

					RuleSet pendingRules = RuleSet.parse(rulesString);
					if (pendingRules != null) {
						SdkLogger.logDebug(TAG, "parse rules succeeded");
						setRules(pendingRules);
						// The raw JSON is stored only after it parses, so start can reload it on
						// the next launch.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(RULES_JSON, rulesString);
						editor.commit();
						success = true;
					} else {
						SdkLogger.logWarning(TAG, "parse rules failed");
					}
				} else {
					SdkLogger.logWarning(TAG, "request failed -- data length too short");
				}
			} else {
				SdkLogger.logWarning(TAG, "request failed, response code " + responseCode);
			}
		} catch (Exception ex) {
			SdkLogger.logWarning(TAG, "request failed, " + ex.toString());
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ex) {}
			}
			if (out != null) {
				try { out.close(); } catch (Exception ex) {}
			}
			if (conn != null) {
				try { conn.disconnect(); } catch (Exception ex) {}
			}
		}

		if (success) {
			handleSuccessfulDownload();
		} else {
			handleFailedDownload(data);
		}
	}

	/**
	 * Counts the failure and either retries after 10 s on a new thread or, on the fourth failure,
	 * schedules the next cycle. Failures 1, 2 and 3 start retry-1, retry-2 and retry-3; failure 4
	 * sets the timer with the capped delay.
	 */
	private static synchronized void handleFailedDownload(final String data) {
		SdkLogger.logDebug(TAG, "handleFailedDownload");

		if (paused) {
			SdkLogger.logDebug(TAG, "is paused, previous attempt failed, bailing");
			return;
		}

		failedAttempts++;
		SdkLogger.logDebug(TAG, "number of failed attempts " + failedAttempts);
		if (failedAttempts == MAX_RETRIES+1) {
			SdkLogger.logDebug(TAG, "giving up");
			int delay = computeNextFetchDelay(false);
			startFetchTimer(delay);
		} else {
			// retry a few times with a sleep between
			SdkLogger.logDebug(TAG, "retrying...");
			try {
				Thread.sleep(1000*10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!paused) {
				// The new thread reuses data without rebuilding parameters, and waits for the
				// class lock until the current postRequest returns.
				Thread retry = new Thread(new RetryFetchTask(data), "retry-"+failedAttempts);
				retry.start();
			} else {
				SdkLogger.logDebug(TAG, "is paused, previous attempt failed, bailing");
			}
		}
	}

	private static void logRules(String rulesString) {
		// Each logged line holds at most 4000 characters; 9500 characters give chunks labelled 1/3
		// and 2/3 and a 1500-character remainder labelled 3/3.
		final int CHUNK_SIZE = 4000;

		int numChars = rulesString.length();
		if (numChars > CHUNK_SIZE) {
			// print in 4000 char chunks
			int numFullChunks = numChars / CHUNK_SIZE;
			int remainder = numChars % CHUNK_SIZE;
			int numChunks = remainder == 0 ? numFullChunks : numFullChunks+1;
			for (int i=0; i < numFullChunks; i++) {
				String chunk = rulesString.substring(CHUNK_SIZE*i, CHUNK_SIZE*(i+1));
				SdkLogger.logVerbose(TAG, "rules (" + (i+1) + "/" + numChunks + "): " + chunk);
			}
			if (remainder > 0) {
				String chunk = rulesString.substring(CHUNK_SIZE*numFullChunks);
				SdkLogger.logVerbose(TAG, "rules ("+numChunks+"/"+numChunks+"): " + chunk);
			}
		} else {
			SdkLogger.logVerbose(TAG, "rules: " + rulesString);
		}
	}

	/**
	 * Milliseconds until the stored due time; an overdue time gives 1000 ms when rules exist or 1
	 * ms when none do.
	 */
	private static long computeFetchDelay() {
		long curTime = System.currentTimeMillis();
		long delay = nextFetchTime - curTime;
		SdkLogger.logDebug(TAG, "curTime="+curTime+", nextFetchTime="+ nextFetchTime+", delay="+delay);
		if (delay < 0) {
			delay = rules != null ? 1000 : 1;
		}

		return delay;
	}

	private static synchronized void stopFetchTimer() {
		SdkLogger.logDebug(TAG, "stopFetchTimer");
		if (fetchTimer != null) {
			fetchTimer.cancel();
			fetchTimer = null;
		}
	}

	private static String getRulesUrl() {
		String urlBase = AdSettings.getBaseUrl();
        return urlBase + "/adRules";
	}

	/**
	 * Called by FetchTask on the timer thread; starts a new cycle by clearing the failure count,
	 * unless paused.
	 */
	static void fetchRules() {
		SdkLogger.logDebug(TAG, "fetchRules");

		if (paused) {
			SdkLogger.logDebug(TAG, "paused, exiting");
			return;
		}

		// Recorded before the download so the success path knows rules were missing when this
		// cycle began.
		nudgeAllFetchers = rules == null;
		SdkLogger.logDebug(TAG, "shouldNudgeAllFetchers " + nudgeAllFetchers);
		failedAttempts = 0;
		downloadRules();
	}

	/**
	 * Builds a fresh parameter string, then only asks for a TPID; the POST starts from
	 * TpidListener once the TPID arrives or is unavailable.
	 */
	private static synchronized void downloadRules() {
		SdkLogger.logDebug(TAG, "downloadRules");
		rulesParams = ReportHelper.newParamBuilder();
		rulesParams.append("&msv=").append(MacroExpander.getVersion());
		String language = Locale.getDefault().getLanguage();
		SdkLogger.logDebug(TAG, "adding param for lang " + language);
		rulesParams.append("&lang=").append(language);

		if (AdSettings.isFacebookEnabled()) {
			// check for Facebook attribution ID and add to params if available
			String attributionId = AttributionIdReader.getAttributionId(context);
			if (!TextUtils.isEmpty(attributionId)) {
				SdkLogger.logDebug(TAG, "adding param for Facebook ID " + attributionId);
				// The %3D is an encoded equals sign, so the decoded value reads fbid= followed by
				// the ID.
				rulesParams.append("&xpvt=").append("fbid").append("%3D").append(attributionId);
			}
		}

        // add mraid version
		rulesParams.append("&mraid=2");

		// add advertising ID
		String id = AdIdentity.getAdId(context);
		if (!TextUtils.isEmpty(id)) {
			boolean trackingLimited = AdIdentity.isTrackingLimited(context);
			rulesParams.append("&d(id24)=").append(id);
			// ifatrk is 0 when ad tracking is limited and 1 otherwise; both ID parameters are
			// omitted when no ID is available.
			rulesParams.append("&ifatrk=").append(trackingLimited ? "0" : "1");
		}

		rulesFetcher = TrusteManager.getInstance(context);
		if (tpidListener == null) {
			tpidListener = new TpidListener();
		}
		rulesFetcher.addListener(tpidListener);
		rulesFetcher.getTpid();
	}

	/**
	 * Schedules the next cycle after the full, uncapped interval, and after the first successful
	 * load wakes every fetcher through FetchCoordinator.
	 */
	private static synchronized void handleSuccessfulDownload() {
		SdkLogger.logDebug(TAG, "handleSuccessfulDownload");
		int delay = computeNextFetchDelay(true);
		if (nudgeAllFetchers) {
			SdkLogger.logDebug(TAG, "nudging all fetchers");
			FetchCoordinator.nudgeAll();
		}
		startFetchTimer(delay);
	}

	
}
