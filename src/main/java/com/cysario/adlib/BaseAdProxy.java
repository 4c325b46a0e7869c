package com.cysario.adlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad network behind a placement. The banner constructor gets the AdView it reports to
 * (resumeAdView when an ad is in, requestAd(false) to roll over, requestFailed); the
 * interstitial constructor gets the activity that will show the ad.
 */
public abstract class BaseAdProxy
{
    protected final AdPlacement mAdPlacement;
    protected final AdView mAdViewParent;
    protected boolean mInterstitialRequested;
    protected SoftReference<Activity> activityRef;
    private final Context mContext;

    public BaseAdProxy(Activity activity, AdPlacement placement)
    {
        mContext = activity;
        mAdPlacement = placement;
        mAdViewParent = null;
        activityRef = new SoftReference<Activity>(activity);
    }

    public BaseAdProxy(Context context, AdPlacement placement, AdView adViewParent)
    {
        mContext = context;
        mAdPlacement = placement;
        mAdViewParent = adViewParent;
    }

    public Context getContext()
    {
        return mContext;
    }

    protected void logTargetParams(HashMap<String, Object> params)
    {
        if (params != null && Diagnostics.getInstance().isEnabled(Log.INFO)) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Diagnostics.i(TAG(), "target " + param.getKey() + "=" + param.getValue());
            }
        }
    }

    /**
     * Logs the permissions ads need, to tell a missing one from an empty network.
     */
    protected void logPermissionCheck(Context context)
    {
        for (String permission : new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE }) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Diagnostics.w(TAG(), "permission missing: " + permission);
            }
        }
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void destroy()
    {
    }

    /**
     * The banner's height in pixels: 50 dp.
     */
    public int getHeight()
    {
        return Utils.getDIP(50);
    }

    public boolean isFullScreen()
    {
        return false;
    }

    protected abstract String TAG();

    public abstract void requestAd(HashMap<String, Object> params);

    public abstract void requestInterstitial(Activity activity, HashMap<String, Object> params);

    public abstract void displayInterstitial(Activity activity);

    public abstract boolean isInterstitialReady();

    public abstract View getProxiedView();

    public abstract void invalidate();

    public abstract void startActivity(Activity activity);

    public abstract void stopActivity(Activity activity);
}
