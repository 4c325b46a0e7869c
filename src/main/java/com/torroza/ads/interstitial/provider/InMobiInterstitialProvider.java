/*
 * Adapts the InMobi interstitial SDK to the InterstitialProvider contract through reflection,
 * building on InMobiBaseProvider for the shared request class and version lookup. The constructor
 * sets closed only when every lookup succeeds. getAd stores the context and request and posts an
 * InMobiLoadTask, which creates the ad, attaches a proxy listener and either reports an already
 * ready ad or starts loading; display posts InMobiDisplayTask and cancel stops loading on the
 * current ad.
 */
package com.torroza.ads.interstitial.provider;

import android.app.Activity;
import android.content.Context;

import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.provider.InMobiBaseProvider;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class InMobiInterstitialProvider extends InMobiBaseProvider implements InterstitialProvider {

    Class<?> listenerClass;
    private Class<?> adClass;
    Constructor<?> adConstructor;
    private Method stopLoadingMethod;
    Method setListenerMethod;
    Method getStateMethod;
    Method loadAdMethod;
    Method showMethod;

    /**
     * Created per load by InMobiLoadTask; cancel and display act on whichever ad is current.
     */
    Object ad;
    Object adListener;
    private Context context;

    /**
     * Holds the most recent request; the listener handler reports every callback against this
     * field.
     */
    FetchTask request;

    public InMobiInterstitialProvider() {

        SdkLogger.logDebug("InMobiIntProvider", "entering constructor");

        try {
            // load common reflection class members
            loadReflectionMembers();

            listenerClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitialListener");
            adClass = Class.forName("com.inmobi.androidsdk.IMAdInterstitial");
            // The constructor takes an Activity, so the context given to getAd must be an Activity
            // for newInstance to succeed.
            adConstructor = adClass.getConstructor(new Class[]{Activity.class, String.class});
            getStateMethod = adClass.getDeclaredMethod("getState");
            // requestClass comes from loadReflectionMembers, which is why that call runs first.
            loadAdMethod = adClass.getDeclaredMethod("loadNewAd", requestClass);
            setListenerMethod = adClass.getDeclaredMethod("setIMAdInterstitialListener", listenerClass);
            showMethod = adClass.getDeclaredMethod("show");
            stopLoadingMethod = adClass.getDeclaredMethod("stopLoading");

            String version = (String) getReleaseVersionMethod.invoke(null);

            // Reached only when all lookups and the version call succeed.
            closed = true;

            SdkLogger.logDebug("InMobiIntProvider", "SDK is initialized using InMobi version " + version);
        } catch (Exception e) {
            SdkLogger.logError("InMobiIntProvider", "Failed to initialize InMobi SDK.");
            SdkLogger.logError("InMobiIntProvider", "Make sure that the InMobi SDK JAR is in your classpath.");
            SdkLogger.logError("InMobiIntProvider", "Failed here:", e);
        }
    }

    @Override
    public void cancel() {

        SdkLogger.logDebug("InMobiIntProvider", "entering cancel");

        if (closed) {
            try {
                // Any exception from the reflected call is logged rather than propagated.
                stopLoadingMethod.invoke(ad);
            } catch (Exception e) {
                SdkLogger.logError("InMobiIntProvider", "cancel failed", e);
            }
        }
    }

    @Override
    public synchronized void getAd(Context context, FetchTask request) {

        SdkLogger.logDebug("InMobiIntProvider", "entering getAd");

        if (closed && (context != null) && (request != null)) {
            this.context = context;
            this.request = request;

            ((Activity) context).runOnUiThread(new InMobiLoadTask(this, request, context));
        } else {
            // Fails at once when setup failed or the context or request is missing.
            sendFail(request);
        }
    }

    @Override
    public void display(FetchTask request) {

        SdkLogger.logDebug("InMobiIntProvider", "entering display");

        // Needs the context stored by an earlier getAd.
        if (closed && (context != null)) {
            ((Activity) context).runOnUiThread(new InMobiDisplayTask(this, request));
        } else {
            SdkLogger.logError("InMobiIntProvider", "display failed");
        }
    }
}
