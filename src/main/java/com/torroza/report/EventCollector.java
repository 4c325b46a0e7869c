package com.torroza.report;

/**
 * Moves the pending events into the upload being built. A failed upload gives them back
 * (AdEventTracker.endFlush).
 */
class EventCollector {

    static void collect() {
        synchronized (AdEventTracker.class) {
            ReportSender.reportData.requests.addAll(AdEventTracker.requests);
            ReportSender.reportData.displays.addAll(AdEventTracker.displays);
            ReportSender.reportData.clicks.addAll(AdEventTracker.clicks);
            AdEventTracker.requests.clear();
            AdEventTracker.displays.clear();
            AdEventTracker.clicks.clear();
        }
    }
}
