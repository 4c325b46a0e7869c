package com.torroza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torroza.attribution.RuleManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Waiting for the SDK's threads, which post their results to the main looper. */
public final class TorrozaTests {

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the rules from scratch (RuleManager keeps them per process) and waits for them. */
    public static void startRules(Context context) throws Exception {
        for (String name : new String[] {"preferences", "rules"}) {
            Field field = RuleManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        RuleManager.start(context);
        idleUntil(() -> RuleManager.getPosition("interstitial") != null);
    }
}
