/*
 * Timer task that starts a rule refresh when the fetch timer fires.
 */
package com.torroza.attribution;

import java.util.TimerTask;

final class FetchTask extends TimerTask {

    @Override
    public void run() {
        RuleManager.fetchRules();
    }

}
