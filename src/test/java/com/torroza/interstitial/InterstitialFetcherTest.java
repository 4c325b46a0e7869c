/*
 * Drives InterstitialFetcher against the stub ad server after the rules are loaded. Each fetch
 * reports to a FetchListener that records every callback by name in events. A display starts
 * ActivityHost, whose content holds the ad's WebView, and closing that host reports the dismissal.
 * The tests also check that a failing tag hands over to the next one, and that a FetchTimeoutTask
 * made for one fetch leaves a later current task alone.
 */
package com.torroza.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torroza.TorrozaTests;
import com.torroza.ads.ActivityHost;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.ads.core.ExpandableAdLayout;
import com.torroza.ads.interstitial.provider.InterstitialProvider;
import com.torroza.stub.StubAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialFetcherTest {
    private StubAdServer server;
    private Activity activity;
    /**
     * Callback names in arrival order; tests compare its toString, e.g. "[fetched, displayed,
     * dismissed]".
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Task from the last onFetched, so a test can see which tag won.
     */
    private FetchTask fetched;

    private final FetchListener listener = new FetchListener() {
        public void onFetched(FetchTask task) {
            fetched = task;
            events.add("fetched");
        }

        public void onFetchFailed(FetchTask task) {
            events.add("failed");
        }

        public void onDisplayed() {
            events.add("displayed");
        }

        public void onDismissed() {
            events.add("dismissed");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubAdServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkContext.appContext = activity.getApplicationContext();
        TorrozaTests.startRules(activity);
    }

    private InterstitialFetcher fetch(String position) throws Exception {
        InterstitialFetcher fetcher = new InterstitialFetcher(activity, position);
        fetcher.setListener(listener);
        fetcher.fetch();
        // Waits for the first callback, fetched or failed, since the fetch completes
        // asynchronously.
        TorrozaTests.idleUntil(() -> !events.isEmpty());
        return fetcher;
    }

    @Test
    public void fetchesInterstitialAndShowsItInTheHost() throws Exception {
        InterstitialFetcher fetcher = fetch("interstitial");
        assertEquals("[fetched]", events.toString());

        fetcher.display(activity);
        // Display is expected to start ActivityHost; Robolectric records that intent instead of
        // launching it, so the host is built from the intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHost.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityHost> host = Robolectric.buildActivity(ActivityHost.class, intent).setup();
        ViewGroup content = host.get().findViewById(android.R.id.content);
        // The host's content is expected to be an ExpandableAdLayout whose first child is the
        // WebView loaded with the ad markup.
        WebView web = (WebView) ((ExpandableAdLayout) content.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("torroza-interstitial"));

        // Taking the host through pause, stop and destroy is what must produce onDismissed.
        host.pause().stop().destroy();
        TorrozaTests.idleUntil(() -> events.contains("dismissed"));
        assertEquals("[fetched, displayed, dismissed]", events.toString());
    }

    @Test
    public void fallsThroughProvidersThatFail() throws Exception {
        fetch("waterfall");

        assertEquals("[fetched]", events.toString());
        // interstitial-2 at priority 1 means the earlier tag, served from /ad/empty, failed and
        // the fetcher moved on without reporting a failure.
        assertEquals("interstitial-2", fetched.adTag.tag);
        assertEquals(1, fetched.priority);
        assertTrue(server.requests("/ad/empty").size() > 0);
    }

    @Test
    public void aTimeoutArmedForAnEarlierTaskLeavesTheNextTaskAlone() throws Exception {
        InterstitialFetcher fetcher = fetch("interstitial");
        FetchTimeoutTask timeout = new FetchTimeoutTask(fetcher);
        FetchTask next = new FetchTask();
        next.provider = new InterstitialProvider() {
            public void cancel() { events.add("cancelled"); }
            public void getAd(Context context, FetchTask request) {}
            public void display(FetchTask request) {}
        };
        // The new current task's provider records cancel, so a cancel aimed at it would show up in
        // events.
        fetcher.currentTask = next;

        timeout.run();
        // Runs anything the timeout posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // Neither "cancelled" nor "failed" may appear.
        assertEquals("[fetched]", events.toString());
    }
}
