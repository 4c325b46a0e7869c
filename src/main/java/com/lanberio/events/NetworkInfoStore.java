/*
 * Keeps the device's last known IP address and wifi state in one process-wide instance. It
 * persists them as a properties file under DeviceUtils.getStorageDir. saveToFile writes through
 * AtomicFileWriter only when the file's current contents differ. loadFromFile lays the values on
 * disk over the in-memory ones. EventFlushTask loads this store before each upload to fill the ip
 * and wifi fields.
 */
package com.lanberio.events;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class NetworkInfoStore
{
	private String ipAddress = null;
	private int wifiState = 0;

	private static final NetworkInfoStore instance = new NetworkInfoStore();

	private NetworkInfoStore()
	{
	}

	static NetworkInfoStore getInstance()
	{
		return instance;
	}

	public void setWifiState(int wifiState)
	{
		this.wifiState = wifiState;
	}

	synchronized void saveToFile(Context context)
	{
		Properties props = new Properties();
		props.setProperty("ip-address", ipAddress);
		props.setProperty("wifi", String.valueOf(wifiState));
		
		Properties old = new Properties();

		try (FileInputStream in = new FileInputStream(new File(DeviceUtils.getStorageDir(context),".13a5fef7-518e-4a61-b856-5ae5a8701da0.trackerstore")))
		{
			old.load(in);
		}
		catch (Exception ex)
		{

		}

		// Skips the write when nothing changed; a missing or unreadable file loads as empty, so it
		// always differs.
		if (!old.equals(props))
		{
			try
			{
				AtomicFileWriter afw = new AtomicFileWriter(new File(DeviceUtils.getStorageDir(context),".13a5fef7-518e-4a61-b856-5ae5a8701da0.trackerstore"));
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

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	void loadFromFile(Context context)
	{
		if (context != null)
		{
			Properties props = new Properties();

			try (FileInputStream in = new FileInputStream(new File(DeviceUtils.getStorageDir(context),".13a5fef7-518e-4a61-b856-5ae5a8701da0.trackerstore")))
			{
				props.load(in);
				// Keys missing from the file keep the current values as defaults; e.g. a file
				// holding only wifi=1 leaves ipAddress unchanged. A non-numeric wifi value throws
				// after ipAddress has already been set, and that exception is swallowed.
				ipAddress = props.getProperty("ip-address", ipAddress);
				wifiState = Integer.valueOf(props.getProperty("wifi",String.valueOf(wifiState)));
			}
			catch (Exception ex)
			{

			}
		}
	}

	public int getWifiState()
	{
		return wifiState;
	}
}
