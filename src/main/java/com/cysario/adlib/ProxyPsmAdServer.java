/*
 * Ad proxy that shows HTML ads from the ad server in its own WebView. The three-argument
 * constructor builds the WebView and attaches the page and chrome clients. requestAd then
 * broadcasts and tracks the request and runs an AdRequest on a new thread, which later posts the
 * response into mAdView. destroy releases the WebView and nulls the field, after which invalidate
 * does nothing and getProxiedView returns null. The two-argument constructor never creates a
 * WebView, and the interstitial and activity hooks do nothing.
 */
package com.cysario.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

public class ProxyPsmAdServer extends BaseAdProxy
{
    /**
     * Static counter shared by every instance, incremented only by the three-argument constructor.
     */
    private static int instanceId = 0;  // used for tracking instances
    private String _tag;

    WebView mAdView;

    //=======================================================================================================
    // C O N S T R U C T O R S
    //=======================================================================================================
    public ProxyPsmAdServer(Activity context, AdPlacement placement)
    {
        super(context, placement);
    }

    @SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
    public ProxyPsmAdServer(Context context, AdPlacement placement, AdView adViewParent)
    {
        super(context, placement, adViewParent);
        // TAG() reads this counter lazily, so an instance's tag number is whatever the counter
        // holds at its first TAG() call.
        instanceId++;
        // LocalWebView pauses itself through AdActivity when it is detached from its window.
        mAdView = new LocalWebView(this, context);
        mAdView.setFocusable(false);
        mAdView.setFocusableInTouchMode(false);

        // JavaScript, DOM storage, app cache and database storage are all enabled, and
        // MyWebChromeClient limits how far the database quota may grow.
        mAdView.getSettings().setJavaScriptEnabled(true);
        // configure more options
        mAdView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mAdView.getSettings().setDomStorageEnabled(true);
        mAdView.getSettings().setAppCacheEnabled(true);
        mAdView.getSettings().setDatabaseEnabled(true);
        mAdView.setWebViewClient(new MyWebViewClient(this));
        mAdView.setWebChromeClient(new MyWebChromeClient(this));
    }


    /**
     * readLine strips line terminators, so lines are joined with no separator: "a\nb" yields "ab".
     * The reader is left open for the caller to close.
     */
    static String readAll(BufferedReader rd) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        while (true) {
            String line = rd.readLine();
            if (line == null) {
                break;
            }
            sb.append(line);
        }
        return sb.toString();
    }

    //=======================================================================================================
    // O V E R R I D E S
    //=======================================================================================================
    @Override
    protected String TAG()
    {
        // Built once and then cached; with the counter at 2 the tag is "ProxyPsmAdServer-2".
        if (_tag == null) {
            _tag = "ProxyPsmAdServer-" + instanceId;
        }
        return _tag;
    }

    @Override
    public void destroy()
    {
        Diagnostics.d(TAG(), "destroy");
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public void displayInterstitial(Activity context)
    {
        // not implemented
    }

    @Override
    public View getProxiedView()
    {
        return mAdView;
    }

    @Override
    public void invalidate()
    {
        if (mAdView != null) {
            mAdView.invalidate();
        }
    }

    @Override
    public boolean isInterstitialReady()
    {
        return false; //not implemented
    }

    @Override
    public void requestAd(HashMap<String, Object> params)
    {
        Diagnostics.d(TAG(), "requestAd");
        try {
            if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                Diagnostics.d(TAG(), "siteid="+mAdPlacement.getSiteid());
            }
            logTargetParams(params);
            // broadcast the fact we've requested an ad
            mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
            // track the ad request
            SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", params, null);

            // The request runs off the calling thread, and its results reach the view only through
            // posts to mAdViewParent.
            AdRequest request = new AdRequest(this, params);
            Thread requestThread = new Thread(request);
            requestThread.start();
        } catch (Throwable e) {
            Diagnostics.e(TAG(), e);
        }
    }

    @Override
    public void requestInterstitial(Activity context, HashMap<String, Object> params)
    {
        // not implemented
    }

    @Override
    public void startActivity(Activity context)
    {
        // not implemented
    }

    @Override
    public void stopActivity(Activity context)
    {
        // not implemented
    }
}
