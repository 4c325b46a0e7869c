/*
 * Timer job that posts message 100004 with the task that was current when the job was built;
 * handleTimeout drops the message if that task is no longer current.
 */
package com.torroza.interstitial;

import android.os.Message;

import java.util.TimerTask;

class FetchTimeoutTask extends TimerTask {

    final InterstitialFetcher fetcher;
    final FetchTask task;

    FetchTimeoutTask(InterstitialFetcher fetcher) {
        this.fetcher = fetcher;
        this.task = fetcher.currentTask;
    }

    @Override
    public void run() {
        Message tm = new Message();
        tm.what = 100004;
        tm.obj = task;
        fetcher.handler.sendMessage(tm);
    }

}
