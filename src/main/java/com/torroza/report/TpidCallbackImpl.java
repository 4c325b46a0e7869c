/*
 * Handles the TPID lookup result for ReportSender. On success it appends a non-empty TPID to the
 * form body. In both cases it unregisters the shared listener and posts the report on a new
 * thread.
 */
package com.torroza.report;

import android.text.TextUtils;

import com.torroza.ads.core.TrusteListener;
import com.torroza.ads.core.SdkLogger;

final class TpidCallbackImpl
    implements TrusteListener
{

    TpidCallbackImpl()
    {
    }

    @Override
    public void onTpidUnavailable()
    {
        SdkLogger.logDebug("ReportSender", "onFailedToReceiveTPID");
        // The shared instance is removed because buildParams adds it again on each flush.
        ReportSender.tpidFetcher.removeListener(ReportSender.tpidCallback);
        (new Thread(new RetryPostRunnable(this), "RuleMgrHTTPConn")).start();
    }

    @Override
    public void onTpidReceived(String tpid)
    {
        SdkLogger.logDebug("ReportSender", (new StringBuilder("onReceiveTPID ")).append(tpid).toString());
        if (!TextUtils.isEmpty(tpid))
        {
            SdkLogger.logVerbose((new StringBuilder("TPID: ")).append(tpid).toString());
            ReportSender.reportParams.append("&d(tpid)=").append(tpid);
        }
        // The listener is removed before the post thread starts, so the lookup cannot deliver
        // another result to this flush.
        ReportSender.tpidFetcher.removeListener(ReportSender.tpidCallback);
        (new Thread(new PostReportRunnable(this), "RuleMgrHTTPConn")).start();
    }
}
