package com.torroza.ads.core;

/**
 * Whether a full-screen ad is on screen. Idle is cleared while an interstitial shows and set
 * again when it closes; the screen state is cleared while a banner's ad screen is open.
 */
public class AdState {
    private static volatile boolean idle = true;
    private static volatile boolean screenState = true;

    public static void setIdle(boolean value) {
        idle = value;
    }

    public static void setScreenState(boolean value) {
        screenState = value;
    }

    /** True when no ad screen is open, so a banner may refresh. */
    public static boolean isIdle() {
        return idle && screenState;
    }
}
