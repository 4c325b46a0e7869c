/*
 * Deletes cached event files and then their directories: the DEVICE_EVENTS directory first, then
 * one directory per EventCategory. Both steps share a single static flag, so only one cleaning
 * pass runs at a time across all instances. A call that finds a pass already in progress returns
 * at once without deleting anything.
 */
package com.lanberio.events;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheCleaner implements Runnable
{
	private final WeakReference<Context> contextRef;
	private static final AtomicBoolean running = new AtomicBoolean(true);
	
	public CacheCleaner(Context context)
	{
		this.contextRef = new WeakReference<Context>(context);
	}
	
	static void clearDeviceEvents(Context context)
	{
		// Claims the flag atomically; the finally block hands it back even when deletion throws.
		if(running.compareAndSet(true, false))
		{
			try
			{
				File eventDir = new File(context.getCacheDir(), "DEVICE_EVENTS");

				if (eventDir.exists())
				{
					File[] files = eventDir.listFiles();

					for (File f : files)
					{
						try
						{
							if (f.exists())
							{
								f.delete();
							}
						}
						catch (Exception ex)
						{
							DeviceUtils.log(ex.getStackTrace().toString());
						}
					}

					// A directory can only be removed once it is empty, so this runs after its
					// files are deleted.
					if (eventDir.exists())
					{
						eventDir.delete();
					}
				}
			}
			catch (Exception ex)
			{
				DeviceUtils.log(ex.getStackTrace().toString());
			}
			finally
			{
				running.set(true);
			}
		}
	}
	
	void clearEventDirs(Context context)
	{
		if(running.compareAndSet(true, false))
		{
			try
			{
				EventCategory[] types = EventCategory.all();
				
				for (EventCategory type : types)
				{
					File eventDir = new File(context.getCacheDir(), type.name());
					
					if (eventDir.exists())
					{
						File[] files = eventDir.listFiles();
						
						for (File f : files)
						{
							try
							{
								if (f.exists())
								{
									f.delete();
								}
							}
							catch (Exception ex)
							{
								DeviceUtils.log(ex.getStackTrace().toString());
							}
						}
						
						if (eventDir.exists())
						{
							eventDir.delete();
						}
					}
				}
			}
			catch (Exception ex)
			{
				DeviceUtils.log(ex.getStackTrace().toString());
			}
			finally
			{
				running.set(true);
			}
		}
	}
	
	@Override
	public void run()
	{
		// May be null once the Context is collected; the exception this causes is caught and
		// logged inside each clearing method.
		final Context context = contextRef.get();
		
		// Clear out the DEVICE_EVENTS directory
		CacheCleaner.clearDeviceEvents(context);
		
		// Clear out the per-category event directories
		clearEventDirs(context);
	}
}
