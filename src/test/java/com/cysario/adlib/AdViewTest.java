/*
 * Robolectric tests that drive AdView through a placement list stored in preferences, then check
 * which banner view it adds and which listener callbacks it makes. setUp points the ad server and
 * VAST preferences at a local StandInAdServer and installs a listener that appends "received" or
 * "failed <message>" to events. request() stores the placements, calls requestNewAd and runs the
 * main looper. Networks that fill synchronously can therefore be asserted at once. Web-based
 * placements first go through finishPage(), which waits for the proxied WebView to load something
 * and then reports the page as finished.
 */
package com.cysario.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.ads.doubleclick.DfpAdView;
import com.smaato.soma.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * Listener callbacks in arrival order; tests compare its toString, so one success reads
     * "[received]".
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private StandInAdServer server;
    private AdView adView;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StandInAdServer();
        Preferences.setSimplePref(activity, "ads-server-url", server.url());
        // The vast test expects loaded URLs to begin with this value followed by "&app[id]=12345".
        Preferences.setSimplePref(activity, "ads-vast-url", server.url() + "vast?VPI=MP4");
        adView = new AdView(activity);
        adView.setListener(new AdView.AdViewListener() {
            public boolean onAdClicked(AdView view, String url) {
                return false;
            }

            public void onAdReceived(AdView view) {
                events.add("received");
            }

            public void onAdRequestFailed(AdView view, int errorCode, String message) {
                events.add("failed " + message);
            }

            public void onAdRequested(AdView view) {
            }

            // Each request's targeting map gets AGE=30 added here.
            public void onSetTargetParams(AdView view, HashMap<String, String> params) {
                params.put("AGE", "30");
            }
        });
    }

    @After
    public void tearDown() {
        // Stopped after every test so no server outlives the test that started it.
        server.stop();
    }

    private void request(String placements) {
        Preferences.setSimplePref(activity, "ads-placements", placements);
        adView.requestNewAd();
        // Runs tasks posted to the main looper, so callbacks from networks that answer without a
        // background thread are recorded before request returns.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the web proxy's page to be loaded, then plays the web engine finishing it. */
    private ShadowWebView finishPage() throws InterruptedException {
        WebView view = (WebView) adView.proxy.getProxiedView();
        ShadowWebView web = shadowOf(view);
        // The page arrives asynchronously, so this polls for up to 250 rounds of 20 ms (about 5 s)
        // until the shadow records either loaded data or a loaded URL.
        for (int i = 0; i < 250 && web.getLastLoadData() == null && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The shadow WebView never calls its client, so the test calls onPageFinished itself; this
        // is what lets the web proxy go on to report the ad.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        return web;
    }

    @Test
    public void dfpPlacementShowsTheDfpBanner() {
        request("[{\"id\":\"a\",\"network\":\"dfp\",\"siteid\":\"/6499/unit\"}]");

        assertEquals("[received]", events.toString());
        assertTrue(adView.getChildAt(0) instanceof DfpAdView);
    }

    @Test
    public void smaatoPlacementShowsTheSmaatoBanner() {
        request("[{\"id\":\"a\",\"network\":\"smaato\",\"pubid\":\"1100\",\"siteid\":\"1300\"}]");

        assertEquals("[received]", events.toString());
        assertTrue(adView.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void psmPlacementShowsTheAdServersHtml() throws Exception {
        request("[{\"id\":\"own\",\"network\":\"psm\",\"pubid\":\"p\",\"siteid\":\"s\"}]");
        ShadowWebView web = finishPage();

        assertEquals(server.adHtml, web.getLastLoadData().data);
        // The request body the server got must name the placement id, pubid and siteid in this
        // exact form; the first argument shows the body if the check fails.
        assertTrue(server.received.get(0), server.received.get(0).contains("placement:\"own\", pubid:\"p\", siteid:\"s\""));
        assertEquals("[received]", events.toString());
    }

    @Test
    public void vastPlacementLoadsTheTagFromTheSettingsServer() throws Exception {
        request("[{\"id\":\"v\",\"network\":\"vast\"}]");
        ShadowWebView web = finishPage();

        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(server.url() + "vast?VPI=MP4&app[id]=12345"));
        assertEquals("[received]", events.toString());
    }

    @Test
    public void aPlacementWithoutAnAdRollsOverToTheNext() throws Exception {
        // With no HTML the psm placement gets no ad, so its rollover value "dfp" selects the
        // placement with that id as the next one to try.
        server.adHtml = null;
        request("[{\"id\":\"own\",\"network\":\"psm\",\"rollover\":\"dfp\"},{\"id\":\"dfp\",\"network\":\"dfp\",\"siteid\":\"/6499/unit\"}]");
        // Rollover completes off the main thread, so this polls for up to about 5 s until a
        // callback lands.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("[received]", events.toString());
        assertTrue(adView.getChildAt(0) instanceof DfpAdView);
    }

    @Test
    public void theLastPlacementWithoutAnAdFailsTheRequest() {
        // Placement a (empty siteid) rolls over to b, and b also fails. Only one callback follows,
        // and its message names b's publisher and adspace.
        request("[{\"id\":\"a\",\"network\":\"dfp\",\"siteid\":\"\",\"rollover\":\"b\"},{\"id\":\"b\",\"network\":\"smaato\",\"pubid\":\"0\",\"siteid\":\"0\"}]");

        assertEquals("[failed publisher 0, adspace 0]", events.toString());
    }

    @Test
    public void aDfpRequestWithoutTargetingLoadsTheBanner() throws Exception {
        // Builds the DFP proxy directly and installs it as adView.proxy, so requestAd(null) is
        // tested with no targeting map and without requestNewAd.
        ProxyDfpAdView dfp = new ProxyDfpAdView(activity, new AdPlacement(new JSONObject("{\"id\":\"a\",\"network\":\"dfp\",\"siteid\":\"/6499/unit\"}")), adView);
        adView.proxy = dfp;
        dfp.requestAd(null);
        ShadowLooper.idleMainLooper();

        assertEquals("[received]", events.toString());
    }
}
