/*
 * Runs each banner adapter through MediationExample.request and checks what comes back in the
 * Mediation. The request uses a Robolectric activity and a JSON server parameter. The Mediation
 * holds the view the adapter handed over and the list of reports it made. The AdLouder cases first
 * point the ad library at a local StandInAdServer through setUpCysario and stop it afterwards. The
 * Torroza case starts its shared server and rules before requesting.
 */
package com.cg.android.babynursingrel.admobcustom;

import static com.cg.android.babynursingrel.admobcustom.MediationExample.request;
import static com.cg.android.babynursingrel.admobcustom.MediationExample.setUpCysario;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.amazon.device.ads.al;
import com.cg.android.babynursingrel.utils.Constants;
import com.cysario.adlib.AdView;
import com.cysario.adlib.StandInAdServer;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.mopub.mobileads.bc;
import com.smaato.soma.BannerView;
import com.torroza.TorrozaTests;
import com.torroza.ads.BannerLayout;
import com.torroza.stub.StubAdServer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Each test gets a fresh activity that has gone through a full Robolectric lifecycle
		// setup, and it serves as the context of every request.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void a9ReportsTheAmazonAdLayout() throws Exception {
		MediationExample.Mediation mediation = request(activity, new A9Ads(), "{\"adkey\":\"key\"}");

		assertTrue(mediation.view instanceof al);
	}

	@Test
	public void moPubReportsItsBanner() throws Exception {
		MediationExample.Mediation mediation = request(activity, new MoPubAds(), "{\"adUnitID\":\"unit\"}");

		assertTrue(mediation.view instanceof bc);
	}

	@Test
	public void smaatoReportsAFrameHoldingTheBanner() throws Exception {
		MediationExample.Mediation mediation = request(activity, new SmaatoAds(), "{\"publisher\":\"1100\",\"adspace\":\"1300\"}");

		assertTrue(mediation.view instanceof FrameLayout);
		// Smaato's view is a FrameLayout wrapper, and its first child must be the BannerView.
		assertTrue(((FrameLayout) mediation.view).getChildAt(0) instanceof BannerView);
	}

	@Test
	public void torrozaReportsItsBannerLayout() throws Exception {
		// Both setup calls come before the request. The assertion message prints the reports, so a
		// failed load shows what the adapter reported.
		StubAdServer.shared();
		TorrozaTests.startRules(activity);
		MediationExample.Mediation mediation = request(activity, new TorrozaAdMobCustomEventBanner(), "{\"position\":\"banner\"}");

		assertTrue(mediation.reports.toString(), mediation.view instanceof BannerLayout);
	}

	@Test
	public void adLouderFallsThroughThePlacementsToTheOneThatFills() throws Exception {
		StandInAdServer server = new StandInAdServer();
		// The full MediationExample placement list is used. The test wants exactly one report, the
		// receive naming AdView, so placements tried earlier must add no report of their own.
		setUpCysario(activity, MediationExample.PLACEMENTS, server);
		MediationExample.Mediation mediation = request(activity, new AdLouder(), "{\"productInfo\":\"BabyNursing\"}");
		server.stop();

		assertEquals(Collections.singletonList("received " + AdView.class.getName()), mediation.reports);
	}

	@Test
	public void adLouderSendsTheBabysAgeAsTargeting() throws Exception {
		StandInAdServer server = new StandInAdServer();
		setUpCysario(activity, "[{\"id\":\"own\",\"network\":\"psm\",\"siteid\":\"7\"}]", server);
		// The static age is saved, set to "5" for the request and put back before the assertion,
		// since it is a shared static field.
		String age = Constants.ageInMonth;
		Constants.ageInMonth = "5";
		new AdLouder().requestBannerAd(new MediationExample.Mediation(), activity, "label", "{\"productInfo\":\"BabyNursing\"}",
				AdSize.BANNER, new MediationAdRequest(), null);
		// Polls up to 250 times at 20 ms each, about five seconds. The loop ends as soon as the
		// server has logged any request.
		for (int i = 0; i < 250 && server.received.isEmpty(); i++) {
			Thread.sleep(20);
		}
		server.stop();
		Constants.ageInMonth = age;

		assertTrue(server.received.toString(), server.received.get(0).contains("target:[BABYAGE:\"5\"]"));
	}

	@Test
	public void aServerParameterWithoutTheKeyFailsTheRequest() throws Exception {
		// Each of the three adapters must report exactly one "failed" when its expected key is
		// absent. A9 is also given a string that is not JSON at all.
		for (CustomEventBanner adapter : Arrays.asList(new A9Ads(), new MoPubAds(), new SmaatoAds())) {
			assertEquals(Collections.singletonList("failed"), request(activity, adapter, "{\"key\":\"value\"}").reports);
		}
		assertEquals(Collections.singletonList("failed"), request(activity, new A9Ads(), "not json").reports);
	}
}
