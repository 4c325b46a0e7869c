/*
 * Stores ad events as one file each in a cache folder named after their EventType, and reads each
 * type back as one upload batch. writeEvent joins key~A#value pairs with ~A`, writes them to a
 * .PROCESSING file and renames it to .data once it is closed. readPendingBatch lists only .data
 * files and joins their contents with ~A%. It also caps how many files one batch takes, so the
 * rest stay on disk for a later flush.
 */
package com.lanberio.events;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

class EventFileStore
{
	/**
	 * Returns null when nothing with content was read; otherwise the batch lists every file it
	 * took, so those files can be deleted after a successful upload.
	 */
	static synchronized UploadBatch readPendingBatch(Context context, EventType type) throws IOException
	{
		File eventDir = new File(context.getCacheDir(), type.name());
		String payload = "";
		UploadBatch batch = new UploadBatch();
		int count = 0;
		
		TrackerSettings settings = TrackerSettings.getInstance(context);
		
		if (eventDir.exists())
		{
			File[] files = eventDir.listFiles(new EventDataFileFilter());
			
			for (File f : files)
			{
				// Caps each batch at the configured number of files; e.g. with a cap of 50 and 120
				// files, 50 are read and 70 stay for the next flush. The loop still visits every
				// listed file.
				if (count < settings.getMaxAdEventsPerFlush())
				{
					File file = new File(context.getCacheDir(),type.name() + "/" + f.getName());
					FileInputStream fis = new FileInputStream(file);
					
					if (payload != null && payload.length() > 0)
					{
						payload += "~A%";
					}
					
					List<ReadBuffer> buffers = new ArrayList<ReadBuffer>();
					int read = 0;
					int sz = 8192;
					int length = 0;
					
					try
					{
					// Same chunked read as in DeviceEventStore: 8192-byte pieces are summed into
					// length and then copied into one array of exactly that size.
					while (read != -1)
					{
						byte[] data = new byte[8192];
						read = fis.read(data, 0, sz);
						
						if (read > 0)
						{
							ReadBuffer rb = new ReadBuffer();
							rb.data = data;
							rb.length = read;
							buffers.add(rb);
	
							length += read;
						}
					}
					
					}
					finally
					{
						fis.close();
					}
					
					if (length > 0)
					{
						byte [] data = new byte[length];
						int index = 0;
						
						for (int i = 0; i < buffers.size(); i++)
						{
							ReadBuffer chunk = buffers.get(i);
							
							for (int x = 0; x < chunk.length; x++)
							{
								if (index < length)
								{
									data[index] = chunk.data[x];
									index++;
								}
								else
								{
									break;
								}
							}
						}
						
						String temp = new String(data);
						payload += temp;
					}
					count ++;
					
					batch.addFile(file);
				}
			}
		}
		
		DeviceUtils.log("AD EVENT: " + type + ", " + count + " flushed");
		
		if (payload.length() == 0)
		{
			batch = null;
		}
		else
		{
			batch.setPayload(payload);
		}
		
		return batch;
	}
	
	/**
	 * Unlike writeDeviceEvent, this adds no timestamp and writes the map as given, in its
	 * iteration order.
	 */
	static void writeEvent(Context context, EventType type, Map<String,String> params) throws IOException
	{
		if (params != null)
		{
			String json = "";
			
			Set<Entry<String,String>> entries = params.entrySet();
			
			for (Entry<String,String> entry : entries)
			{
				String key = entry.getKey();
				String value = entry.getValue();
				
				if (json.length() > 0)
				{
					json += "~A`";
				}
				
				json += key;
				json += "~A#";
				json += value;
			}
			
			byte[] data = json.getBytes();
			
			String txid = UUID.randomUUID().toString();
			String path = type.name() + "/" + txid + ".PROCESSING";
			String dataPath = type.name() + "/" + txid + ".data";
			
			File eventDir = new File(context.getCacheDir(), type.name());
			
			if (!eventDir.exists())
			{
				eventDir.mkdirs();
			}

			File tempFile = new File(context.getCacheDir(), path);
			
			if (!tempFile.exists())
			{
				tempFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(tempFile);
			try
			{
				fos.write(data);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
			
			File dataFile = new File(context.getCacheDir(), dataPath);

			// The rename makes the file visible to readPendingBatch only after it has been fully
			// written and closed.
			tempFile.renameTo(dataFile);
		}
	}
}
