/*
 * Flattens at most the first five scan results into BSSID~W#SSID pairs joined by ~W`; e.g. two
 * results give "b1~W#s1~W`b2~W#s2". A null list yields null, and an empty list yields an empty
 * string.
 */
package com.lanberio.events;

import android.net.wifi.ScanResult;

import java.util.ArrayList;

class WifiScanSerializer
{
	static String serializeScanResults(ArrayList<ScanResult> results)
    {
        String json = null;
        if (results != null)
        {
            String params = "";
            for (int x = 0; x < results.size() && x < 5; x++)
            {
                if (params.length() > 0)
                {
                    params += "~W`";
                }

                params += results.get(x).BSSID;
                params += "~W#";
                params += results.get(x).SSID;
            }
            json = params;
        }
        return json;
    }
}
