/*
 * Posts the current rule request parameters, with no TPID added, on the thread that runs it.
 */
package com.torroza.attribution;

class FailedTpidFetchTask implements Runnable {

    final TpidListener listener;

    FailedTpidFetchTask(TpidListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RuleManager.postRequest(RuleManager.rulesParams.toString());
    }

}
