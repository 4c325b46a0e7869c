/*
 * Covers the ad rules in two ways: starting the rules against the stub server must POST to
 * /adRules and fill RuleManager's per-position tags, and RuleSet.parse must map rules JSON into
 * positions and request parameters or return null for text that is not a complete rule set.
 */
package com.torroza.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torroza.TorrozaTests;
import com.torroza.interstitial.FetchTask;
import com.torroza.stub.StubAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuleManagerTest {

    @Test
    public void startFetchesRulesFromServer() throws Exception {
        StubAdServer server = StubAdServer.shared();
        TorrozaTests.startRules(RuntimeEnvironment.getApplication());

        // Takes the last recorded /adRules request, the one this start made, since the list may
        // also hold earlier ones.
        StubAdServer.Request request = server.requests("/adRules").get(server.requests("/adRules").size() - 1);
        assertEquals("POST", request.method);
        // The body is passed as the message so a failure shows what was sent.
        assertTrue(request.body, request.body.contains("&msv=1") && request.body.contains("&mraid=2"));
        List<FetchTask> tasks = RuleManager.getPositionTags("waterfall");
        assertEquals(5, tasks.size());
        assertEquals("inmobi-1", tasks.get(0).adTag.tag);
        assertEquals("waterfall", tasks.get(0).position);
        // The fifth tag points at the stub server's own /ad/interstitial, so the rules it serves
        // carry its base URL.
        assertEquals(server.getBaseUrl() + "/ad/interstitial", tasks.get(4).adTag.url);
        assertEquals(5, RuleManager.getMaxTagCount());
    }

    @Test
    public void parsesPositionsAndTags() {
        RuleSet rules = RuleSet.parse("{\"dcn\":\"d1\",\"fetchInterval\":60,\"positions\":["
                + "{\"name\":\"a\",\"tags\":[{\"tag\":\"t1\",\"providerName\":\"ADMOB\",\"fallback\":true,\"adUnitId\":\"u\"},"
                + "{\"tag\":\"t2\",\"url\":\"http://127.0.0.1/x\",\"postParams\":\"k=v\"}]},{\"name\":\"b\"}]}");

        assertEquals("d1", rules.getDcn());
        // fetchInterval is given in seconds and read as milliseconds: 60 becomes 60000.
        assertEquals(60000, rules.getFetchInterval());
        assertEquals(2, rules.positions.size());
        AdRequestParams[] tags = rules.positions.get(0).tags;
        assertTrue(tags[0].fallback);
        // providerName in the JSON is read into networkName.
        assertEquals("ADMOB", tags[0].networkName);
        // A tag without "fallback" gets false, and one without "postParams" gets the empty string,
        // as the check on tags[0] below shows.
        assertFalse(tags[1].fallback);
        assertEquals("k=v", tags[1].postParams);
        assertEquals("", tags[0].postParams);
        // A position with no tags array gets an empty array, not null.
        assertEquals(0, rules.positions.get(1).tags.length);
    }

    @Test
    public void rejectsTextThatIsNoRuleSet() {
        assertNull(RuleSet.parse("{\"dcn\":\"d1\"}"));
        assertNull(RuleSet.parse("<html>error</html>"));
    }
}
