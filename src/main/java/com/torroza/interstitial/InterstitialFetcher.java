/*
 * Drives fetching and showing one interstitial for a position. fetch() starts FetchRulesThread,
 * which loads the task list and starts FetchThread. Provider results and timeouts come back as
 * messages to FetchHandler, which calls the handle methods here on the handler's thread. Those
 * methods share tasks, currentTask and the timer with FetchThread, compare each message's task
 * with currentTask to drop stale results, and either wake FetchThread to try the next task or end
 * the fetch through the listener. After a success, display() shows currentTask.
 */
package com.torroza.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.torroza.ads.attribution.ConnectivityChecker;
import com.torroza.ads.core.AdCounter;
import com.torroza.ads.core.ResourceCleaner;
import com.torroza.ads.core.SdkLogger;
import com.torroza.ads.interstitial.provider.InterstitialProvider;
import com.torroza.ads.interstitial.provider.InterstitialProviderRegistry;
import com.torroza.report.AdConfig;
import com.torroza.report.AdEventTracker;

import java.util.List;
import java.util.Timer;

public class InterstitialFetcher extends BaseFetcher {

    final static String TAG = "IntFetcher";

    final Context context;
    final String position;

    /**
     * Remaining untried tasks; null or empty means no fetch is running, which fetch() uses as its
     * busy test.
     */
    List<FetchTask>         tasks;

    final InterstitialProviderRegistry providers;
    final Handler handler;

    /**
     * Task most recently started by FetchThread, kept after success so display() can show it; null
     * after an exhausted fetch.
     */
    FetchTask               currentTask;
    AdConfig rules;
    FetchThread             fetchThread;

    private Timer         timeoutTimer;
    
    FetchListener           listener;
    /** Serves a banner position's network tags; null for interstitials. */
    InterstitialProvider    networkBannerProvider;

    public InterstitialFetcher(Context context, String position) {
        this.context = context;
        this.position = position;
        providers = InterstitialProviderRegistry.getInstance();
        // A no-argument Handler binds to the Looper of the constructing thread, so the fetcher
        // must be built on a thread with a Looper, and all handle methods run there.
        handler = new FetchHandler(this);
    }

    /**
     * Replaces any pending timer, so only one timeout is armed at a time; a new Timer is created
     * each time because a cancelled Timer cannot be reused.
     */
    void startTimeoutTimer(InterstitialProvider provider) {
        cancelTimeout();
        SdkLogger.logInfo(TAG, "startTimeoutTimer");
        timeoutTimer = new Timer();
        // FetchTimeoutTask posts the task current now, so a stale timeout is ignored.
        timeoutTimer.schedule(new FetchTimeoutTask(this), 7500);
    }

    void handleReceive(FetchTask task) {
        SdkLogger.logInfo(TAG, "handleReceive " + task.adTag.tag);

        // Only the task FetchThread is waiting on counts; a late result from an earlier task is
        // logged and dropped.
        if (currentTask != null && task == currentTask) {
            cancelTimeout();
            // Nulling the list and notifying lets FetchThread leave its loop, while currentTask
            // stays set for display().
            clearTasks();

            task.received = true;
            task.setDuration(System.currentTimeMillis() - task.startTime);
            AdEventTracker.recordResult(rules, task, 1);
            AdEventTracker.flush(rules);

            listener.onFetched(task);
        } else {
            SdkLogger.logInfo(TAG, "ignored, currentTask is " + (currentTask == null ? "null" : currentTask.adTag.tag));
        }
    }

    final void handleFail(FetchTask task) {
        SdkLogger.logInfo(TAG, "handleFail:" + task.adTag.tag + ":" + (task.startTime % 10000));
        if (currentTask == null || task != currentTask) {
            SdkLogger.logInfo(TAG, "ignored, currentTask is " + (currentTask == null ? "null" : currentTask.adTag.tag));
            return;
        }
        cancelTimeout();

        task.setDuration(System.currentTimeMillis() - task.startTime);
        // priority holds the failure code that sendFail limited to -3..-1.
        AdEventTracker.recordResult(rules, task, task.priority);

        if (isTaskListEmpty()) {
            SdkLogger.logInfo(TAG, "taskList is null/empty");
            listener.onFetchFailed(task);
            AdEventTracker.flush(rules);
            currentTask = null;
            clearTasks();
        } else {
            SdkLogger.logInfo(TAG, "taskList size " + tasks.size() + ", trying next task");
            // Wakes FetchThread from wait(); it then takes the next task from the list.
            synchronized (fetchThread) {
                fetchThread.notify();
            }
        }
    }
    
