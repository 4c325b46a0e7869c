/*
 * Tells the controller's ad listener, if one is set, that the interstitial failed to arrive; any
 * Exception the listener throws is caught and dropped.
 */
package com.torroza.ads;

class FailedReceiveNotifier implements Runnable {
    final InterstitialController owner;

    FailedReceiveNotifier(InterstitialController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        if (owner.ad.listener != null) {
            try {
                owner.ad.listener.onInterstitialFailedToReceive(owner.ad);
            } catch (Exception e) {
            }
        }
    }
}
