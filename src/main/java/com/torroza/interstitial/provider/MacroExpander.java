/*
 * Replaces macros of the form ^{NAME,default} in ad text with location, network, counter or
 * request values, leaving the default text where no value applies.
 */
package com.torroza.interstitial.provider;

import android.location.Location;

import com.torroza.ads.AdSettings;
import com.torroza.ads.LocationInfo;
import com.torroza.attribution.RuleManager;
import com.torroza.ads.core.AdCounter;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.SdkLogger;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroExpander {

    static Pattern mptn;
    
    public static String getVersion() {
        return "1"; 
    }
    
    static String expandMacros(String str, GeoPoint point, HashMap macros) {
        // Taken once per call, so every SD macro in one string gets the same value.
        int sd = AdCounter.next();

        // Group 1 is the upper-case name; group 2 is the default text up to the first closing
        // brace.
        if (mptn == null)
            mptn = Pattern.compile("\\^\\{([A-Z]+?),(.*?)\\}");

        StringBuffer sb = new StringBuffer(str);
        Matcher m = mptn.matcher(sb);
        int start = 0;
        // After each replacement the search restarts at 0 on a fresh matcher, because the buffer
        // changed; replaced text is therefore scanned again.
        while (m.find(start)) {
            String key = m.group(1);
            String val = m.group(2);

            if ("LAT".equals(key)) {
                if (point != null)
                    val = point.latitude + "";
            }
            else if ("LNG".equals(key)) {
                if (point != null)
                    val = point.longitude + ""; 
            }
            else if ("NET".equals(key)) {
                val = AdSdkContext.getNetworkType() + "";
            }
            else if ("SD".equals(key)) {
                // Example: if the counter gives 7 and the maximum tag count is 5, SD becomes 0.
                if (sd > RuleManager.getMaxTagCount())
                    sd = 0;
                
                val = sd + "";
            }
            else if (macros != null) {
                // if not handled here, try macros
                String rid = (String) macros.get("RID");
                // Only RID is looked up in macros; any other unknown name keeps its default, as
                // does RID when macros has no RID entry.
                if ("RID".equals(key) && rid != null)  {
                    val = rid + ""; 
                }
            }
            
            if (val == null)
                val = "";

            sb.replace(m.start(), m.end(), val + "");
            m = mptn.matcher(sb);
        }

        SdkLogger.logInfo("string after macro sub: " + sb);

        return sb.toString();
    }

    public static String expandMacros(String str, HashMap macros) {
        // Without a known location, point stays null and LAT and LNG keep their defaults.
        Location location = null;
        LocationInfo locationInfo = AdSettings.getLocationInfo();
        if (locationInfo != null) {
            location = locationInfo.getLocation();
        }

        GeoPoint point = null;
        if (location != null) {
            point = new GeoPoint(location.getLatitude(), location.getLongitude());
        }

        return expandMacros(str, point, macros);
    }
}
