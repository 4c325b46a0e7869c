/*
 * Adapts the Google Mobile Ads interstitial to the InterstitialProvider contract. getAd stores the
 * Activity context and posts an AdMobLoadTask to the UI thread; that task builds a fresh
 * InterstitialAd, attaches an AdMobListener and loads it with the request built here from
 * AdSettings. display and cancel later post AdMobDisplayTask or AdMobCancelTask through the same
 * stored context, so getAd must run first or they only log a warning. Load outcomes come back
 * through sendReceive and sendFail inherited from ResultDispatcher.
 */
package com.torroza.ads.interstitial.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torroza.ads.AdSettings;
import com.torroza.ads.Gender;
import com.torroza.ads.LocationInfo;
import com.torroza.ads.core.SdkLogger;
import com.torroza.interstitial.FetchTask;
import com.torroza.interstitial.provider.ResultDispatcher;

import java.util.GregorianCalendar;

public class AdMobInterstitialProvider extends ResultDispatcher implements InterstitialProvider {

    private Context context;
    /**
     * Package-visible so the load, display and cancel tasks can use it; it is replaced on every
     * load, so display and cancel act on the most recent request's ad.
     */
    InterstitialAd interstitial;

    public AdMobInterstitialProvider() {

        SdkLogger.logDebug("GoogleIntProvider", "entering constructor");
        // Set unconditionally here, unlike the reflection-based providers; getAd, display and
        // cancel proceed only while it is true.
        closed = true;
    }

    /**
     * Reads the global AdSettings on every call, so settings changed between fetches apply to the
     * next load; each optional setting is skipped when absent.
     */
    final AdRequest buildAdRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();

        if (AdSettings.isTestMode()) {
            SdkLogger.logDebug("GoogleIntProvider", "setting test mode");
            // Only the emulator ID is registered as a test device.
            builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }

        GregorianCalendar birthDate = AdSettings.getBirthDate();
        if (birthDate != null)
            builder.setBirthday(birthDate.getTime());

        Gender gender = AdSettings.getGender();
        if (gender != null) {
            // Other maps to GENDER_UNKNOWN; a value outside these three cases leaves the gender
            // unset.
            switch (gender) {
                case Male:
                    builder.setGender(AdRequest.GENDER_MALE);
                    break;
                case Female:
                    builder.setGender(AdRequest.GENDER_FEMALE);
                    break;
                case Other:
                    builder.setGender(AdRequest.GENDER_UNKNOWN);
                    break;
            }
        }

        LocationInfo locationInfo = AdSettings.getLocationInfo();
        if (locationInfo != null)
            builder.setLocation(locationInfo.getLocation());

        String keywords = AdSettings.getKeywords();
        if (!TextUtils.isEmpty(keywords)) {
            // Splits on bare commas without trimming, so "a, b" yields "a" and " b"; empty
            // segments between commas are kept, while trailing ones are dropped by split.
            String[] keywordsList = keywords.split(",");
            for (String keyword : keywordsList)
                builder.addKeyword(keyword);
        }

        return builder.build();
    }

    @Override
    public void cancel() {

        SdkLogger.logDebug("GoogleIntProvider","entering cancel");

        // Posts to the Activity stored by the last getAd; the cast requires that context to be an
        // Activity.
        if (closed && (context != null))
            ((Activity) context).runOnUiThread(new AdMobCancelTask(this));
        else
            SdkLogger.logWarning("GoogleIntProvider","cancel failed");
    }

    @Override
    public synchronized void getAd(Context context, FetchTask request) {

        SdkLogger.logDebug("GoogleIntProvider","entering getAd");

        if (closed && (context != null) && (request != null)) {
            // Kept for display and cancel, which post their tasks through this same Activity.
            this.context = context;
            ((Activity) context).runOnUiThread(new AdMobLoadTask(this, request, context));
        } else {
            // A null context or request, or an unset closed flag, reports failure at once instead
            // of loading.
            sendFail(request);
        }
    }

    @Override
    public void display(FetchTask request) {

        SdkLogger.logDebug("GoogleIntProvider","entering display");

        // Only posts the task; whether the ad is loaded is checked later on the UI thread by
        // AdMobDisplayTask.
        if (closed && (context != null))
            ((Activity)context).runOnUiThread(new AdMobDisplayTask(this, request));
        else
            SdkLogger.logWarning("GoogleIntProvider","display failed");
    }
}
