/*
 * Stores device events as one file each under the cache directory's DEVICE_EVENTS folder and reads
 * them back as one batch. writeDeviceEvent serialises a map to key~D#value pairs joined by ~D`. It
 * writes them to a .PROCESSING file and then renames that file to .data. The reader lists only
 * .data files, so it never sees a half-written event. readDeviceEvents joins every .data file,
 * separated by ~D%, into a DeviceEventBatch that also keeps the files for later deletion.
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

class DeviceEventStore
{
	/**
	 * Synchronized on the class, so concurrent callers read one after another. Returns null when
	 * no file had any content.
	 */
	static synchronized DeviceEventBatch readDeviceEvents(Context context) throws IOException
	{
		File eventDir = new File(context.getCacheDir(), "DEVICE_EVENTS");
		String payload = "";
		int count = 0;
		DeviceEventBatch batch = new DeviceEventBatch();
		
		if (eventDir.exists())
		{
			File[] files = eventDir.listFiles(new DeviceEventDataFileFilter());
			
			for (File f : files)
			{
				File file = new File(context.getCacheDir(),"DEVICE_EVENTS" + "/" + f.getName());
				FileInputStream fis = new FileInputStream(file);
				
				// Files are joined with ~D%; e.g. the contents "a~D#1" and "b~D#2" give
				// "a~D#1~D%b~D#2".
				if (payload.length() > 0)
				{
					payload += "~D%";
				}
				
				List<DeviceReadBuffer> buffers = new ArrayList<DeviceReadBuffer>();
				int read = 0;
				int sz = 8192;
				int length = 0;
				
				try
				{
				// Reads 8192-byte chunks until end of stream and keeps each chunk with its byte
				// count. It then copies all chunks into one array of exactly the total size.
				while (read != -1)
				{
					byte[] data = new byte[8192];
					read = fis.read(data, 0, sz);
					
					if (read > 0)
					{
						DeviceReadBuffer rb = new DeviceReadBuffer();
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
						DeviceReadBuffer chunk = buffers.get(i);
						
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
					
					// Decodes with the platform default charset, the same one getBytes uses in the
					// writer.
					String temp = new String(data);
					payload += temp;
				}
				count ++;
				
				// Every listed file is added, even an empty one, so it is deleted together with
				// the batch.
				batch.addFile(file);
			}
		}
		
		DeviceUtils.log("DEVICE EVENT: " + count + " flushed");
		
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
	
	static void writeDeviceEvent(Context context, Map<String,String> params) throws IOException
	{
		if (params != null)
		{
			// Puts the timestamp into the caller's own map, so that map is changed when the method
			// returns.
			params.put("timestamp", String.valueOf(System.currentTimeMillis()));
			String json = "";
			
			Set<Entry<String,String>> entries = params.entrySet();
			
			for (Entry<String,String> entry : entries)
			{
				String key = entry.getKey();
				String value = entry.getValue();
				
				if (json.length() > 0)
				{
					json += "~D`";
				}
				
				json += key;
				json += "~D#";
				json += value;
			}
			
			byte[] data = json.getBytes();
			
			String txid = UUID.randomUUID().toString();
			String path = "DEVICE_EVENTS" + "/" + txid + ".PROCESSING";
			String dataPath = "DEVICE_EVENTS" + "/" + txid + ".data";
			
			File eventDir = new File(context.getCacheDir(), "DEVICE_EVENTS");
			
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

			// The rename makes the file visible to readers only after it has been fully written
			// and closed.
			tempFile.renameTo(dataFile);
		}
	}
}
