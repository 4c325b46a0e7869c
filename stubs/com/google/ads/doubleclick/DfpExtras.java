// Stand-in for the old AdMob SDK 6.x (com.google.ads.doubleclick.DfpExtras): custom targeting
// sent with a DoubleClick request.
package com.google.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public class DfpExtras {
	private final Map<String, Object> extras = new HashMap<String, Object>();

	public DfpExtras addExtra(String key, Object value) {
		extras.put(key, value);
		return this;
	}
}
