package com.lanberio.events;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the settings in an upload reply, written as name=value lines.
 */
class ParamParser
{
	/**
	 * Null or unreadable text gives null; text without settings gives an empty map.
	 */
	static Map<String,String> parseParams(String text)
	{
		if (text == null)
		{
			return null;
		}

		Properties props = new Properties();

		try
		{
			props.load(new StringReader(text));
		}
		catch (Exception ex)
		{
			return null;
		}

		Map<String,String> params = new HashMap<String,String>();

		for (String name : props.stringPropertyNames())
		{
			params.put(name, props.getProperty(name));
		}

		return params;
	}
}
