/*
 * Holds the cached target parameters and the time they were fetched in one process-wide instance.
 * Both are persisted as a properties file under DeviceUtils.getStorageDir, with the map encoded as
 * a single string by ParamCodec. AnalyticsClient.fetchTargetParams loads the store and compares
 * the timestamp with a TTL. After fetching again, it sets both fields and saves.
 */
package com.lanberio.events;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class TargetParamsStore
{
	private Map<String,Object> params = new HashMap<String,Object>();
	private long timestamp = 0;

	private static final TargetParamsStore instance = new TargetParamsStore();

	private TargetParamsStore()
	{
	}

	static TargetParamsStore getInstance()
	{
		return instance;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	synchronized void saveToFile(Context context)
	{
		Properties props = new Properties();
		// An encoding of null is stored as an empty string, because Properties cannot hold null
		// values.
		props.setProperty("enhanced-target-params", ParamCodec.encodeParams(params) == null ? "" : ParamCodec.encodeParams(params));
		props.setProperty("enhanced-target-params-timestamp", String.valueOf(timestamp));

		Properties old = new Properties();

		try (FileInputStream in = new FileInputStream(new File(DeviceUtils.getStorageDir(context),".e3883dc0-5bd6-4b93-840a-5d95d788a87e.trackerstore")))
		{
			old.load(in);
		}
		catch (Exception ex)
		{

		}

		// Writes only when the content differs from the file, using AtomicFileWriter.
		if (!old.equals(props))
		{
			try
			{
				AtomicFileWriter afw = new AtomicFileWriter(new File(DeviceUtils.getStorageDir(context),".e3883dc0-5bd6-4b93-840a-5d95d788a87e.trackerstore"));
				FileOutputStream os = afw.open();

				if (os != null)
				{
					props.store(os, "SAVED");
					afw.commit(os);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void setParams(Map<String,Object> params)
	{
		this.params = params;
	}

	public Map<String,Object> getParams()
	{
		return params;
	}

	void loadFromFile(Context context)
	{
		if (context != null)
		{
			Properties props = new Properties();

			try (FileInputStream in = new FileInputStream(new File(DeviceUtils.getStorageDir(context),".e3883dc0-5bd6-4b93-840a-5d95d788a87e.trackerstore")))
			{
				props.load(in);
				// Replaces params entirely with the decoded stored string; the timestamp keeps its
				// current value when its key is absent.
				params = ParamCodec.decodeParams(props.getProperty("enhanced-target-params", null));
				timestamp = Long.valueOf(props.getProperty("enhanced-target-params-timestamp", String.valueOf(timestamp)));
			}
			catch (Exception ex)
			{

			}
		}
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Setting the timestamp to 0 makes the cache's age equal to the current epoch time, so the
	 * next fetchTargetParams call fetches again unless the TTL is larger than that.
	 */
	void reset(Context context)
	{
		try
		{
			params = null;
			timestamp = 0;
			saveToFile(context);
		}
		catch(Exception ex)
		{

		}
	}
}
