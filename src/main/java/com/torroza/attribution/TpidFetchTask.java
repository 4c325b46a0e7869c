/*
 * Posts the rule request parameters, read when it runs so a TPID appended beforehand is included.
 */
package com.torroza.attribution;

class TpidFetchTask implements Runnable {

    final TpidListener listener;

    TpidFetchTask(TpidListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RuleManager.postRequest(RuleManager.rulesParams.toString());
    }

}
