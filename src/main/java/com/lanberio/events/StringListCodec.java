/*
 * Converts between a list of strings and one string joined by ~P`; a null input gives null in both
 * directions.
 */
package com.lanberio.events;

import java.util.ArrayList;
import java.util.List;

class StringListCodec
{
	static List<String> split(String source)
	{
		List<String> items = null;
		if(source != null)
		{
			final String DELIM = "~P`";
			// String.split drops trailing empty pieces, so "a~P`" splits to [a], while "" gives a
			// list holding one empty string.
			String [] parts = source.split(DELIM);
			for(String part:parts)
			{
				if(items == null)
				{
					items = new ArrayList<String>();
				}
				items.add(part);
			}
		}

		return items;
	}

	static String join(List<String> items)
	{
		String result = null;
		if(items != null)
		{
			result = "";
			boolean first = true;
			for(String item:items)
			{
				if(!first)
				{
					result += "~P`";
				}
				first = false;
				result += item;
			}
		}

		return result;
	}
}
