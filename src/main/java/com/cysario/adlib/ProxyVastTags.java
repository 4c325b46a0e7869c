/*
 * Shows a VAST tag ad by loading a query URL into a WebView that the proxy configures for scripts,
 * DOM storage, app cache and databases. requestAd builds that URL from a preference-supplied base
 * plus app and device parameters through addParam, keeps it in mAdUrl and loads it.
 * MyWebViewClient resumes the parent view once the page finishes unless the placement is paused.
 * MyWebChromeClient answers script dialogs itself, caps database quota growth, and uses isAdOrigin
 * to grant geolocation only to the ad URL's origin. The interstitial methods do nothing.
 */
package com.cysario.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class ProxyVastTags extends BaseAdProxy {
	
	/**
	 * Counts instances made by the three-argument constructor; TAG captures its value on first
	 * use.
	 */
	private static int instanceId = 0;
	private String _tag;
	
	private WebView mAdView;
	/**
	 * The last URL requested; until requestAd runs it is null and isAdOrigin denies geolocation to
	 * every origin.
	 */
	private String mAdUrl;
	
	@Override
	protected String TAG() {
		if (_tag == null)
			_tag = "ProxyVastTags-" + instanceId;
		return _tag;
	}
	
	/**
	 * No WebView is created here, so the loadUrl call in requestAd throws and is caught.
	 */
	public ProxyVastTags(Activity activity, AdPlacement placement) {
		super(activity, placement);
	}
	
	@SuppressLint("InlinedApi")
	public ProxyVastTags(Context context, AdPlacement placement, AdView adViewParent) {
		super(context, placement, adViewParent);
		instanceId++;

		// create the web view
		mAdView = new localWebView(context);

		// stop them from receiving touch messages
		mAdView.setFocusable(false);
		mAdView.setFocusableInTouchMode(false);

		// enable javascript
		mAdView.getSettings().setJavaScriptEnabled(true);

		// enable plugins
		mAdView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

		// enable dom storage, app cache and database
		mAdView.getSettings().setDomStorageEnabled(true);
		mAdView.getSettings().setAppCacheEnabled(true);
		mAdView.getSettings().setDatabaseEnabled(true);

		// add web client
		mAdView.setWebViewClient(new MyWebViewClient());

		mAdView.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * On detach the view is first passed to AdActivity.onPauseWebview, then the framework detach
	 * runs.
	 */
	class localWebView extends WebView {

		public localWebView(Context context) {
			super(context);
		}

		@Override
		protected void onDetachedFromWindow() {
			AdActivity.onPauseWebview(this);
			super.onDetachedFromWindow();
		}

	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (Diagnostics.getInstance().isEnabled(4))
				Diagnostics.d(TAG(), "onPageStarted, url=" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (Diagnostics.getInstance().isEnabled(4))
				Diagnostics.d(TAG(), "onPageFinished, url=" + url);
			try {
				// Returning here also skips super.onPageFinished, and a paused placement neither
				// resumes the parent nor gets a new timestamp.
				if (mAdPlacement.ispaused())
				{
					if (Diagnostics.getInstance().isEnabled(4))
						Diagnostics.e(TAG(), "isPaused=true, ignoring ad");
					// If paused, do not resume.
					return;
				}
					
				mAdPlacement.setTimestamp(System.currentTimeMillis());
				mAdViewParent.resumeAdView(true);
			}
			catch (Throwable t) {
				Diagnostics.e(TAG(), t);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (Diagnostics.getInstance().isEnabled(4))
				Diagnostics.d(TAG(), "shouldOverrideUrlLoading, url=" + url);

			// Returning false lets the WebView itself load every navigation the ad makes.
			return false;
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			if (Diagnostics.getInstance().isEnabled(4))
				Diagnostics.d(TAG(), "onExceededDatabaseQuota");

			// is this absurd (> 10M)
			if (estimatedSize < 1024 * 1024 * 10) {
				if (Diagnostics.getInstance().isEnabled(4))
					Diagnostics.d(TAG(), "MyWebChromeClient - update quota to estimatedSize=" + estimatedSize);
				quotaUpdater.updateQuota(estimatedSize);
			}
			else {
				Diagnostics.w(TAG(), "MyWebChromeClient - quota exceeded");
			}

		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Access is granted only when the origin matches the ad URL, and the false retain flag
			// means the answer is never remembered.
			callback.invoke(origin, isAdOrigin(origin), false);
		}

		// suppress javascript dialogs
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Alerts are confirmed silently, while confirm and prompt are cancelled, so the page's
			// script gets false and null and no dialog appears.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}
	}

	@Override
	public void destroy() {	
		Diagnostics.d(TAG(), "destroy");
		if (mAdView != null) {
			mAdView.destroy();
			// Nulling the view makes later invalidate and destroy calls no-ops.
			mAdView = null;
		}
	}
	
	@Override
	public void displayInterstitial(Activity activity) {
				
	}

	@Override
	public View getProxiedView() {
		return mAdView;
	}
	
	@Override
	public void invalidate() {
		if (mAdView != null)
			mAdView.invalidate();
	}
	
	@Override
	public boolean isInterstitialReady() {
		return false;
	}

	private boolean isAdOrigin(String origin) {
		if (origin == null || mAdUrl == null)
			return false;
		Uri requested = Uri.parse(origin);
		Uri ad = Uri.parse(mAdUrl);
		// Scheme and host compare case-insensitively, but ports must match exactly: getPort is -1
		// when no port is written, so an explicit default port on one side and none on the other
		// do not match.
		return ad.getHost() != null && ad.getScheme() != null
				&& ad.getHost().equalsIgnoreCase(requested.getHost())
				&& ad.getScheme().equalsIgnoreCase(requested.getScheme())
				&& ad.getPort() == requested.getPort();
	}

	protected void addParam(StringBuilder sb, String key, String value) {
		// An ampersand is added unless the builder ends in '?': a base ending in "?VPI=MP4" gets
		// "&app[id]=12345", while a base ending in "?" gets no separator. Keys are appended
		// unencoded, so the brackets stay literal; only values are URL-encoded.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '?')
			sb.append("&");
		sb.append(key);
		sb.append("=");
	
		try {
			sb.append(URLEncoder.encode(value, "UTF8"));
		}
		catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
	}
	
	@Override
	public void requestAd(HashMap<String, Object> target) {
		Diagnostics.d(TAG(), "requestAd");

		try {
			if (Diagnostics.getInstance().isEnabled(4)) {
				Diagnostics.d(TAG(), "siteid=" + mAdPlacement.getSiteid());
			}

			logTargetParams(target);

			mAdPlacement.sendBroadcast(getContext(), "com.cysario.adlib.adview.requested", null);
			SendAdUsage.trackEvent(getContext(), mAdPlacement, "request", target, null);

			// The base URL comes from the "ads-vast-url" preference, with a built-in default.
			StringBuilder url = new StringBuilder(Preferences.getSimplePref(getContext(), "ads-vast-url", "http://search.spotxchange.com/vast/2.00/76383?VPI=MP4"));
			addParam(url, "app[id]", "12345");
			addParam(url, "app[name]", Preferences.getSimplePref(getContext(), "ads-product-name", ""));
			addParam(url, "app[version]", Utils.getVersionName(getContext()));
			addParam(url, "app[dpidsha1]", Utils.getAndroidId(getContext()));
			addParam(url, "device[dnt]", "0");

			addParam(url, "device[connectiontype]", "0");
			addParam(url, "app[didsha1]", Utils.getDeviceId(getContext()));
			addParam(url, "device[os]", "android");
			addParam(url, "device[osv]", Build.VERSION.RELEASE);
			addParam(url, "device[make]", Build.MANUFACTURER);
			addParam(url, "device[model]", Build.MODEL);
			addParam(url, "device[devicetype]", "1");

			Diagnostics.e(TAG(), "url=" + url.toString());
			// Stored before loading, so that geolocation prompts from the page can be checked
			// against it.
			mAdUrl = url.toString();
			mAdView.loadUrl(url.toString());
		}
		catch (Throwable t) {
			Diagnostics.e(TAG(), t);
		}
	}

	@Override
	public void requestInterstitial(Activity activity, HashMap<String, Object> target) {
		// Interstitials are never loaded by this proxy, so isInterstitialReady always reports
		// false.
		Diagnostics.d(TAG(), "requestInterstitial");		
	}

	@Override
	public void startActivity(Activity activity) {
	}

	@Override
	public void stopActivity(Activity activity) {
	}			
}