    /**
     * Synchronized on the fetcher, since both the handler thread and FetchThread call it.
     */
    final synchronized boolean isTaskListEmpty() {
        return tasks == null || tasks.size() == 0;
    }

    private void cancelTimeout() {
        SdkLogger.logInfo(TAG, "cancelTimeout");

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    final void handleClick(FetchTask task) {
        SdkLogger.logWarning("warning: handleClick does nothing");
    }

    /**
     * fetchThread must already be assigned; FetchRulesThread assigns it before any task starts.
     */
    final void clearTasks() {
        tasks = null;
        synchronized (fetchThread) {
            fetchThread.notify();
        }
    }

    /**
     * Ignores a timeout whose task is no longer currentTask.
     */
    final void handleTimeout(FetchTask task) {
        if (task != null) {
            SdkLogger.logInfo(TAG, "handleTimeout:" + task.adTag.tag + ":" + (task.startTime % 10000));
        } else {
            SdkLogger.logInfo(TAG, "handleTimeout: null task");
        }

        if (currentTask == null || task != currentTask) {
            SdkLogger.logWarning(TAG, "current task should not be null!");
        } else {
            currentTask.provider.cancel();
            // A timed-out task records the full 7500 ms timer delay as its duration, and result
            // -2.
            currentTask.setDuration(7500L);

            AdEventTracker.recordResult(rules, currentTask, -2);

            if (isTaskListEmpty()) {
                SdkLogger.logInfo(TAG, "taskList is null/empty");
                cancelTimeout();
                listener.onFetchFailed(currentTask);
                AdEventTracker.flush(rules);
                currentTask = null;
                clearTasks();
            } else {
                SdkLogger.logInfo(TAG, "taskList size " + tasks.size() + ", trying next task");
                synchronized (fetchThread) {
                    fetchThread.notify();
                }
            }
        }
    }

    final void handleDismiss(FetchTask task) {
        listener.onDismissed();
        ResourceCleaner.clean();
    }

    public void fetch() {
        SdkLogger.logInfo(TAG, "calling InterstitialFetcher.getAd");
        if (!isTaskListEmpty()) {
            SdkLogger.logInfo(TAG, "fetch in progress, return");
            return;
        }

        // The old task's provider is looked up again by name and fallback flag and cancelled
        // before a new fetch starts.
        if (currentTask != null) {
            // make sure the last provider has been cancelled
            providers.getProvider(currentTask.adTag.providerName, context, currentTask.adTag.fallback).cancel();
        }

        if (ConnectivityChecker.isOffline(context)) {
            SdkLogger.logInfo(TAG, "device offline, skip interstitial fetch");
            return;
        }

        // force load next ad
        tasks = null;
        // Clearing currentTask discards any ad received but not yet shown, so display() reports
        // null until the new fetch succeeds.
        currentTask = null;

        new FetchRulesThread(this).start();
    }

    public void display(Activity activity) {
        SdkLogger.logInfo(TAG, "calling InterstitialFetcher.display");

        // A task is shown only after handleReceive marked it received and while its displayed flag
        // is still false.
        if (currentTask != null && ! currentTask.received) {
            SdkLogger.logInfo(TAG, "ignored: current ad isn't received yet");
        } else if (currentTask != null && ! currentTask.displayed) {
            currentTask.activity = activity;
            currentTask.provider.display(currentTask);
            // Resets the counter that MacroExpander reads through AdCounter.next() for the SD
            // macro.
            AdCounter.reset();
            if (listener != null) {
                listener.onDisplayed();
            }
        } else if (currentTask == null) {
            SdkLogger.logInfo(TAG, "current ad null");
        } else {
            SdkLogger.logInfo(TAG, "current ad already displayed");
        }
    }
    
    public void setListener(FetchListener listener) {
    	this.listener = listener;
    }

    public void setNetworkBannerProvider(InterstitialProvider provider) {
        networkBannerProvider = provider;
    }
}
