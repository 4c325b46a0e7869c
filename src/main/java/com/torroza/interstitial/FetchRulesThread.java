/*
 * Background step that loads the position's task list, polling up to five times two seconds apart.
 * It then either reports failure or starts a FetchThread that works through the tasks.
 */
package com.torroza.interstitial;

import com.torroza.attribution.RuleManager;
import com.torroza.ads.core.SdkLogger;
import com.torroza.report.AdEventTracker;

class FetchRulesThread extends Thread {
    final InterstitialFetcher fetcher;
    
    FetchRulesThread(InterstitialFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        int retries = 0;
        // At most five attempts: after the fifth the break fires before sleeping, so the thread
        // sleeps at most four times, about eight seconds in total.
        do {            
            fetcher.tasks = RuleManager.getPositionTags(fetcher.position);            
            retries ++;
            if ( ! fetcher.isTaskListEmpty() || retries >= 5) 
                break;
            
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                
            }
            
        } while (retries < 5);
        
        if (fetcher.isTaskListEmpty()) {
            SdkLogger.logWarning(InterstitialFetcher.TAG, "failed to find rules for position " + fetcher.position);
            // The listener is called without a null check, so setListener must run before fetch().
            fetcher.listener.onFetchFailed(null);
        } else {
            fetcher.rules = AdEventTracker.forPosition(fetcher.position);
            fetcher.fetchThread = new FetchThread(fetcher);
            SdkLogger.logInfo(InterstitialFetcher.TAG, "about to start _fetchThread");
            fetcher.fetchThread.start();
        }
    }    

}
