/*
 * Routes result and timer messages to the matching InterstitialFetcher handler method. The methods
 * run on the thread whose Looper the handler is bound to, not on the fetch or provider threads.
 */
package com.torroza.interstitial;

import android.os.Handler;
import android.os.Message;

class FetchHandler extends Handler {
    final InterstitialFetcher fetcher;

    FetchHandler(InterstitialFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes match their senders: 100001, 100002 and 100006 come from ResultDispatcher, and
        // 100004 comes from FetchTimeoutTask; any other code falls through to the default
        // handling.
        switch(msg.what) {
            case 100001:
                fetcher.handleReceive((FetchTask) msg.obj);
                break;
            case 100002:
                fetcher.handleFail((FetchTask) msg.obj);
                break;
            case 100003:
                fetcher.handleClick((FetchTask) msg.obj);
                break;
            case 100004:
                // Timer messages carry the task that was current when the timer was armed.
                fetcher.handleTimeout((FetchTask) msg.obj);
                break;
            case 100006:
                fetcher.handleDismiss((FetchTask) msg.obj);
                break;
        }
        super.handleMessage(msg);
    }
}
