/*
 * Runs TrusteManager.initSdk; getTpid posts it to the activity's UI thread.
 */
package com.torroza.ads.core;

class InitRunnable implements Runnable {
    final TrusteManager owner;

    InitRunnable(TrusteManager trusteManager) {
        owner = trusteManager;
    }

    @Override
    public void run() {
        owner.initSdk();
    }
}
