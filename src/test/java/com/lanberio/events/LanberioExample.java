/*
 * Runs the events package end to end in one Robolectric test and prints each stage. The static
 * helpers queued() and waitFor() are also imported by AnalyticsClientTest. Tracking writes files
 * asynchronously, so each stage waits on a condition before it prints.
 */
package com.lanberio.events;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of com.lanberio.events (mvn test -Dtest=LanberioExample): fetches target params, records
 * a request, an impression and a click through AnalyticsClient, and flushes them to the stand-in
 * collector on 127.0.0.1, first with a reply without settings (the queued files stay), then with
 * settings (they go).
 */
@RunWith(RobolectricTestRunner.class)
public class LanberioExample
{
	@Test
	public void run() throws Exception
	{
		StandInCollector collector = new StandInCollector();
		System.setProperty(TrackerSettings.COLLECTOR_PROPERTY, collector.url());
		Context context = RuntimeEnvironment.getApplication();
		AnalyticsClient client = AnalyticsClient.getInstance(context);

		System.out.println("target params: " + client.fetchTargetParams("site-42", null));

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("screen", "nursing");
		client.trackRequest("banner", 1, params, "target-7");
		client.trackImpression("banner", 1, params, "target-7");
		client.trackClick("banner", 1, params, "request-1", "target-7");
		waitFor(() -> queued(context) == 3);
		System.out.println("queued: " + queued(context) + " files");

		collector.settingsReply = "";
		client.flushPending();
		// Two requests mean the target-param fetch plus this flush; the extra 200 ms lets the
		// client handle the reply before the count is printed.
		waitFor(() -> collector.received.size() == 2);
		Thread.sleep(200);
		System.out.println("reply without settings, queued: " + queued(context) + " files");

		// This reply carries a setting, so this flush deletes the uploaded files.
		collector.settingsReply = "max-ad-events-per-flush=50";
		client.flushPending();
		waitFor(() -> queued(context) == 0);
		System.out.println("reply with settings, queued: " + queued(context) + " files");
		for (String request : collector.received)
		{
			System.out.println("collector got: " + request);
		}
		collector.stop();
	}

	/**
	 * Sums data files over one cache subdirectory per EventType name, e.g. CLICKS; listFiles
	 * returns null for a missing directory, which counts as 0.
	 */
	static int queued(Context context)
	{
		int count = 0;
		for (EventType type : EventType.values())
		{
			File[] files = new File(context.getCacheDir(), type.name()).listFiles(new EventDataFileFilter());
			count += files == null ? 0 : files.length;
		}
		return count;
	}

	/**
	 * Polls up to 500 times at 20 ms (about 10 s) and returns silently on timeout, leaving the
	 * caller's assertions to fail.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
	{
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
		}
	}
}
