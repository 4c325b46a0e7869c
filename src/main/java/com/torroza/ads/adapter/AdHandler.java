/*
 * Routes provider callback messages to the owning ProviderAdView on the looper it was built with,
 * which ProviderAdView makes the main looper. Each known what code selects one owner method and
 * passes the provider from obj to it. Unknown codes fall through to the base Handler.
 */
package com.torroza.ads.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AdHandler extends Handler {
    final ProviderAdView owner;

    AdHandler(ProviderAdView view, Looper looper) {
        super(looper);
        owner = view;
    }

    public void handleMessage(Message message) {
        // obj is cast before the switch, so any message sent here must carry an AdProvider or
        // null.
        AdProvider provider = (AdProvider) message.obj;
        switch (message.what) {
            case AdProvider.MESSAGE_ON_LEAVE_APP: {
                owner.onLeaveApp(provider);
                break;
            }
            case AdProvider.MESSAGE_ON_AD_RECEIVED: {
                owner.onAdReceived(provider);
                break;
            }
            case AdProvider.MESSAGE_ON_AD_FAILED: {
                owner.onAdFailed(provider);
                break;
            }
            case AdProvider.MESSAGE_ON_FULL_SCREEN: {
                owner.onFullScreen(provider);
                break;
            }
            case AdProvider.MESSAGE_ON_DISMISS_SCREEN: {
                owner.onDismissScreen(provider);
                break;
            }
            default: {
                super.handleMessage(message);
                break;
            }
        }
    }
}
