/*
 * Robolectric test of a VAST video interstitial against the shared StubAdServer. It starts the
 * rules, fetches the "video" position and waits for the fetch task. It then displays it and builds
 * the ActivityHost from the intent the display started. The player's missing surface and size
 * callbacks are played by hand. Advancing the main looper past the media's duration leads to the
 * impression, then the completion, being tracked as /track queries.
 */
package com.torroza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.torroza.TorrozaTests;
import com.torroza.ads.ActivityHost;
import com.torroza.ads.core.AdSdkContext;
import com.torroza.interstitial.FetchListener;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.InterstitialFetcher;
import com.torroza.stub.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private FetchTask fetched;

    /**
     * Query strings of every /track request, in order, e.g. "e=impression".
     */
    private static List<String> tracked(StubAdServer server) {
        List<String> queries = new ArrayList<String>();
        for (StubAdServer.Request r : server.requests("/track")) {
            queries.add(r.query);
        }
        return queries;
    }

    @Test
    public void vastAdPlaysItsMediaInTheHostAndTracksIt() throws Exception {
        StubAdServer server = StubAdServer.shared();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK context is set before the rules start.
        AdSdkContext.appContext = activity.getApplicationContext();
        TorrozaTests.startRules(activity);
        InterstitialFetcher fetcher = new InterstitialFetcher(activity, "video");
        fetcher.setListener(new FetchListener() {
            public void onFetched(FetchTask task) { fetched = task; }
            public void onFetchFailed(FetchTask task) { }
            public void onDisplayed() { }
            public void onDismissed() { }
        });
        fetcher.fetch();
        // The fetch finishes on SDK threads and posts to the main looper, which idleUntil keeps
        // running.
        TorrozaTests.idleUntil(() -> fetched != null);
        VideoAd video = (VideoAd) fetched.adController;

        fetcher.display(activity);
        // Robolectric does not launch started activities, so the host is built from the intent
        // that display() started.
        ActivityHost host = Robolectric.buildActivity(ActivityHost.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertSame(video.rootLayout, ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));

        // Robolectric's surface and player report no surface or video size of their own.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/media/ad.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A null holder is passed because no real surface exists here.
        video.surfaceCreated(null);
        shadowOf(Looper.getMainLooper()).idle();
        video.onVideoSizeChanged(video.mediaPlayer, 320, 240);
        // Waits up to 20 s for the first /track request, which must be the impression.
        assertEquals("e=impression", server.await("/track", 1, 20000).get(0).query);
        // Advancing the clock 1100 ms passes the 1000 ms duration, so the player completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        TorrozaTests.idleUntil(() -> tracked(server).contains("e=complete"));
    }
}
