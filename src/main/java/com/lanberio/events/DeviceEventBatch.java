/*
 * Pairs the joined payload of device event files with the files it came from, so the caller can
 * delete exactly those files after sending. Each delete's result is ignored.
 */
package com.lanberio.events;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeviceEventBatch
{
	private final List<File> files;
	private String payload;
	
	public DeviceEventBatch()
	{
		files = new ArrayList<File>();
	}
	
	public String getPayload()
	{
		return payload;
	}
	
	public void addFile(File file)
	{
		files.add(file);
	}
	
	public void setPayload(String payload)
	{
		this.payload = payload;
	}
	
	public void deleteFiles()
	{
		for (File file : files)
		{
			file.delete();
		}
	}
}
