// Stand-in for the old AdMob SDK 6.x (com.google.ads.AdView): loadAd fills the view with a
// placeholder ad and tells the listener on the main thread; a request without an ad unit id
// fails with INVALID_REQUEST, as the SDK's does.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
	private final String adUnitId;
	private AdListener listener;

	public AdView(Activity activity, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId == null || adUnitId.length() == 0) {
					if (listener != null) {
						listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
					}
					return;
				}
				removeAllViews();
				TextView placeholder = new TextView(getContext());
				placeholder.setText("Ad " + adUnitId);
				addView(placeholder);
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
