/*
 * Per-request state shared by the fetcher, the providers and display: result flags, the handler
 * that results go to, the chosen providers, and the activity and views used to show the ad.
 */
package com.torroza.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.torroza.ads.core.AdBase;
import com.torroza.ads.interstitial.provider.InterstitialProvider;
import com.torroza.report.AdConfig;

public class FetchTask extends AdTask {
    /**
     * The values match literals used elsewhere: 1 on receipt, -2 on timeout, and failure codes
     * within -3..-1.
     */
    public static final int AD_RECEIVED = 1, AD_FAILED = -1, AD_TIMEOUT = -2, AD_ERROR = -3;
    public boolean received;
    public boolean displayed;
    public AdConfig rules;
    public DisplayMode mode;
    public InterstitialProvider provider;
    public com.torroza.interstitial.provider.InterstitialProvider branchProvider;
    public AdBase adController;
    public Activity activity;
    public Handler handler;
    public ViewGroup container;
}
