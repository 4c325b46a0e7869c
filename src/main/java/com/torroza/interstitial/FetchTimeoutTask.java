package com.torroza.interstitial;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread. Posting 100004 moves timeout handling onto the handler thread.
 */
class FetchTimeoutTask extends TimerTask {

    final InterstitialFetcher fetcher;

    FetchTimeoutTask(InterstitialFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        Message tm = new Message();
        tm.what = 100004;
        fetcher.handler.sendMessage(tm);
    }

}
