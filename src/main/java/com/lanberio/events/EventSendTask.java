/*
 * Builds a flat map of strings from the caller's params plus the target, id, target id and the
 * time of queuing, and hands it to EventFileStore under the event's type; nothing is queued while
 * tracking is stopped.
 */
package com.lanberio.events;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Queues one event as a file of its type; EventFlushTask uploads it later.
 */
class EventSendTask implements Runnable
{
	private final Context context;
	private final EventType type;
	private final Map<String,Object> params;
	private final String target;
	private final int id;
	private final String targetId;

	EventSendTask(Context context, EventType type, Map<String,Object> params, String target, int id, String targetId)
	{
		this.context = context;
		this.type = type;
		this.params = params;
		this.target = target;
		this.id = id;
		this.targetId = targetId;
	}

	@Override
	public void run()
	{
		try
		{
			if (TrackerSettings.getInstance(context).isStopped())
			{
				return;
			}

			Map<String,String> event = new HashMap<String,String>();

			if (params != null)
			{
				for (Map.Entry<String,Object> entry : params.entrySet())
				{
					// Values are turned into text with String.valueOf, so a null value is stored
					// as "null".
					event.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}

			// Put after the caller's params, so these four keys win over params of the same name.
			event.put("target", target);
			event.put("id", String.valueOf(id));
			event.put("targetid", targetId);
			event.put("timestamp", String.valueOf(System.currentTimeMillis()));

			EventFileStore.writeEvent(context, type, event);
		}
		catch (Exception ex)
		{
			// On failure the event is logged and dropped, not retried.
			DeviceUtils.log("MoLogiQ event not queued: " + ex);
		}
	}
}
