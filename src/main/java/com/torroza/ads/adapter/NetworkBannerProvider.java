package com.torroza.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.torroza.ads.interstitial.provider.InterstitialProvider;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.provider.NullProvider;
import com.torroza.interstitial.provider.ResultDispatcher;

/**
 * Serves a banner position's network tags: the tag's network fills a ProviderAdView, which the
 * banner layout shows as the task's ad. getAd runs on the provider thread, where ProviderAdView
 * may wait for the network's answer on the main looper.
 */
public class NetworkBannerProvider extends ResultDispatcher implements InterstitialProvider {

    @Override
    public void getAd(Context context, FetchTask task) {
        ProviderAdView ad = new ProviderAdView(new NullProvider(null, (Activity) context), task.rules, task.adTag, 7500);
        task.adController = ad;
        if (ad.createRenderer(task.activity) != null) {
            sendReceive(task);
        } else {
            sendFail(task);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void display(FetchTask task) {
    }
}
