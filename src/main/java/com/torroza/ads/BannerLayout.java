package com.torroza.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torroza.ads.adapter.NetworkBannerProvider;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.AdState;
import com.torroza.ads.core.ExpandableAdLayout;
import com.torroza.ads.core.FetchCoordinator;
import com.torroza.attribution.RuleManager;
import com.torroza.interstitial.FetchListener;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.InterstitialFetcher;
import com.torroza.report.AdEventTracker;

/**
 * Banner layout for one rule position: setListener sets the listener, setRefreshInterval the
 * refresh interval in seconds (0: none), loadAd loads an ad through the position's waterfall and
 * shows it here.
 * Construct it on the UI thread.
 */
public class BannerLayout extends AdLayout implements FetchListener, Runnable {
    private final String position;
    private final Activity activity;
    private BannerListener bannerListener;
    private int refreshInterval;
    private InterstitialFetcher fetcher;
    private final BannerRetry retry = new BannerRetry(this);

    public BannerLayout(String position, Activity activity) {
        super(activity);
        this.position = position;
        this.activity = activity;
        if (AdSdkContext.appContext == null) {
            AdSdkContext.appContext = activity.getApplicationContext();
        }
        RuleManager.start(activity);
    }

    public void setListener(BannerListener listener) {
        bannerListener = listener;
        this.listener = listener;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void loadAd() {
        if (fetcher == null) {
            fetcher = new InterstitialFetcher(activity, position);
            fetcher.setListener(this);
            fetcher.setNetworkBannerProvider(new NetworkBannerProvider());
        }
        fetcher.fetch();
    }

    /** Loads the next ad; a refresh waits while an ad screen is open. */
    @Override
    public void run() {
        if (AdState.isIdle()) {
            loadAd();
        } else if (refreshInterval > 0) {
            postDelayed(this, refreshInterval * 1000L);
        }
    }

    /** On the UI thread: shows the fetched ad's view; ads without one count as failed. */
    @Override
    public void onFetched(FetchTask task) {
        AdBase ad = task.adController;
        View view = ad == null ? null : ad.createRenderer(activity).getView();
        if (view == null) {
            onFetchFailed(task);
            return;
        }
        container.setView(view);
        if (view instanceof ExpandableAdLayout) {
            ((ExpandableAdLayout) view).onAdAttached();
        } else {
            AdEventTracker.trackDisplay(task.rules, task);
        }
        task.displayed = true;
    }

    @Override
    public void contentChanged() {
        if (bannerListener != null) {
            bannerListener.onReceiveAd(this);
        }
        if (refreshInterval > 0) {
            postDelayed(this, refreshInterval * 1000L);
        }
    }

    /**
     * A null task means the position had no rules yet: the load is retried when the first rules
     * arrive. The listener hears of it on the main thread, whether or not this view is attached.
     */
    @Override
    public void onFetchFailed(FetchTask task) {
        if (task == null) {
            FetchCoordinator.add(retry);
        } else if (refreshInterval > 0) {
            postDelayed(this, refreshInterval * 1000L);
        }
        new Handler(Looper.getMainLooper()).post(new FailureNotifier(this));
    }

    @Override
    public void onDisplayed() {
    }

    @Override
    public void onDismissed() {
    }

    static final class FailureNotifier implements Runnable {
        final BannerLayout layout;

        FailureNotifier(BannerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            if (layout.bannerListener != null) {
                layout.bannerListener.onFailedToReceiveAd(layout);
            }
        }
    }

    static final class BannerRetry implements Runnable {
        final BannerLayout layout;

        BannerRetry(BannerLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            layout.post(layout);
        }
    }
}
