/*
 * Robolectric tests that load a BannerLayout for a position served by the shared StubAdServer and
 * check what lands in its first child. load() starts the rules, records each listener callback by
 * name in events and waits for the first one. The tests cover a served HTML banner, a network tag
 * that yields a Google AdView, and a position with no fill, reported while the layout is
 * unattached.
 */
package com.torroza.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.torroza.TorrozaTests;
import com.torroza.ads.core.ExpandableAdLayout;
import com.torroza.stub.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Banner callbacks in order; a successful load reads "[received]", an unfilled one "[failed]".
     */
    private final List<String> events = new ArrayList<String>();

    @Test
    public void bannerLayoutShowsTheServersBanner() throws Exception {
        BannerLayout banner = load("banner");

        assertEquals("[received]", events.toString());
        // The banner's first child wraps an ExpandableAdLayout whose first child is the WebView
        // holding the ad.
        ExpandableAdLayout ad = (ExpandableAdLayout) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        WebView web = (WebView) ad.getChildAt(0);
        // The HTML loaded into the WebView must carry the 320×50 size attributes.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("width=\"320\" height=\"50\""));
    }

    @Test
    public void aNetworkTagPutsTheNetworksBannerIntoTheLayout() throws Exception {
        BannerLayout banner = load("network-banner");

        assertEquals("[received]", events.toString());
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aBannerThatCantBeFilledReportsItWhileUnattached() throws Exception {
        BannerLayout banner = load("missing");

        assertEquals("[failed]", events.toString());
        // The failure is reported although the layout was never attached to a window.
        assertFalse(banner.isAttachedToWindow());
    }

    /** Loads a banner for the position, as mediation does, without attaching it to a window. */
    private BannerLayout load(String position) throws Exception {
        // Only called so the shared server is running; the returned instance is not needed.
        StubAdServer.shared();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorrozaTests.startRules(activity);
        BannerLayout banner = new BannerLayout(position, activity);
        banner.setListener(new BannerListener() {
            public void onReceiveAd(BannerLayout adLayout) { events.add("received"); }
            public void onFailedToReceiveAd(BannerLayout adLayout) { events.add("failed"); }
            public void onPresentScreen(BannerLayout adLayout) { events.add("present"); }
            public void onDismissScreen(BannerLayout adLayout) { events.add("dismiss"); }
            public void onHide(BannerLayout adLayout) { events.add("hide"); }
        });
        banner.setRefreshInterval(0);
        banner.loadAd();
        // Waits on SDK threads and the main looper until the first callback is recorded.
        TorrozaTests.idleUntil(() -> !events.isEmpty());
        return banner;
    }
}
