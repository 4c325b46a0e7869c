/*
 * Reports the platform API level: 3 when the release string contains "1.5", otherwise
 * Build.VERSION.SDK_INT.
 */
package com.lanberio.events;

public class ApiLevel
{
	static int getApiLevel()
	{
		int level = 0;
		
		String sdk = android.os.Build.VERSION.RELEASE;
		
		if (sdk.contains("1.5"))
		{
			level = 3;
		}
		else
		{
			level = SdkVersion.getSdkVersion();
		}
		
		return level;
	}
}
