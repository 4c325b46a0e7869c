// Stand-in for the Amazon Mobile Ads SDK's obfuscated banner (com.amazon.device.ads.al, its
// AdLayout): a(ar) sets the listener, a(br) loads a placeholder ad and tells the listener on the
// main thread; without an app key (bf.a) the load fails.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class al extends FrameLayout implements aa {
	private ar listener;

	public al(Activity activity, bn size) {
		super(activity);
	}

	public void a(ar listener) {
		this.listener = listener;
	}

	public boolean a(br options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (bf.appKey == null || bf.appKey.length() == 0) {
					listener.a(al.this, new aj("no app key"));
					return;
				}
				removeAllViews();
				TextView placeholder = new TextView(getContext());
				placeholder.setText("Amazon ad");
				addView(placeholder);
				listener.a(al.this, new bd());
			}
		});
		return true;
	}
}
