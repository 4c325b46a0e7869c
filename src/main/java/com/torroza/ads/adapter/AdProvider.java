/*
 * Base for network adapters: subclasses build a banner view and load an ad, then report outcomes
 * through the notify methods. Those methods wrap each outcome as a message on the handler given at
 * construction. Once release clears the handler, postMessage drops every later notification, so
 * events stop reaching the owner.
 */
package com.torroza.ads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public abstract  class AdProvider {
	/**
	 * AdHandler switches on these what codes, so they must stay distinct from each other.
	 */
	public static final int MESSAGE_ON_AD_RECEIVED = 123451;
	public static final int MESSAGE_ON_AD_FAILED = 123452;
    public static final int MESSAGE_ON_FULL_SCREEN = 123453;
    public static final int MESSAGE_ON_DISMISS_SCREEN = 123454;
    public static final int MESSAGE_ON_LEAVE_APP = 123455; 
    
    protected Context context;
    protected Handler handler;
    /**
     * Subclasses set this when their network SDK loads; ProviderAdView skips the provider while it
     * is false.
     */
    public boolean initialized;


    protected AdProvider(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }

    protected abstract View createView(int width, int height, String adUnitId);

    protected abstract void loadAd();

    protected void release()
    {
        handler = null;
    }

    private void postMessage(int what, AdProvider adProvider)
    {
        if(handler  != null)
        {
            Message message = handler.obtainMessage(what, adProvider);
            handler.sendMessage(message);
        }
    }

    public void notifyAdReceived(AdProvider adProvider)
    {
        postMessage(MESSAGE_ON_AD_RECEIVED, adProvider);
    }

    public void notifyAdFailed(AdProvider adProvider)
    {
        postMessage(MESSAGE_ON_AD_FAILED, adProvider);
    }

    public void notifyFullScreen(AdProvider adProvider)
    {
        postMessage(MESSAGE_ON_FULL_SCREEN, adProvider);
    }

    public void notifyDismissScreen(AdProvider adProvider)
    {
        postMessage(MESSAGE_ON_DISMISS_SCREEN, adProvider);
    }

    public void notifyLeaveApp(AdProvider adProvider)
    {
        postMessage(MESSAGE_ON_LEAVE_APP, adProvider);
    }

    protected boolean isInitialized() {return initialized;}
}
