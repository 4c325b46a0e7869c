package com.cysario.adlib;

import android.webkit.WebView;

class AdActivity
{
    /**
     * Pauses an ad web view that leaves the screen, so its scripts and media stop.
     */
    static void onPauseWebview(WebView view)
    {
        view.onPause();
    }
}
