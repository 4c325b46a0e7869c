/*
 * Checks that AdEventTracker collects events per position and that flush POSTs them to /adReport,
 * with the events as URL-encoded JSON in a data parameter followed by &vr=2. It also checks that
 * events from a POST that fails go out again with the next one.
 */
package com.torroza.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torroza.ads.core.AdSdkContext;
import com.torroza.attribution.AdRequestParams;
import com.torroza.interstitial.FetchTask;
import com.torroza.stub.StubAdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {
    private StubAdServer server;

    @Before
    public void setUp() throws Exception {
        server = StubAdServer.shared();
        AdSdkContext.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the tag is set; that is what the report entries are expected to carry.
     */
    private static FetchTask task(String tag) {
        FetchTask task = new FetchTask();
        task.adTag = new AdRequestParams();
        task.adTag.tag = tag;
        return task;
    }

    @Test
    public void flushPostsRequestsDisplaysAndClicks() throws Exception {
        AdConfig config = AdEventTracker.forPosition("report");
        FetchTask task = task("report-1");
        AdEventTracker.recordResult(config, task, FetchTask.AD_RECEIVED);
        AdEventTracker.trackDisplay(config, task);
        AdEventTracker.recordTask(config, task);
        // Counts earlier reports so the test reads only the one its own flush adds.
        int before = server.requests("/adReport").size();

        AdEventTracker.flush(config);

        // Waits up to 20 seconds for the count to reach before + 1; the new post is at index
        // before.
        String body = server.await("/adReport", before + 1, 20000).get(before).body;
        assertTrue(body, body.contains("&vr=2"));
        // The data value lies between "&data=" (6 characters) and "&vr=2" and is decoded before
        // matching.
        String data = URLDecoder.decode(body.substring(body.indexOf("&data=") + 6, body.indexOf("&vr=2")), "UTF-8");
        // The result, display and task records each appear as a JSON object that starts with zone
        // and tag; AD_RECEIVED is written as result 1.
        assertTrue(data, data.contains("{\"zone\":\"report\",\"tag\":\"report-1\",\"result\":1,"));
        assertTrue(data, data.contains("{\"zone\":\"report\",\"tag\":\"report-1\",\"ts\":"));
        assertTrue(data, data.contains("{\"zone\":\"report\",\"tag\":\"report-1\",\"src\":\"interstitial\""));
    }

    @Test
    public void eventsOfAFailedPostGoWithTheNextOne() throws Exception {
        AdConfig config = AdEventTracker.forPosition("retry");
        // Makes the next report POST fail, so the retry-1 event has to outlive it.
        server.failNextReports(1);
        AdEventTracker.recordResult(config, task("retry-1"), -2);
        int before = server.requests("/adReport").size();
        AdEventTracker.flush(config);
        server.await("/adReport", before + 1, 20000);

        AdEventTracker.recordResult(config, task("retry-2"), 1);
        List<StubAdServer.Request> posts = server.requests("/adReport");
        // Polls every 50 ms for up to 20 seconds until a second post arrives.
        for (long end = System.currentTimeMillis() + 20000; posts.size() < before + 2
                && System.currentTimeMillis() < end; posts = server.requests("/adReport")) {
            AdEventTracker.flush(config); // ignored until the failed upload has ended
            Thread.sleep(50);
        }

        // Exactly one post follows the failed one; here the whole body is decoded, not just data.
        assertEquals(before + 2, posts.size());
        String retried = URLDecoder.decode(posts.get(before + 1).body, "UTF-8");
        // The retried post carries both the event of the failed post and the new one.
        assertTrue(retried, retried.contains("\"tag\":\"retry-1\",\"result\":-2"));
        assertTrue(retried, retried.contains("\"tag\":\"retry-2\",\"result\":1"));
    }
}
