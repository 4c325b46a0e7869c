/*
 * Returns the running platform's API level from Build.VERSION.SDK_INT.
 */
package com.lanberio.events;

class SdkVersion
{
	static int getSdkVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
}
