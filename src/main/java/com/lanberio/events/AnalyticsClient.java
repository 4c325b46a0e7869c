/*
 * Entry point that hands out one shared client bound to the first Context it is given, held
 * through a weak reference so the client never keeps that Context alive. The three tracking calls
 * each start a new thread running an EventSendTask. startServices and flushPending each start a
 * cache cleaner together with a flush task. fetchTargetParams returns parameters cached in
 * TargetParamsStore and fetches them again over the network once they are older than the TTL in
 * TrackerSettings. Every method does nothing, or returns null, once the Context has been
 * collected, and logs any exception instead of throwing it.
 */
package com.lanberio.events;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsClient
{
	private final WeakReference<Context> contextRef;
	/**
	 * Created lazily by getInstance; later calls reuse it and ignore the Context they pass.
	 */
	private static AnalyticsClient instance;

	private AnalyticsClient(Context context)
	{
		contextRef = new WeakReference<Context>(context);
	}

	public static AnalyticsClient getInstance(Context context)
	{
		if(instance == null)
			instance = new AnalyticsClient(context);

		return instance;
	}

	/**
	 * Returns null when the Context is gone, tracking is stopped or anything throws; otherwise
	 * returns the stored map, or a new empty map when none is stored.
	 */
	public Map<String,Object> fetchTargetParams(String siteId, Map<String,Object> params)
	{

		Map<String, Object> targetParams = null;
		try
		{
			Context context = contextRef.get();

			if (context != null)
			{
				TrackerSettings settings = TrackerSettings.getInstance(context);

				if (!settings.isStopped())
				{
					TargetParamsStore store = TargetParamsStore.getInstance();
					// Reloads the saved params and timestamp before the age check, so the check
					// uses what was last saved.
					store.loadFromFile(context);

					long now = System.currentTimeMillis();

					// Fetches again once the cache is older than the TTL; e.g. with a 3,600,000 ms
					// TTL and a stored timestamp of 0, the age is the whole current epoch time, so
					// a store that has never been saved always fetches.
					if (now - store.getTimestamp() > settings.getEnhancedTargetParamsTtlMs())
					{
						DeviceUtils deviceUtils = new DeviceUtils(context);
						JSONObject json = new JSONObject();
						json.put("siteid", siteId);

						String response = deviceUtils.sendRequest(settings.getTargetParamsUrl(), json, context, 500, 2000, false);

						// Stays null on a missing or empty response, yet is still stored with the
						// new timestamp, so the next fetch waits a full TTL.
						Map<String, Object> input = null;

						if (response != null && response.length() > 0)
						{
							input = ParamCodec.decodeParams(response);
						}

						store.setParams(input);
						store.setTimestamp(now);
						store.saveToFile(context);
					}
					targetParams = store.getParams();
					if(targetParams == null)
					{
						targetParams = new HashMap<String, Object>();
					}
				}
			}
		}
		catch(Exception ex)
		{
			DeviceUtils.log(ex.getStackTrace().toString());
		}

		return targetParams;
	}

	public void onStart()
	{
	}
	
	public void trackRequest(String target, int banner_num, Map<String,Object> params,String targetId)
	{
		try
		{
			Context context = contextRef.get();
			
			if (context != null)
			{
				// Each tracked event gets its own short-lived thread, and the sending happens
				// inside EventSendTask.
				Thread t = new Thread(new EventSendTask(context, EventType.REQUESTS, params, target, banner_num,targetId));
				t.start();
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log(ex.getStackTrace().toString());
		}
	}

	public void trackClick(String target, int impressionId, Map<String,Object> params,String reqId,String targetId)
	{
		try
		{
			Context context = contextRef.get();
			
			if (context != null)
			{
				Thread t = new Thread(new EventSendTask(context, EventType.CLICKS, params, target, impressionId,targetId));
				t.start();
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log(ex.getStackTrace().toString());
		}
	}

	public void onStop()
	{
	}

	public void trackImpression(String target, int requestId, Map<String,Object> params,String targetId)
	{
		try
		{
			Context context = contextRef.get();
			
			if (context != null)
			{
				Thread t = new Thread(new EventSendTask(context, EventType.IMPRESSIONS, params, target, requestId,targetId));
				t.start();
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log(ex.getStackTrace().toString());
		}
	}

	public void startServices()
	{
		try
		{
			Context context = contextRef.get();
			
			if (context != null)
			{
				// Start cache cleaning thread
				Runnable cacheCleanTask = new CacheCleaner(context);
				Thread t1 = new Thread(cacheCleanTask);
				t1.start();
				
				// startServices starts DeviceEventFlushTask, while flushPending starts
				// EventFlushTask; in both, the cache cleaner thread runs at the same time as the
				// flush.
				Runnable flushDataTask = new DeviceEventFlushTask(context);
				Thread t2 = new Thread(flushDataTask);
				t2.start();
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log("MologiqAnalytics" + ex.getStackTrace().toString());
		}
	}
	
	public void flushPending()
	{
		try
		{
			Context context = contextRef.get();
			
			if (context != null)
			{
				// Start cache cleaning thread
				Runnable cacheCleanTask = new CacheCleaner(context);
				Thread t = new Thread(cacheCleanTask);
				t.start();
				
				// Flush pending ad events
				Runnable flushDataTask = new EventFlushTask(context);
				Thread t2 = new Thread(flushDataTask);
				t2.start();
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log(ex.getStackTrace().toString());
		}
	}
}
