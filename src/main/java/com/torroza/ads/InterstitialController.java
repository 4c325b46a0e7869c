/*
 * Serves as the SDK context for an interstitial ad and posts its work to the main thread through a
 * Handler. register stores the ad and posts a RegisterRunnable. resume clears the busy flag,
 * detaches the ad's fetch listener and wakes one thread waiting on the fetch task's monitor. It
 * also posts a failed-receive notice when a listener is set, and then drops the handler. Once
 * resume has run, handler is null, so register returns false and a second resume does nothing.
 */
package com.torroza.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torroza.activity.ActivityLauncher;
import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdSdkContext;

class InterstitialController extends AdSdkContext {
    InterstitialAd ad;
    private ActivityLauncher tracker;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean busy;
    private AdBase adBase;

    @Override
    public boolean isRunning() {
        return busy;
    }

    @Override
    public boolean register(AdBase ad) {
        if (handler != null) {
            busy = false;
            adBase = ad;
            handler.post(new RegisterRunnable(this));
            return true;
        }
        return false;
    }

    @Override
    public void unregister(AdBase ad) {
    }

    @Override
    public Activity getActivity() {
        return ad.activity;
    }

    @Override
    public void resume() {
        busy = false;
        if (handler != null) {
            if (ad.fetchTask != null) {
                ad.fetchTask.removeListener(ad.fetchListener);
                ad.fetchListener = null;

                // notify must run while holding the task's monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (ad.fetchTask) {
                    ad.fetchTask.notify();
                }
            }
            if (ad.listener != null) {
                handler.post(new FailedReceiveNotifier(this));
            }
            handler = null;
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public String getAdType() {
        return ad.adType;
    }

    @Override
    public ActivityLauncher getAdView() {
        return tracker;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public View getContentView() {
        return null;
    }
}
