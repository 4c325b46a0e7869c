package com.lanberio.events;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Settings the collector sends back with each upload, kept in memory and saved to storage. The
 * collector's address is the "collector-url" setting; until one is stored it comes from the
 * system property lanberio.collector (default http://127.0.0.1:8080).
 */
class TrackerSettings
{
	static final String COLLECTOR_PROPERTY = "lanberio.collector";
	private static final String FILE_NAME = ".349f3b6d-3c3b-4d89-b88e-6a7a210e8671.trackerstore";

	private static TrackerSettings instance;

	private final Map<String,String> settings = new HashMap<String,String>();

	private TrackerSettings()
	{
	}

	/**
	 * The first call loads the stored settings; later calls share that instance.
	 */
	static synchronized TrackerSettings getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new TrackerSettings();
			Properties props = new Properties();

			try (FileInputStream is = new FileInputStream(new File(DeviceUtils.getStorageDir(context), FILE_NAME)))
			{
				props.load(is);
			}
			catch (Exception ex)
			{

			}

			for (String name : props.stringPropertyNames())
			{
				instance.settings.put(name, props.getProperty(name));
			}
		}

		return instance;
	}

	/**
	 * The collector can stop all tracking by sending stopped=true.
	 */
	synchronized boolean isStopped()
	{
		return "true".equalsIgnoreCase(settings.get("stopped"));
	}

	synchronized long getEnhancedTargetParamsTtlMs()
	{
		return getLong("enhanced-target-params-ttl-ms", 24 * 60 * 60 * 1000L);
	}

	synchronized String getTargetParamsUrl()
	{
		return getCollectorUrl() + "/targetparams";
	}

	synchronized String getAdEventsUrl()
	{
		return getCollectorUrl() + "/adevents";
	}

	synchronized int getMaxAdEventsPerFlush()
	{
		return (int) getLong("max-ad-events-per-flush", 100);
	}

	/**
	 * Values in params replace the current ones; a null map changes nothing.
	 */
	synchronized void updateSettings(Map<String,String> params)
	{
		if (params != null)
		{
			settings.putAll(params);
		}
	}

	synchronized void saveSettings(Context context)
	{
		try
		{
			Properties props = new Properties();
			props.putAll(settings);

			AtomicFileWriter afw = new AtomicFileWriter(new File(DeviceUtils.getStorageDir(context), FILE_NAME));
			FileOutputStream os = afw.open();

			if (os != null)
			{
				props.store(os, "SAVED");
				afw.commit(os);
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log("MoLogiQ settings not saved: " + ex);
		}
	}

	private String getCollectorUrl()
	{
		String url = settings.get("collector-url");

		return url != null ? url : System.getProperty(COLLECTOR_PROPERTY, "http://127.0.0.1:8080");
	}

	private long getLong(String name, long defaultValue)
	{
		try
		{
			return Long.parseLong(settings.get(name));
		}
		catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}
}
