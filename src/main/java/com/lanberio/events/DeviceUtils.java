/*
 * Posts JSON to the collector and reads the whole reply as text, holding the caller's context for
 * the package header; it also gives the package its debug log and storage directory.
 */
package com.lanberio.events;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

class DeviceUtils
{
	private final Context context;

	DeviceUtils(Context context)
	{
		this.context = context;
	}

	/**
	 * POSTs json to url and returns the reply body, or null when the request fails or the reply
	 * is not 2xx. gzip sends the body compressed.
	 */
	String sendRequest(String url, JSONObject json, Context context, int connectTimeoutMs, int readTimeoutMs, boolean gzip)
	{
		// Declared outside the try so the finally block can disconnect whatever was opened.
		HttpURLConnection conn = null;

		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeoutMs);
			conn.setReadTimeout(readTimeoutMs);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setRequestProperty("X-Package", this.context.getPackageName());

			if (gzip)
			{
				conn.setRequestProperty("Content-Encoding", "gzip");
			}

			// With gzip the close below also writes the gzip trailer, so the body is complete
			// before the response is read.
			OutputStream os = gzip ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream();
			os.write(json.toString().getBytes("UTF-8"));
			os.close();

			// Reading the code sends the request and waits for the reply.
			int code = conn.getResponseCode();

			// A 204 still counts as success and returns an empty string; a 301 or 500 gives null.
			if (code < 200 || code > 299)
			{
				log("MoLogiQ " + url + " answered " + code);
				return null;
			}

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;

			while ((read = is.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}

			is.close();

			// The reply is decoded as UTF-8 whatever charset it declares.
			return body.toString("UTF-8");
		}
		catch (Exception ex)
		{
			// Timeouts, bad URLs and I/O errors all end up here as null, the same as a non-2xx
			// reply.
			log("MoLogiQ request to " + url + " failed: " + ex);
			return null;
		}
		finally
		{
			if (conn != null)
			{
				// Runs on every path, including both early null returns.
				conn.disconnect();
			}
		}
	}

	static void log(String message)
	{
		Log.d("MoLogiQ", message);
	}

	/**
	 * The directory of the tracker's stored properties files.
	 */
	static File getStorageDir(Context context)
	{
		return context.getFilesDir();
	}
}
