/*
 * Sends collected ad request, display and click events to the report server in three steps. flush
 * gathers events into a fresh ReportData, turns them into JSON, adds impression groups and
 * schedules a ReportFlushTask. That task calls buildParams, which builds the form body and
 * registers a TPID listener. The listener then runs postReport on a new thread. Every step shares
 * state through static fields, so each new flush replaces the previous reportData, reportJson and
 * reportParams.
 */
package com.torroza.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torroza.ads.core.AdIdentity;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.ReportHelper;
import com.torroza.ads.core.TrusteManager;
import com.torroza.ads.core.TrusteListener;
import com.torroza.ads.core.SdkLogger;
import com.torroza.ads.AdSettings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 *
 * The ReportSender is responsible of sending to the Ad Server through HTTPPost the Request, Display and Click info.
 */
class ReportSender {
    /**
     * Events of the latest flush; postReport reads its list sizes after the upload to update the
     * sent counters.
     */
    static ReportData reportData;
    /**
     * Running totals of events the server accepted, added to only after a 200 or 201 response.
     */
    static int sentRequests;
    static int sentDisplays;
    static int sentClicks;
    static TrusteManager tpidFetcher;
    /**
     * Created once and reused, so every buildParams registers the same listener instance.
     */
    static TrusteListener tpidCallback;
    /**
     * Form body built by buildParams; TpidCallbackImpl may append the TPID before the post reads
     * it.
     */
    static StringBuilder reportParams;
    static String reportJson;

    public static void flush(Context context) {
        SdkLogger.logDebug("ReportSender", "startFlush");

        reportData = new ReportData();
        // reportData is replaced just before this call, so the emptiness check below sees only
        // this flush's events.
        EventCollector.collect();

        boolean noEvents = reportData.requests.size() == 0 && reportData.displays.size() == 0
                && reportData.clicks.size() == 0;
        // With nothing to send, the flush ends as not committed and no timer is scheduled.
        if (noEvents) {
            SdkLogger.logDebug("ReportSender", "nothing to flush");
            AdEventTracker.endFlush(false);
            return;
        }
        try {
            SdkLogger.logDebug("ReportSender", "generating JSON report");
            reportJson = reportData.toJson();
            addImpressionGroups();
            SdkLogger.logDebug("ReportSender", "flushing: " + reportJson);
            if (reportJson != null){
                int delay = 100;
                ReportFlushTask task = new ReportFlushTask(context);
                // The upload starts on a Timer thread after 100 ms, not on the caller's thread.
                // The flushing flag is set only when a task was scheduled.
                new Timer().schedule(task, delay);
                AdEventTracker.setFlushing(true);
            }

        } catch (JSONException e) {
            // On a JSON error nothing is scheduled and the flushing flag is not set.
            SdkLogger.logError("ReportSender", "JSON exception", e);
        }
    }

