package com.lanberio.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Target params as text: name~P#value entries joined by StringListCodec's ~P` delimiter.
 */
class ParamCodec
{
	/**
	 * Null gives null. Entries without ~P# are skipped.
	 */
	static Map<String,Object> decodeParams(String text)
	{
		List<String> entries = StringListCodec.split(text);

		if (entries == null)
		{
			return null;
		}

		Map<String,Object> params = new HashMap<String,Object>();

		for (String entry : entries)
		{
			int at = entry.indexOf("~P#");

			if (at > 0)
			{
				params.put(entry.substring(0, at), entry.substring(at + 3));
			}
		}

		return params;
	}

	/**
	 * Null gives null; values are written with toString.
	 */
	static String encodeParams(Map<String,Object> params)
	{
		if (params == null)
		{
			return null;
		}

		List<String> entries = new ArrayList<String>();

		for (Map.Entry<String,Object> entry : params.entrySet())
		{
			entries.add(entry.getKey() + "~P#" + entry.getValue());
		}

		return StringListCodec.join(entries);
	}
}
