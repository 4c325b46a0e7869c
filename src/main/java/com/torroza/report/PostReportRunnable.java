/*
 * Runnable that posts ReportSender's form parameters, now holding the TPID when one was given; it
 * is started on its own thread after a TPID arrives.
 */
package com.torroza.report;

class PostReportRunnable
    implements Runnable
{

    PostReportRunnable(TpidCallbackImpl tpidcallbackimpl)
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
