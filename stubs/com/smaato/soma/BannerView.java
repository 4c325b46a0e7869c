// Stand-in for the Smaato SOMA SDK (com.smaato.soma.BannerView): asyncLoadNewBanner fills the view with a
// placeholder banner and tells the listeners on the main thread; without positive publisher and
// adspace ids the load fails with UNKNOWN_PUBLISHER_OR_ADSPACE_ID.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.internal.statemachine.BannerState;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends BaseView {
	private final AdSettings adSettings = new AdSettings();
	private final UserSettings userSettings = new UserSettings();
	private final BannerState bannerState = new BannerState();
	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public BannerState getBannerState() {
		return bannerState;
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored here: the listener is never stored or called, unlike the SDK, which tells it when a
	 * landing page opens and closes.
	 */
	public void setBannerStateListener(BannerStateListener listener) {
	}

	/**
	 * Ignored: this stub never reloads a banner by itself, unlike the SDK with auto reload on.
	 */
	public void setAutoReloadEnabled(boolean enabled) {
	}

	public void setScalingEnabled(boolean enabled) {
	}

	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final boolean valid = adSettings.hasValidIds();
				if (valid) {
					removeAllViews();
					TextView placeholder = new TextView(getContext());
					placeholder.setText("Smaato ad " + adSettings.adspaceId);
					addView(placeholder);
					bannerState.current = BannerState.State.STATE_BANNERDISPLAYED;
				}
				ReceivedBannerInterface banner = new ReceivedBannerInterface() {
					public ErrorCode getErrorCode() {
						return valid ? ErrorCode.NO_ERROR : ErrorCode.UNKNOWN_PUBLISHER_OR_ADSPACE_ID;
					}

					public String getErrorMessage() {
						return valid ? null : "publisher " + adSettings.publisherId + ", adspace " + adSettings.adspaceId;
					}
				};
				for (AdListenerInterface listener : listeners) {
					listener.onReceiveAd(new AdDownloaderInterface() {
					}, banner);
				}
			}
		});
	}
}
