/*
 * Adapts the Greystripe SDK to the InterstitialProvider contract entirely through reflection, so
 * this code compiles without the SDK. The constructor resolves every needed class and method and
 * sets closed only if all lookups and the version call succeed; otherwise the public methods log,
 * do nothing or fail at once. getAd stores the context and request, then posts a
 * GreystripeLoadTask that creates the ad and a proxy listener; results come back through that
 * proxy using the stored request, and display and cancel act on the ad it created.
 */
package com.torroza.ads.interstitial.provider;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.provider.ResultDispatcher;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GreystripeInterstitialProvider extends ResultDispatcher implements InterstitialProvider {

    private Class<?> sdkInfoClass;
    private Method getVersionMethod;
    /**
     * Non-private reflected members are used by the load, display and listener helpers in this
     * package.
     */
    Method updateLocationMethod;
    Class<?> adListenerClass;
    private Method removeListenerMethod;
    private Class<?> fullscreenAdClass;
    Constructor<?> adConstructor;
    Method addListenerMethod;
    Method displayMethod;
    Method fetchMethod;
    Method isAdReadyMethod;

    /**
     * Created per load by GreystripeLoadTask; null until the first load has run.
     */
    Object ad;
    /**
     * Dynamic proxy implementing the SDK's listener interface, kept so cancel can remove it from
     * the ad.
     */
    Object adListener;
    private Context context;

    /**
     * Holds the most recent request; the listener handler reports every fetch result against this
     * field.
     */
    FetchTask request;

    public GreystripeInterstitialProvider() {

        SdkLogger.logDebug("GreystripeIntProvider", "entering constructor");

        // Any missing class or method throws here and skips setting closed, leaving the provider
        // inactive.
        try {
            sdkInfoClass = Class.forName("com.greystripe.sdk.GSSdkInfo");
            getVersionMethod = sdkInfoClass.getDeclaredMethod("getVersion");
            updateLocationMethod = sdkInfoClass.getDeclaredMethod("updateLocation", Location.class);

            adListenerClass = Class.forName("com.greystripe.sdk.GSAdListener");
            fullscreenAdClass = Class.forName("com.greystripe.sdk.GSFullscreenAd");
            adConstructor = fullscreenAdClass.getConstructor(Context.class, String.class);
            addListenerMethod = fullscreenAdClass.getDeclaredMethod("addListener", adListenerClass);
            displayMethod = fullscreenAdClass.getDeclaredMethod("display");
            fetchMethod = fullscreenAdClass.getDeclaredMethod("fetch");
            isAdReadyMethod = fullscreenAdClass.getDeclaredMethod("isAdReady");
            removeListenerMethod = fullscreenAdClass.getDeclaredMethod("removeListener", adListenerClass);

            // getVersion is static, hence the null receiver; the result only feeds the log line.
            String version = (String) getVersionMethod.invoke(null);

            // Reached only after every lookup succeeded.
            closed = true;

            SdkLogger.logDebug("GreystripeIntProvider", "SDK is initialized using Greystripe version " + version);
        } catch (Exception e) {
            SdkLogger.logError("GreystripeIntProvider", "Failed to initialize Greystripe SDK.");
            SdkLogger.logError("GreystripeIntProvider", "Make sure that the Greystripe SDK JAR is in your classpath.");
            SdkLogger.logError("GreystripeIntProvider", "Failed here:", e);
        }
    }

    @Override
    public void cancel() {

        SdkLogger.logDebug("GreystripeIntProvider", "entering cancel");

        if (closed) {
            try {
                // There is nothing to remove until a load has created both the ad and its
                // listener.
                if (ad != null && adListener != null)
                    removeListenerMethod.invoke(ad, adListener);
            } catch (Exception e) {
                SdkLogger.logWarning("GreystripeIntProvider", "cancel failed " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void getAd(Context context, FetchTask request) {

        SdkLogger.logDebug("GreystripeIntProvider", "entering getAd");

        if (closed && (context != null) && (request != null)) {
            this.context = context;
            // Stored before the task is posted, so listener callbacks from this fetch can read it.
            this.request = request;

            ((Activity) context).runOnUiThread(new GreystripeLoadTask(this, request, context));
        } else {
            // Fails at once when setup failed or the context or request is missing.
            sendFail(request);
        }
    }

    @Override
    public void display(FetchTask request) {

        // Requires the context stored by an earlier getAd.
        if (closed && (context != null)) {

            ((Activity) context).runOnUiThread(new GreystripeDisplayTask(this, request));
        } else {
            SdkLogger.logError("GreystripeIntProvider", "display failed");
        }
    }
}
