/*
 * Posts provider outcomes to the task's handler as messages that FetchHandler turns into fetcher
 * calls; a null task is ignored.
 */
package com.torroza.interstitial.provider;

import android.os.Message;

import com.torroza.interstitial.FetchTask;

public abstract class ResultDispatcher {
    public boolean closed = false;
    
    public void sendReceive(FetchTask task) {
        if (task != null) {
            Message m = new Message();
            m.what = 100001;
            m.obj = task;

            // task.handler is set by FetchThread before the provider starts.
            task.handler.sendMessage(m);
        }
    }

    public void sendFail(FetchTask task) {
        if (task != null) {
            Message m = new Message();
            m.what = 100002;

            // Example: priority 5 or 0 becomes -1, while -2 is kept; handleFail records this value
            // as the result.
            if (! (-3 <= task.priority && task.priority <= -1)) {
                // outside the failure range -3..-1: default to -1
                task.priority = -1;
            }
            
            m.obj = task;
            task.handler.sendMessage(m);
        }
    }

    public void sendDismiss(FetchTask task) {
        if (task != null) {
            Message m = new Message();
            m.what = 100006;
            m.obj = task;
            
            task.handler.sendMessage(m);
        }
    }

}
