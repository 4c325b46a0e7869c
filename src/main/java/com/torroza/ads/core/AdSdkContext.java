/*
 * Holds process-wide ad state in static fields: application context, display metrics, publisher id
 * and lazily built carrier info. It also declares the lifecycle contract a concrete SDK context
 * implements for registering ads and reaching its activity and views. The static helpers read
 * appContext, so it must be assigned before getMccMnc, openBrowser or getNetworkType is called.
 * Failures while launching a browser or querying connectivity are logged as warnings rather than
 * thrown.
 */
package com.torroza.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.torroza.activity.ActivityLauncher;

/**
 * Global SDK context. Provides references to persistent objects.
 * 
 */
public abstract class AdSdkContext {

	// Global Ad Context 
    public static Context appContext;
    public static float density;
    public static int displayWidth;
    public static int displayHeight;

	/**
	 * Volatile so that a value written on one thread is seen by readers on other threads.
	 */
	public static volatile String publisherId;

	private static CarrierInfo carrier;

    /**
     * Builds the carrier holder on first use and returns the same instance afterwards, so the
     * operator code is read from the telephony service once.
     */
    private static CarrierInfo getCarrier() {
    	if (carrier == null) {
    		carrier = new CarrierInfo();
    	}
    	return carrier;
    }

	public static String getMccMnc() {
		return getCarrier().networkOperator;
	}

	/**
	 * Register a new Ad request for current processing.
	 * 
	 * @param ad
	 */
	public abstract boolean register(AdBase ad);

	public abstract void unregister(AdBase ad);

	public abstract boolean isRunning();

	public abstract Activity getActivity();

	public abstract void resume();

	public abstract void stop();

	public abstract String getAdType();

	public abstract ActivityLauncher getAdView();

	public abstract boolean isExpanded();

	public abstract View getContentView();

	public void onStart() {
    }

	public void onAdClicked() {
	}

    public static void openBrowser(String url, String logTag){
        if(url!=null){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag is needed because the activity is started from the application
            // context rather than from an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A missing browser or any other launch error is logged under the caller's tag instead
            // of propagating.
            try {
                appContext.startActivity(i);
            }catch (Exception e){
                String msg="Launch browser: "+e.getMessage()+":"+e.toString();
                SdkLogger.logWarning(logTag, msg);
            }
        }
    }    
    
    /**
     * Detects network type: wifi or mobile data
     * @return 0 if wifi is connected or connecting, 1 otherwise
     */
    public static int getNetworkType() {
    	try {
            ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
	            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if (wifiInfo != null) {   
		            NetworkInfo.State wifiState = wifiInfo.getState();
		            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {   
		                return 0;
		            }
	            }
	        }
    	} catch (Exception exc) {
    		SdkLogger.logWarning("Couldn't detect network type (wifi/mobile)");
    		exc.printStackTrace();
    	}
        // Reached when wifi is neither connected nor connecting, when connectivity info is
        // unavailable, or when the query threw.
        return 1;
    }
}
