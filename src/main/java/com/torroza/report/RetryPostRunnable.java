/*
 * Runnable started after the TPID lookup fails; it posts ReportSender's report parameters, which
 * then carry no TPID.
 */
package com.torroza.report;

class RetryPostRunnable
        implements Runnable
{

    RetryPostRunnable(TpidCallbackImpl tpidcallbackimpl)
    {
        listener = tpidcallbackimpl;
    }

    @Override
    public void run()
    {
        ReportSender.postReport(ReportSender.reportParams.toString());
    }

    final TpidCallbackImpl listener;
}
