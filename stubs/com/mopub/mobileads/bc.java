// Stand-in for the MoPub SDK's obfuscated banner view (com.mopub.mobileads.bc, its MoPubView):
// a(String) sets the ad unit id, a(be) the listener, b() loads a placeholder banner and tells the
// listener on the main thread; without an ad unit id the load fails with MISSING_AD_UNIT_ID.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class bc extends FrameLayout {
	private String adUnitId;
	private be listener;

	public bc(Activity activity) {
		super(activity);
	}

	public void a(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void a(be listener) {
		this.listener = listener;
	}

	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId == null || adUnitId.length() == 0) {
					listener.a(bc.this, aw.MISSING_AD_UNIT_ID);
					return;
				}
				removeAllViews();
				TextView placeholder = new TextView(getContext());
				placeholder.setText("MoPub ad " + adUnitId);
				addView(placeholder);
				listener.a(bc.this);
			}
		});
	}
}
