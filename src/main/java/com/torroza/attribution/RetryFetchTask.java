/*
 * Resends an earlier rule request with its saved parameter string, for a retry thread.
 */
package com.torroza.attribution;

final class RetryFetchTask implements Runnable {

    final String params;

    RetryFetchTask(String params) {
        this.params = params;
    }

    @Override
    public void run() {
        RuleManager.postRequest(params);
    }

}
