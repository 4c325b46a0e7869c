package com.cysario.adlib;

import android.content.Context;
import android.webkit.WebView;

// WebView that pauses itself through AdActivity when it is detached from its window.
class LocalWebView extends WebView
{
    final ProxyPsmAdServer server;

    public LocalWebView(ProxyPsmAdServer ps, Context context)
    {
        super(context);
        this.server = ps;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        AdActivity.onPauseWebview(this);
        super.onDetachedFromWindow();
    }
}
