package com.cysario.adlib;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient
{
    final ProxyPsmAdServer server;
    
    MyWebViewClient(ProxyPsmAdServer ps)
    {
        super();
        this.server = ps;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
            Diagnostics.d(server.TAG(), "onPageFinished, url=" + url);
        }
        
        try {
            if (server.mAdPlacement.ispaused()) {  // is ad view paused - ignore ad request
                if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                    Diagnostics.e(server.TAG(), "isPaused=true, ignoring ad");
                }
                return;
            }
            
            // update timestamp for when the page was fully loaded
            server.mAdPlacement.setTimestamp(System.currentTimeMillis());
            server.mAdViewParent.resumeAdView(true);
        } catch (Throwable e) {
            Diagnostics.e(server.TAG(), e);
        }
        super.onPageFinished(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
            Diagnostics.d(server.TAG(), "onPageStarted, url=" + url);
        }
        super.onPageStarted(view, url, favicon);
    }


    /**
     * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
     * Return value:  true to cancel the current load or false if WebView should continue loading the url.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
            Diagnostics.d(server.TAG(), "shouldOverrideUrlLoading, url=" + url);
        }

        return false;   // let the WebView load the url itself
    }
}
