package com.cysario.adlib;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One ad placement, read from the "ads-placements" setting: its id, the network that serves it
 * (the banner networks AdView knows are dfp, smaato, psm and vast), the network's publisher and
 * site ids, the placement to roll over to when it gets no ad, its reset group and pause (in ms)
 * for interstitials, and the text of its "no ad" toast. Interstitial pauses are kept in the
 * library's preferences.
 */
public class AdPlacement
{
    private final String id;
    private final String network;
    private final String pubid;
    private final String siteid;
    private final String rolloverId;
    private final String reset;
    private final long pauseDuration;
    private final String noJoyText;
    boolean paused;
    long timestamp;

    AdPlacement(JSONObject json)
    {
        id = json.optString("id");
        network = json.optString("network");
        pubid = json.optString("pubid", null);
        siteid = json.optString("siteid", null);
        rolloverId = json.optString("rollover", null);
        reset = json.optString("reset", null);
        pauseDuration = json.optLong("pause", 0);
        noJoyText = json.optString("nojoy", null);
    }

    public String getID()
    {
        return id;
    }

    String getNetwork()
    {
        return network;
    }

    public String getPubid()
    {
        return pubid;
    }

    public String getSiteid()
    {
        return siteid;
    }

    public String getRolloverId()
    {
        return rolloverId;
    }

    public String getReset()
    {
        return reset;
    }

    public long getPauseDuration()
    {
        return pauseDuration;
    }

    public boolean areStringsDefined()
    {
        return noJoyText != null;
    }

    /**
     * True while the ad view is paused (a landing page is open): ads that arrive are ignored.
     */
    public boolean ispaused()
    {
        return paused;
    }

    /**
     * True while an interstitial of this placement must not show.
     */
    public boolean ispaused_until(Context context)
    {
        return System.currentTimeMillis() < Preferences.get(context).getLong("1l-paused-until-" + id, 0);
    }

    /**
     * The time the last ad was loaded.
     */
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Interstitials of this placement may show from the given time on.
     */
    public void reset(Context context, long time)
    {
        Preferences.get(context).edit().putLong("1l-paused-until-" + id, time).apply();
    }

    public void onInterstitialClosed(Context context, HashMap<String, Object> metrics)
    {
        SendAdUsage.trackEvent(context, this, "close", null, metrics);
    }

    public void showNoJoyToast(Context context)
    {
        Toast.makeText(context, noJoyText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Broadcasts action within the app, with the placement id and the extras as text.
     */
    public void sendBroadcast(Context context, String action, HashMap<String, Object> extras)
    {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("placement", id);
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
            }
        }
        context.sendBroadcast(intent);
    }
}
