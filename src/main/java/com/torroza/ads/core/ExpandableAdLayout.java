package com.torroza.ads.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;

/**
 * Shows a script ad's markup in a web view. Back in the web view collapses it: the layout
 * leaves the parent it was shown in. clear() stops the page when the ad is dismissed.
 */
public class ExpandableAdLayout extends android.widget.FrameLayout {
    final ScriptWrappedAd adConfig;
    BackKeyWebView ormmaView;
    /** The parent the layout is shown in; null before it is attached and after a collapse. */
    ViewGroup parentLayout;
    /** Set once the ad is cleared, so a later detach closes nothing. */
    boolean ready;
    boolean closing;
    Content contentView;
    private AdRenderer stateListener;

    /** Content whose loading DisplayRunnable starts. */
    static final class Content {
        Thread fetchTask;
    }

    public ExpandableAdLayout(ScriptWrappedAd ad, Activity activity) {
        super(activity);
        adConfig = ad;
        ormmaView = new BackKeyWebView(this, activity);
        WebSettings settings = ormmaView.getSettings();
        settings.setJavaScriptEnabled(true);
        addView(ormmaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AdRenderer getStateListener() {
        if (stateListener == null) {
            stateListener = new ExpandedAdView(this);
        }
        return stateListener;
    }

    /** Loads the markup and records the display. */
    public void onAdAttached() {
        ormmaView.loadDataWithBaseURL(null, adConfig.getUrl(), "text/html", "utf-8", null);
        adConfig.recordDisplay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        parentLayout = (ViewGroup) getParent();
    }

    /** Closes once; the layout leaves its parent on the next UI turn. */
    void startCollapse() {
        synchronized (this) {
            if (closing) {
                return;
            }
            closing = true;
        }
        post(new CloseRunnable(ormmaView));
    }

    void finishCollapse() {
        if (parentLayout != null) {
            parentLayout.removeView(this);
            parentLayout = null;
        }
        closing = false;
    }

    public void clear() {
        ready = true;
        if (ormmaView != null) {
            ormmaView.stopLoading();
            ormmaView.loadUrl("about:blank");
        }
    }
}
