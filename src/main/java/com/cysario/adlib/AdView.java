package com.cysario.adlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;

/**
 * A banner that goes down the placements of the "ads-placements" setting: it asks the first
 * placement's network for an ad and, while a placement gets none and names a rollover placement,
 * the next one. The ad's view is shown here and the listener told.
 */
public class AdView extends FrameLayout
{
    public interface AdViewListener
    {
        boolean onAdClicked(AdView view, String url);

        void onAdReceived(AdView view);

        void onAdRequestFailed(AdView view, int errorCode, String message);

        void onAdRequested(AdView view);

        /**
         * Lets the app add targeting (name to value) to each request.
         */
        void onSetTargetParams(AdView view, HashMap<String, String> params);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdViewListener listener;
    private List<AdPlacement> placements;
    private AdPlacement placement;
    BaseAdProxy proxy;

    /**
     * Names the product the ads run in (the ads-product-name setting), with the app's version.
     */
    public static void setProductInfo(Activity activity, String productInfo)
    {
        Preferences.setSimplePref(activity, "ads-product-name", productInfo);
        Preferences.setSimplePref(activity, "ads-product-version", Utils.getVersionName(activity));
    }

    public AdView(Activity activity)
    {
        super(activity);
        this.activity = activity;
    }

    public void setListener(AdViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * Starts again at the first placement.
     */
    public void requestNewAd()
    {
        placements = PlacementManager.getInstance().getPlacements(activity);
        placement = placements.isEmpty() ? null : placements.get(0);
        requestAd(true);
    }

    /**
     * Asks the current placement's network for an ad; false first moves on to the placement the
     * current one rolls over to.
     */
    void requestAd(boolean first)
    {
        if (!first) {
            placement = find(placement.getRolloverId());
        }
        if (proxy != null) {
            proxy.destroy();
            proxy = null;
        }
        if (placement == null) {
            requestFailed(0, "no placement");
            return;
        }
        placement.paused = false;
        proxy = createProxy(placement);
        if (proxy == null) {
            Diagnostics.w("AdView", "no banner network " + placement.getNetwork());
            if (placement.getRolloverId() != null) {
                requestAd(false);
            } else {
                requestFailed(0, "no banner network " + placement.getNetwork());
            }
            return;
        }
        HashMap<String, String> target = new HashMap<String, String>();
        if (listener != null) {
            listener.onSetTargetParams(this, target);
            listener.onAdRequested(this);
        }
        proxy.requestAd(new HashMap<String, Object>(target));
    }

    private AdPlacement find(String id)
    {
        for (AdPlacement p : placements) {
            if (p.getID().equals(id)) {
                return p;
            }
        }
        return null;
    }

    private BaseAdProxy createProxy(AdPlacement p)
    {
        String network = p.getNetwork();
        if (network.equals("dfp")) {
            return new ProxyDfpAdView(activity, p, this);
        } else if (network.equals("smaato")) {
            return new ProxySmaatoBannerView(activity, p, this);
        } else if (network.equals("psm")) {
            return new ProxyPsmAdServer(activity, p, this);
        } else if (network.equals("vast")) {
            return new ProxyVastTags(activity, p, this);
        }
        return null;
    }

    void requestFailed(int errorCode, String message)
    {
        if (listener != null) {
            listener.onAdRequestFailed(this, errorCode, message);
        }
    }

    /**
     * Shows the current network's view; received tells the listener an ad came in.
     */
    void resumeAdView(boolean received)
    {
        View view = proxy == null ? null : proxy.getProxiedView();
        if (view != null && view.getParent() != this) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, proxy.getHeight()));
        }
        if (received && listener != null) {
            listener.onAdReceived(this);
        }
    }

    /**
     * Ads that come in are ignored until the next request (a landing page is open).
     */
    public void pause()
    {
        if (placement != null) {
            placement.paused = true;
        }
        if (proxy != null) {
            proxy.pause();
        }
    }

    /**
     * Runs action on the main thread, also while this view is not on screen.
     */
    @Override
    public boolean post(Runnable action)
    {
        return handler.post(action);
    }
}
