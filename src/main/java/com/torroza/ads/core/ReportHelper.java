package com.torroza.ads.core;

import android.os.Build;

import com.torroza.ads.AdSettings;
import com.torroza.interstitial.provider.MacroExpander;
import com.torroza.report.AdEventTracker;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Form parameters and logging shared by the rules request and the report upload.
 */
public class ReportHelper {

    /** Called once when the SDK starts: picks up the log switch file. */
    public static void initialize() {
        SdkLogger.checkLogFile();
    }

    /**
     * The parameters every request starts with: dcn, platform, OS level and SDK (macro)
     * version. Callers append "&name=value" pairs.
     */
    public static StringBuilder newParamBuilder() {
        StringBuilder params = new StringBuilder("dcn=");
        try {
            params.append(URLEncoder.encode(AdSettings.getDcn(), "UTF-8"));
        } catch (Exception e) {
        }
        params.append("&os=android&osv=").append(Build.VERSION.SDK_INT);
        params.append("&sv=").append(MacroExpander.getVersion());
        return params;
    }

    /** The report's parameters: the common ones plus the upload time. */
    public static StringBuilder buildBaseParams() {
        return newParamBuilder().append("&ts=").append(AdEventTracker.now());
    }

    public static void logRequest(HttpURLConnection connection) {
        SdkLogger.logDebug("ReportHelper", connection.getRequestMethod() + " " + connection.getURL());
    }

    /** Reading the response code sends the request, so call this after the body is written. */
    public static void logResponse(HttpURLConnection connection, String tag) {
        try {
            SdkLogger.logDebug(tag, "response " + connection.getResponseCode() + " from " + connection.getURL());
        } catch (Exception e) {
            SdkLogger.logDebug(tag, "no response: " + e);
        }
    }

    public static void prepareConnection(HttpURLConnection connection) {
        logRequest(connection);
    }

    public static void logConnection(HttpURLConnection connection, String tag) {
        logResponse(connection, tag);
    }
}
