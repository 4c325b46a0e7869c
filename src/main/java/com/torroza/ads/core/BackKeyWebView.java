/*
 * WebView for an expandable ad that begins closing the expanded ad when the back key is pressed or
 * when it is detached from its window.
 */
package com.torroza.ads.core;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.torroza.ads.ActivityHost;

class BackKeyWebView extends WebView {
    ExpandableAdLayout adView;
    int touchCount;
    ActivityHost eventListener;
    Context context;

    protected BackKeyWebView() {
        super(null);
    }

    BackKeyWebView(ExpandableAdLayout adView, Context context) {
        super(context);
        this.adView = adView;
        this.context = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            SdkLogger.logInfo("onDetachedFromWindow exception caught");
        }
        // Under the ad view's lock, a ready ad or one without a parent layout is left alone;
        // closing is set only on the first pass, yet the close is posted each time these checks
        // pass.
        synchronized (adView) {
            if (adView.ready) return;
            if (adView.parentLayout == null) return;
            if (!adView.closing) {
                adView.closing = true;
                SdkLogger.logVerbose(adView.adConfig.getAdName(), "BACK Key");
            }
        }
        // post event to close
        adView.post(new CloseRunnable(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Collapse starts only when there is a parent layout, and the key event is still handed to
        // WebView either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (adView.parentLayout != null)) {
            SdkLogger.logVerbose(adView.adConfig.getAdName(), "BACK key closes MM4RM");
            adView.startCollapse();
        }
        return super.onKeyDown(keyCode, event);
    }
}
