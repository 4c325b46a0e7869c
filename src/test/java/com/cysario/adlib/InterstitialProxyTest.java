/*
 * Tests the AdColony and Vungle interstitial proxies in Robolectric. placement() writes the single
 * placement to the "ads-placements" preference before building the AdPlacement, so the proxy finds
 * the same entry there. closes() reads the per-placement close counter, defaulting to 0, which a
 * finished display increments. Together they check readiness before and after a request, the close
 * count after each display, and a pause that blocks the next display.
 */
package com.cysario.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialProxyTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AdPlacement placement(String json) throws Exception {
        Preferences.setSimplePref(activity, "ads-placements", "[" + json + "]");
        return new AdPlacement(new JSONObject(json));
    }

    private int closes(AdPlacement placement) {
        // The key has the form "1l-usage-<id>-close", e.g. "1l-usage-video-close".
        return Preferences.get(activity).getInt("1l-usage-" + placement.getID() + "-close", 0);
    }

    @Test
    public void adColonyIsReadyAfterARequestAndShowsOnce() throws Exception {
        AdPlacement placement = placement("{\"id\":\"video\",\"network\":\"adcolony\",\"pubid\":\"app\",\"siteid\":\"zone\"}");
        ProxyAdColony proxy = new ProxyAdColony(activity, placement);
        assertFalse(proxy.isInterstitialReady());

        // Here the request makes the proxy ready at once; after one display it is no longer ready,
        // so each request allows a single showing.
        proxy.requestInterstitial(activity, null);
        assertTrue(proxy.isInterstitialReady());
        proxy.displayInterstitial(activity);
        ShadowLooper.idleMainLooper();

        assertFalse(proxy.isInterstitialReady());
        assertEquals(1, closes(placement));
    }

    @Test
    public void aWatchedVunglePausesItsResetGroupSoTheNextDisplayWaits() throws Exception {
        // Placement in reset group "g" with "pause" 60000; after one watched video the placement
        // reports itself paused.
        AdPlacement placement = placement("{\"id\":\"v\",\"network\":\"vungle\",\"siteid\":\"app\",\"reset\":\"g\",\"pause\":60000,\"nojoy\":\"No video\"}");
        ProxyVunglePub proxy = new ProxyVunglePub(activity, placement);
        proxy.requestInterstitial(activity, null);
        assertTrue(proxy.isInterstitialReady());

        proxy.displayInterstitial(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(placement.ispaused_until(activity));
        assertEquals(1, closes(placement));

        // A second display while paused adds no close, so the counter stays at 1.
        proxy.displayInterstitial(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, closes(placement));
    }
}
