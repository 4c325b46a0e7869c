/*
 * Timer task run after the delay set in ReportSender.flush; it builds the report parameters, which
 * in turn starts the TPID lookup.
 */
package com.torroza.report;

import android.content.Context;

import java.util.TimerTask;

final class ReportFlushTask extends TimerTask
{

    ReportFlushTask(Context context1)
    {
        super();
        context = context1;
    }

    @Override
    public void run()
    {
        ReportSender.buildParams(context);
    }

    final Context context;
}
