package com.torroza.ads;

import com.torroza.ads.core.SdkLogger;

/**
 * The part of registration that runs on the controller's handler thread: it starts the
 * registered ad.
 */
class RegisterRunnable implements Runnable {
    final InterstitialController controller;

    RegisterRunnable(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SdkLogger.logDebug("InterstitialController", "registered " + controller.getAdType());
        controller.onStart();
    }
}
