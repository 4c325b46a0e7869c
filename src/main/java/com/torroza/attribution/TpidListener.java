/*
 * Receives the TPID lookup result requested by downloadRules and starts the rule request on a new
 * thread named RuleMgrHTTPConn.
 */
package com.torroza.attribution;

import android.text.TextUtils;

import com.torroza.ads.core.SdkLogger;
import com.torroza.ads.core.TrusteListener;

final class TpidListener implements TrusteListener {
    @Override
    public void onTpidUnavailable() {
        SdkLogger.logDebug("RuleMgr", "onFailedToReceiveTPID");
        // Unregisters the shared listener before posting so it is not left on the manager for the
        // next lookup.
        RuleManager.rulesFetcher.removeListener(RuleManager.tpidListener);
        Thread requestThread = new Thread(new FailedTpidFetchTask(this), "RuleMgrHTTPConn");
        requestThread.start();
    }

    @Override
    public void onTpidReceived(String tpid) {
        SdkLogger.logDebug("RuleMgr", "onReceiveTPID "+tpid);

        // check for tpid and add to params if available
        if (!TextUtils.isEmpty(tpid)) {
            SdkLogger.logVerbose("TPID: "+tpid);
            // Appended to the shared builder before the request thread starts, so TpidFetchTask
            // sends it; empty or null values are skipped.
            RuleManager.rulesParams.append("&d(tpid)=").append(tpid);
        }

        RuleManager.rulesFetcher.removeListener(RuleManager.tpidListener);
        Thread requestThread = new Thread(new TpidFetchTask(this), "RuleMgrHTTPConn");
        requestThread.start();
    }
}
