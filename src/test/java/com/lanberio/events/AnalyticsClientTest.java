/*
 * Robolectric tests for the events client against a local StandInCollector. Each test clears the
 * AnalyticsClient and TrackerSettings singletons and sets the collector URL property before the
 * first getInstance. Tracking calls write one file per event under the cache directory. The shared
 * queued() helper counts these files, and waitFor() polls because the writes happen
 * asynchronously. Flushes upload the files and delete them only when the reply carries settings.
 * Target params are fetched once and refetched only after their stored timestamp expires.
 */
package com.lanberio.events;

import static com.lanberio.events.LanberioExample.queued;
import static com.lanberio.events.LanberioExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest
{
	private StandInCollector collector;
	private Context context;
	private AnalyticsClient client;

	/** The client and its settings are kept per process; each test starts them afresh. */
	private static void resetSingletons() throws Exception
	{
		// Clears the static "instance" field of both classes via reflection, so the next
		// getInstance builds new objects that read the current collector property.
		for (Class<?> c : new Class<?>[] { AnalyticsClient.class, TrackerSettings.class })
		{
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Before
	public void setUp() throws Exception
	{
		resetSingletons();
		collector = new StandInCollector();
		// Must precede AnalyticsClient.getInstance, otherwise the settings would not pick up this
		// collector's URL.
		System.setProperty(TrackerSettings.COLLECTOR_PROPERTY, collector.url());
		context = RuntimeEnvironment.getApplication();
		// Clears stored target params so the first fetch in a test goes to the collector.
		TargetParamsStore.getInstance().reset(context);
		client = AnalyticsClient.getInstance(context);
	}

	@After
	public void tearDown() throws Exception
	{
		collector.stop();
		resetSingletons();
	}

	@Test
	public void trackCallsQueueOneEventFileEach() throws Exception
	{
		client.trackRequest("banner", 3, null, "t");
		client.trackImpression("banner", 4, null, "t");
		client.trackClick("banner", 5, null, "r", "t");
		// Three track calls give three files, one per event; clicks go to the "CLICKS" directory.
		waitFor(() -> queued(context) == 3);

		File[] clicks = new File(context.getCacheDir(), "CLICKS").listFiles();
		assertEquals(1, clicks.length);
		String event = new String(Files.readAllBytes(clicks[0].toPath()));
		// Stored fields use a key~A#value form, so the click's id 5 appears as "id~A#5".
		assertTrue(event, event.contains("id~A#5") && event.contains("target~A#banner"));
	}

	@Test
	public void flushUploadsAndDeletesFilesWhenReplyCarriesSettings() throws Exception
	{
		client.trackRequest("banner", 1, null, "t");
		waitFor(() -> queued(context) == 1);

		// A reply carrying settings makes the flush delete the uploaded file and apply the value,
		// here 7 events per flush.
		collector.settingsReply = "max-ad-events-per-flush=7";
		client.flushPending();
		waitFor(() -> queued(context) == 0);

		assertEquals(0, queued(context));
		assertTrue(collector.received.get(0), collector.received.get(0).startsWith("/adevents {"));
		assertTrue(collector.received.get(0).contains("\"requests\""));
		assertEquals(7, TrackerSettings.getInstance(context).getMaxAdEventsPerFlush());
	}

	@Test
	public void flushKeepsFilesWhenReplyCarriesNoSettings() throws Exception
	{
		client.trackImpression("banner", 1, null, "t");
		waitFor(() -> queued(context) == 1);

		collector.settingsReply = "";
		// Runs the flush task on this thread, so its upload is done on return without waiting; the
		// empty reply leaves the file queued.
		new EventFlushTask(context).run();

		assertEquals(1, collector.received.size());
		assertEquals(1, queued(context));
	}

	@Test
	public void targetParamsAreRefetchedOnlyAfterTheirTtl()
	{
		// The first fetch goes to the collector, whose reply supplies segment=parents; the second
		// is answered from the store.
		Map<String,Object> params = client.fetchTargetParams("site", null);
		assertEquals("parents", params.get("segment"));
		assertEquals(1, collector.received.size());

		client.fetchTargetParams("site", null);
		assertEquals(1, collector.received.size());

		TargetParamsStore store = TargetParamsStore.getInstance();
		// Moving the timestamp 25 hours back expires the params, so the next fetch reaches the
		// collector again.
		store.setTimestamp(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
		store.saveToFile(context);
		client.fetchTargetParams("site", null);
		assertEquals(2, collector.received.size());
	}

	@Test
	public void cacheCleanerDeletesDeviceEvents() throws Exception
	{
		DeviceEventStore.writeDeviceEvent(context, new HashMap<String,String>());
		File dir = new File(context.getCacheDir(), "DEVICE_EVENTS");
		assertEquals(1, dir.listFiles().length);

		// The cleaner removes the DEVICE_EVENTS directory itself, not just its files.
		new CacheCleaner(context).run();

		assertFalse(dir.exists());
	}
}
