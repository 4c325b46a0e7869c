/*
 * Runs off the caller's thread and returns quietly when the context is gone or tracking is
 * stopped. Otherwise it saves the current ip and wifi values, queues one event carrying the API
 * level, reads back every queued device event and posts them with the network values to the
 * collector's /adevents address.
 */
package com.lanberio.events;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Records the device's network state (the ip and wifi values every upload carries) and one device
 * event, then uploads the queued device events. Their files are deleted only when the reply
 * yields settings.
 */
class DeviceEventFlushTask implements Runnable
{
	/**
	 * Held weakly so a pending task does not keep the context alive.
	 */
	private final WeakReference<Context> contextRef;

	DeviceEventFlushTask(Context context)
	{
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void run()
	{
		try
		{
			Context context = contextRef.get();

			if (context == null)
			{
				return;
			}

			TrackerSettings settings = TrackerSettings.getInstance(context);

			if (settings.isStopped())
			{
				return;
			}

			NetworkInfoStore info = NetworkInfoStore.getInstance();
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Without a WifiManager the upload still carries both keys, as an empty ip and
			// WIFI_STATE_UNKNOWN.
			info.setIpAddress(wifi == null ? "" : Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress()));
			info.setWifiState(wifi == null ? WifiManager.WIFI_STATE_UNKNOWN : wifi.getWifiState());
			info.saveToFile(context);

			Map<String,String> event = new HashMap<String,String>();
			event.put("api", String.valueOf(ApiLevel.getApiLevel()));
			DeviceEventStore.writeDeviceEvent(context, event);

			DeviceEventBatch batch = DeviceEventStore.readDeviceEvents(context);

			if (batch != null)
			{
				JSONObject json = new JSONObject();
				json.put("ip", info.getIpAddress());
				json.put("wifi", info.getWifiState());
				json.put("devices", batch.getPayload());

				// Waits 2000 ms to connect and 30000 ms to read, and sends the body uncompressed.
				String response = new DeviceUtils(context).sendRequest(settings.getAdEventsUrl(), json, context, 2000, 30 * 1000, false);
				Map<String,String> params = ParamParser.parseParams(response);

				// A failed request yields null params, which leave the settings unchanged, but
				// they are still saved.
				settings.updateSettings(params);
				settings.saveSettings(context);

				// An empty or failed reply keeps the files, so the same events go out again on the
				// next run.
				if (params != null && params.size() > 0)
				{
					batch.deleteFiles();
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception, including one from building the JSON, ends the run here and keeps the
			// queued files.
			DeviceUtils.log("MoLogiQ device events not flushed: " + ex);
		}
	}
}
