/*
 * Runs on the manager's Timer thread 5000 ms after startTimeoutTimer unless cancelled, and reports
 * failure to all listeners.
 */
package com.torroza.ads.core;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final TrusteManager owner;

    TimeoutTask(TrusteManager trusteManager) {
        owner = trusteManager;
    }

    @Override
    public void run() {
        SdkLogger.logDebug("TRUSTeManager", "timeout");
        owner.notifyListeners(false, null);
    }
}
