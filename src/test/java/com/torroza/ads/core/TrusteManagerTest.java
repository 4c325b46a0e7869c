/*
 * Checks that getTpid, when the TPID cannot be had, calls onTpidUnavailable on every waiting
 * TrusteListener in the order they were added, even when each listener removes itself from the
 * manager during that call.
 */
package com.torroza.ads.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrusteManagerTest {

    /** The rules request and the report both wait for the TPID, and each stops listening when told. */
    @Test
    public void everyWaitingListenerIsToldWhenTheSdkIsAbsent() {
        final TrusteManager manager = TrusteManager.getInstance(RuntimeEnvironment.getApplication());
        final List<String> told = new ArrayList<String>();
        // Two listeners, each with its own name, so the list shows both which listeners were told
        // and in what order.
        for (final String name : new String[] {"rules", "report"}) {
            manager.addListener(new TrusteListener() {
                public void onTpidUnavailable() {
                    told.add(name);
                    // The expected result needs the second listener to be told even though the
                    // first one leaves the manager's listeners while being told.
                    manager.removeListener(this);
                }

                public void onTpidReceived(String tpid) {
                }
            });
        }

        // The list is checked right after this call returns, so the answer must arrive
        // synchronously, with no looper drained.
        manager.getTpid();

        assertEquals("[rules, report]", told.toString());
    }
}
