package com.torroza.ads.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches that found no rules wait here; nudgeAll retries each of them once, after the first
 * rules have arrived.
 */
public class FetchCoordinator {
    private static final List<Runnable> waiting = new ArrayList<Runnable>();

    public static synchronized void add(Runnable retry) {
        if (!waiting.contains(retry)) {
            waiting.add(retry);
        }
    }

    public static void nudgeAll() {
        List<Runnable> retries;
        synchronized (FetchCoordinator.class) {
            retries = new ArrayList<Runnable>(waiting);
            waiting.clear();
        }
        for (Runnable retry : retries) {
            retry.run();
        }
    }
}
