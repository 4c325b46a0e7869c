package com.cg.android.babynursingrel.admobcustom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cysario.adlib.StandInAdServer;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.torroza.TorrozaTests;
import com.torroza.stub.StubAdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Example of the AdMob custom-event banners (mvn test -Dtest=MediationExample): plays AdMob
 * mediation's part. It calls requestBannerAd on each adapter with a server parameter as the AdMob
 * console would hold it and prints what the adapter reports back. The networks are the stand-ins
 * in stubs/; AdLouder's cysario AdView goes down its placements: a DFP placement without an ad
 * unit (fails), a Smaato one without ids (fails), then a DFP one that fills. The Torroza banner
 * gets its rules and ad from the Torroza stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
	/** AdMob mediation's listener for one request: keeps what the adapter reports. */
	static class Mediation implements CustomEventBannerListener {
		final List<String> reports = new ArrayList<String>();
		View view;

		public void onReceivedAd(View view) {
			this.view = view;
			reports.add("received " + view.getClass().getName());
		}

		public void onFailedToReceiveAd() {
			reports.add("failed");
		}

		public void onPresentScreen() {
			reports.add("present screen");
		}

		public void onDismissScreen() {
			reports.add("dismiss screen");
		}
	}

	static final String PLACEMENTS = "["
			+ "{\"id\":\"top\",\"network\":\"dfp\",\"siteid\":\"\",\"rollover\":\"second\"},"
			+ "{\"id\":\"second\",\"network\":\"smaato\",\"pubid\":\"0\",\"siteid\":\"0\",\"rollover\":\"last\"},"
			+ "{\"id\":\"last\",\"network\":\"dfp\",\"siteid\":\"/6499/baby-nursing\"}]";

	/** The cysario settings AdLouder's AdView reads: its placements and the ad servers. */
	static void setUpCysario(Activity activity, String placements, StandInAdServer server) {
		activity.getSharedPreferences("com.cysario.adlib", 0).edit().putString("ads-placements", placements)
				.putString("ads-server-url", server.url()).putString("ads-vast-url", server.url() + "vast?VPI=MP4").commit();
	}

	/** Requests a banner and waits up to 10 s for the adapter's first report. */
	static Mediation request(Activity activity, CustomEventBanner adapter, String serverParameter) throws InterruptedException {
		Mediation mediation = new Mediation();
		adapter.requestBannerAd(mediation, activity, "label", serverParameter, AdSize.BANNER, new MediationAdRequest(), null);
		for (int i = 0; i < 500 && mediation.reports.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(i == 0 ? 0 : 20);
		}
		return mediation;
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StandInAdServer server = new StandInAdServer();
		setUpCysario(activity, PLACEMENTS, server);
		StubAdServer.shared();
		TorrozaTests.startRules(activity);
		IntentFilter filter = new IntentFilter("com.cysario.adlib.adview.requested");
		filter.addAction("com.cysario.adlib.adview.request.failed");
		filter.addAction("com.cysario.adlib.adview.received");
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("  cysario placement " + intent.getStringExtra("placement") + ": "
						+ intent.getAction().substring("com.cysario.adlib.adview.".length())
						+ (intent.hasExtra("1l-error-code") ? " " + intent.getStringExtra("1l-error-code") : ""));
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);

		String[][] requests = {
				{ "A9Ads", "{\"adkey\":\"a9-app-key\"}" },
				{ "MoPubAds", "{\"adUnitID\":\"mopub-unit\"}" },
				{ "SmaatoAds", "{\"publisher\":\"1100\",\"adspace\":\"1300\"}" },
				{ "AdLouder", "{\"productInfo\":\"BabyNursing\"}" },
				{ "TorrozaAdMobCustomEventBanner", "{\"position\":\"banner\"}" },
				{ "SmaatoAds", "{\"publisher\":\"1100\"}" } };
		for (String[] r : requests) {
			CustomEventBanner adapter = (CustomEventBanner) Class.forName(MediationExample.class.getPackage().getName() + "." + r[0])
					.newInstance();
			System.out.println(r[0] + " " + r[1] + " -> " + request(activity, adapter, r[1]).reports);
		}
		server.stop();
	}
}
