/*
 * Fans a fetcher's events out to the listeners added to it, and the constructor makes this object
 * the fetcher's listener. Each event goes to a copy of the list taken under this object's lock, so
 * a listener may add or remove listeners while it is being called. Only the fetched and failed
 * events then call notifyAll, which wakes threads waiting on this object.
 */
package com.torroza.ads;

import android.content.Context;

import com.torroza.interstitial.FetchListener;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.InterstitialFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * An InterstitialAd's fetcher: it passes the fetch events on to the listeners added to it.
 * Threads that wait for a fetch wait on this object.
 */
class InterstitialFetchTask extends InterstitialFetcher implements FetchListener {
    private final List<FetchListener> listeners = new ArrayList<FetchListener>();

    InterstitialFetchTask(Context context, String position) {
        super(context, position);
        setListener(this);
    }

    synchronized void addListener(FetchListener l) {
        listeners.add(l);
    }

    synchronized void removeListener(FetchListener l) {
        listeners.remove(l);
    }

    private synchronized List<FetchListener> current() {
        return new ArrayList<FetchListener>(listeners);
    }

    @Override
    public void onFetched(FetchTask task) {
        for (FetchListener l : current()) {
            l.onFetched(task);
        }
        // The lock is taken only here, after delivery, because notifyAll needs the monitor; the
        // listeners themselves run without it.
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void onFetchFailed(FetchTask task) {
        for (FetchListener l : current()) {
            l.onFetchFailed(task);
        }
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void onDisplayed() {
        for (FetchListener l : current()) {
            l.onDisplayed();
        }
    }

    @Override
    public void onDismissed() {
        for (FetchListener l : current()) {
            l.onDismissed();
        }
    }
}
