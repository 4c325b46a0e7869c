/*
 * Works through the fetcher's task list one task at a time. It removes the head task, fills in the
 * shared rules, handler, position and start time, picks a provider, arms the 7.5-second timeout
 * and starts a provider thread, then blocks in wait() on itself. InterstitialFetcher's fail and
 * timeout handlers notify it to try the next task, while clearTasks nulls the list and notifies
 * it, which ends the loop. Tasks without an ad tag or a provider are skipped, and failure is
 * reported only once the list is exhausted.
 */
package com.torroza.interstitial;

import com.torroza.ads.core.SdkLogger;
import com.torroza.ads.interstitial.provider.InterstitialProvider;
import com.torroza.report.AdEventTracker;

class FetchThread extends Thread {
    final InterstitialFetcher fetcher;
    FetchThread(InterstitialFetcher fetcher) {
        super();
        this.fetcher = fetcher;
        setName("FetchThread");
    }

    @Override
    public void run() {
        SdkLogger.logInfo(InterstitialFetcher.TAG, "starting fetch thread");
        int wcount = 0;
        while ( ! fetcher.isTaskListEmpty()) {
            SdkLogger.logInfo(InterstitialFetcher.TAG, "entering while loop " + (wcount++));
            try {
                // create and start a new provider (thread)
                fetcher.currentTask = this.fetcher.tasks.remove(0);
                fetcher.currentTask.rules = this.fetcher.rules;
                fetcher.currentTask.startTime = AdEventTracker.timestamp();
                fetcher.currentTask.handler = this.fetcher.handler;
                fetcher.currentTask.position = this.fetcher.position;
                
                // A skipped task reports failure only when it was the last one; clearTasks then
                // nulls the list so the loop ends.
                if (this.fetcher.currentTask.adTag == null) {
                    SdkLogger.logWarning("task adTag is null, moving to next task");
                    if (fetcher.isTaskListEmpty()) {
                        fetcher.listener.onFetchFailed(fetcher.currentTask);
                        fetcher.currentTask = null;
                        fetcher.clearTasks();
                    }
                    continue;
                }

                SdkLogger.logInfo(InterstitialFetcher.TAG, "currentTask " + fetcher.currentTask.adTag.tag + " " + (fetcher.currentTask.startTime % 10000));
                // A fallback tag uses the banner provider when one was set; otherwise the registry
                // supplies the provider by name and fallback flag.
                InterstitialProvider interstitialProvider = fetcher.currentTask.adTag.fallback && fetcher.networkBannerProvider != null
                        ? fetcher.networkBannerProvider : fetcher.providers.getProvider(fetcher.currentTask.adTag.providerName, fetcher.context, fetcher.currentTask.adTag.fallback);
                if (interstitialProvider == null) {
                    // no provider to call; give up only if no tasks remain
                    if (fetcher.isTaskListEmpty()) {
                        SdkLogger.logInfo(InterstitialFetcher.TAG, "taskList is null/empty");
                        fetcher.listener.onFetchFailed(fetcher.currentTask);
                        fetcher.currentTask = null;
                        fetcher.clearTasks();
                    }
                } else {
                    SdkLogger.logInfo(InterstitialFetcher.TAG, "interstitialProvider is class " + interstitialProvider.getClass().getSimpleName());
                    fetcher.currentTask.provider = interstitialProvider;

                    Thread providerThread = new Thread(new ProviderRunnable(this, interstitialProvider));
                    providerThread.setName("ProviderThread");
                    
                    // This monitor is held while arming the timer and starting the provider. A
                    // handler's notify must take the same lock, so it cannot run before wait()
                    // releases it, and a fast result is not lost.
                    synchronized (this) {
                        fetcher.startTimeoutTimer(interstitialProvider);
                        providerThread.start();
                        SdkLogger.logInfo(InterstitialFetcher.TAG, "calling wait...");
                        wait();
                        SdkLogger.logInfo(InterstitialFetcher.TAG, "waking up; task list is empty: " + fetcher.isTaskListEmpty());
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt counts like a finished attempt: the loop goes on to the next task
                // if one remains.
                SdkLogger.logInfo(InterstitialFetcher.TAG, "got InterruptedException");
                // try next provider
            }
        }

        SdkLogger.logInfo(InterstitialFetcher.TAG, "ending fetch thread");
    }
}
