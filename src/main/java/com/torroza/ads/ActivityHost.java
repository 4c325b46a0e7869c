package com.torroza.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.torroza.ads.core.AdState;
import com.torroza.ads.interstitial.provider.TorrozaInterstitialProvider;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.provider.ResultDispatcher;

/**
 * Full-screen host of the ad server's interstitials. The intent names the position whose
 * fetched task TorrozaInterstitialProvider.showAd puts on screen; closing the activity dismisses
 * the ad and tells the fetcher.
 */
public class ActivityHost extends Activity {
    public static final String POSITION_EXTRA = "com.torroza.InterstitialAdPosition";

    private String position;
    private FetchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getStringExtra(POSITION_EXTRA);
        task = position == null ? null : TorrozaInterstitialProvider.showAd(this, position);
        if (task == null) {
            finish();
        } else {
            AdState.setIdle(false);
        }
    }

    /** Shows the ad's view, taking it from any parent it is still in. */
    public void setContainer(ViewGroup container) {
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        setContentView(container);
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            TorrozaInterstitialProvider.dismiss(position);
            AdState.setIdle(true);
            if (task.provider instanceof ResultDispatcher) {
                ((ResultDispatcher) task.provider).sendDismiss(task);
            }
        }
        super.onDestroy();
    }
}