    /**
     * Posts params as UTF-8 form data to the URL from AdEventTracker, then commits or rolls back
     * the flush according to the response code.
     */
    static void postReport(String params) {
        SdkLogger.logDebug("ReportSender", "doHttpConnection");
        SdkLogger.logDebug("ReportSender", "params: " + params);

        int responseCode = -1;
        String urlString = AdEventTracker.getReportUrl();
        HttpURLConnection connection = null;
        OutputStream os = null;

        try {
            SdkLogger.logDebug("ReportSender", "open URL connection");
            URL url = new URL(urlString);
            // setFollowRedirects is a static setting, so it applies to every HttpURLConnection in
            // the process, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"); //$NON-NLS-1$
            connection.setRequestMethod("POST");

            // Send the publisher id as the user agent when it is set
            if (AdSdkContext.publisherId != null && !AdSdkContext.publisherId.isEmpty())
                connection.setRequestProperty("User-Agent", AdSdkContext.publisherId);
            ReportHelper.prepareConnection(connection);

            os = connection.getOutputStream();
            // The body must be written before getResponseCode, because reading the code is what
            // sends the request.
            os.write(params.toString().getBytes("UTF-8")); //$NON-NLS-1$

            ReportHelper.logConnection(connection, "ReportSender");

            responseCode = connection.getResponseCode();
            SdkLogger.logInfo("ReportSender", "Report upload status = " + responseCode);
        } catch (Exception e) {
            SdkLogger.logInfo("ReportSender", "Report upload exception: " + e.getMessage() + ":"
                    + e.toString());
        } finally {
            try {
                // Only 200 and 201 count as accepted. Any other code, including the -1 left by an
                // exception, rolls the flush back.
                if ((responseCode == 200) || (responseCode == 201)) {
                    SdkLogger.logInfo("ReportSender", "sent this time: reqs:" + reportData.requests.size() + " disp:"
                            + reportData.displays.size() + " clicks:" + reportData.clicks.size());
                    // Example: after a post with 3 requests, 2 displays and 0 clicks, sentRequests
                    // rises by 3, sentDisplays by 2 and sentClicks is unchanged.
                    sentRequests += reportData.requests.size();
                    sentDisplays += reportData.displays.size();
                    sentClicks += reportData.clicks.size();
                    AdEventTracker.endFlush(true);
                } else {
                    SdkLogger.logInfo("ReportSender", "submission failed, rollback");
                    AdEventTracker.endFlush(false);
                }
            } catch (Exception e) {
                SdkLogger.logError("ReportSender", "commit block failed", e);
            } finally {
                // The stream and the connection are closed in separate try blocks, so a failure
                // closing one still lets the other be released.
                try {
                    if (os != null) {
                        os.close();
                        SdkLogger.logDebug("ReportSender", "close out");
                    }
                } catch (Exception e) {
                }

                try {
                    if (connection != null) {
                        connection.disconnect();
                        SdkLogger.logDebug("ReportSender", "disconnect connection");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    static void buildParams(Context context) {
        // The body is built from the base params, the URL-encoded JSON as data and version 2; the
        // advertising id is added only when one is available.
        reportParams = ReportHelper.buildBaseParams();
        reportParams.append("&data=").append(Uri.encode(reportJson));
        reportParams.append("&vr=2");

        String adId = AdIdentity.getAdvertisingId(context);
        if (!TextUtils.isEmpty(adId)) {
            boolean limitAdTracking = AdIdentity.isLimitAdTrackingEnabled(context);
            reportParams.append("&d(id24)=").append(Uri.encode(adId));
            // ifatrk is 1 when tracking is allowed and 0 when limit ad tracking is on.
            reportParams.append("&ifatrk=").append(limitAdTracking ? "0" : "1");
        }

        // The report is posted from the callback once the TPID lookup finishes
        tpidFetcher = TrusteManager.getInstance(context);
        if (tpidCallback == null) {
            tpidCallback = new TpidCallbackImpl();
        }
        // The listener is added before getTpid, so a result delivered during that call still
        // reaches it.
        tpidFetcher.addListener(tpidCallback);
        tpidFetcher.getTpid();
    }


    /**
     * Adds a grp field after each "zone":"..." pair whose zone has an impression group. It edits
     * the JSON text with a regex rather than parsing it.
     */
    private static void addImpressionGroups() {
        SdkLogger.logDebug("ReportSender", "addImpressionGroupsToReport");
        Hashtable<String, String> impressionGroups = AdSettings.getImpressionGroups();

        if (impressionGroups != null && impressionGroups.size() != 0) {
            SdkLogger.logDebug("ReportSender", "adding impression groups...");
            StringBuffer reportBuffer = new StringBuffer(reportJson);

            String pattern = "\"zone\":\"([^\"]+)\"";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(reportBuffer);

            int offset = 0;
            // The search resumes at the end of the last match, and the matcher is rebuilt after
            // each replace because the buffer changed. Example: "zone":"a" matched at 10..20 with
            // group g becomes "zone":"a","grp":"g". The next search starts at 20, inside the
            // inserted text, which holds no zone pair.
            while (m.find(offset)) {
                String zoneDescription = m.group(0);
                String zone = m.group(1);
                int start = m.start();
                offset = m.end();
                String grp = impressionGroups.get(zone);
                if (grp != null) {
                    String newZoneDescription = zoneDescription + ",\"grp\":\"" + grp + "\"";
                    reportBuffer.replace(start, offset, newZoneDescription);
                    m = p.matcher(reportBuffer);
                }
            }
            reportJson = reportBuffer.toString();
        } else {
            SdkLogger.logDebug("ReportSender", "no impression groups found");
        }
    }
}
