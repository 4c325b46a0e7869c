/*
 * Uploads pending ad events. It reads one batch each of requests, impressions and clicks and posts
 * them together with the stored IP address and wifi state. It then applies the settings map the
 * server returns. Files are deleted only when that map is non-empty, so events from a failed
 * upload stay on disk for the next run. Nothing happens once the Context is collected or tracking
 * is stopped, and any exception ends the run with a log line.
 */
package com.lanberio.events;

import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class EventFlushTask implements Runnable
{
	private final WeakReference<Context> contextRef;
	
	public EventFlushTask(Context context)
	{
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void run()
	{
		try
		{
			// Running on the main thread is only logged; the network call still goes ahead.
			if (Looper.myLooper() == Looper.getMainLooper()) 
			{
				DeviceUtils.log("MoLogiQFlushDataRunnable inside main thread");
			}

			Context context = null;

			if (contextRef != null)
			{
				context = contextRef.get();
			}

			if (context != null)
			{
				TrackerSettings settings = TrackerSettings.getInstance(context);
				
				if(!settings.isStopped())
				{
					DeviceUtils deviceUtils = new DeviceUtils(context);

					String url = settings.getAdEventsUrl();

					UploadBatch requestBatch = EventFileStore.readPendingBatch(context, EventType.REQUESTS);
					UploadBatch impressionBatch = EventFileStore.readPendingBatch(context, EventType.IMPRESSIONS);
					UploadBatch clicksBatch = EventFileStore.readPendingBatch(context, EventType.CLICKS);
					
					String response = null;
					// No request is sent unless at least one event type has pending content.
					if(requestBatch != null || impressionBatch != null || clicksBatch != null)
					{
						NetworkInfoStore info = NetworkInfoStore.getInstance();
						info.loadFromFile(context);

						JSONObject json = new JSONObject();
						json.put("ip", info.getIpAddress());
						json.put("wifi",info.getWifiState());

						if(requestBatch != null)
						{
							json.put("requests", requestBatch.getPayload());
						}
						if(impressionBatch  != null)
						{
							json.put("impressions", impressionBatch.getPayload());
						}
						if(clicksBatch != null)
						{
							json.put("clicks", clicksBatch.getPayload());
						}
						
						response = deviceUtils.sendRequest(url, json, context, 2000, 30 * 1000, false);

						Map<String,String> params = ParamParser.parseParams(response);

						// Settings are updated and saved before the response is checked, whatever
						// params holds.
						settings.updateSettings(params);
						settings.saveSettings(context);

						// A non-empty settings map is taken as proof that the payloads arrived,
						// and only then are the sent files removed.
						if (params != null && params.size() > 0)
						{
							// Settings came back, so delete our files of fully processed data
							if (requestBatch != null)
							{
								requestBatch.deleteFiles();
							}

							if (impressionBatch != null)
							{
								impressionBatch.deleteFiles();
							}

							if (clicksBatch != null)
							{
								clicksBatch.deleteFiles();
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			DeviceUtils.log("EventFlushTask flush failed: " + ex);
			
		}
	}
}
