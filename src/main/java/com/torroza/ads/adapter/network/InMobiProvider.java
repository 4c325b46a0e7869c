/*
 * Drives the InMobi banner SDK entirely by reflection, so this code compiles without that SDK and
 * fails softly when it is absent. The constructor looks up every class, constructor and method up
 * front. It sets initialized only if all lookups and the version call succeed. createView builds
 * the IMAdView and hooks a listener proxy onto it, loadAd fills a fresh IMAdRequest from
 * AdSettings and calls loadNewAd on that view, and release detaches the listener. loadAd and
 * release use bannerView, so createView must run first.
 */
package com.torroza.ads.adapter.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.view.View;

import com.torroza.ads.AdSettings;
import com.torroza.ads.adapter.AdProvider;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public final class InMobiProvider extends AdProvider {
    private Class<?> commonUtilClass;
    private Method releaseVersionMethod;
    private Class<?> ethnicityTypeClass;
    private Method valueOfEthnicityMethod;
    private Class<?> genderTypeClass;
    private Method valueOfGenderMethod;
    private Class<?> adRequestClass;
    private Constructor<?> adRequestConstructor;
    private Object adRequest;
    private Method setAgeMethod;
    private Method setAreaCodeMethod;
    private Method setCurrentLocationMethod;
    private Method setDateOfBirthMethod;
    private Method setEthnicityMethod;
    private Method setGenderMethod;
    private Method setIncomeMethod;
    private Method setInterestsMethod;
    private Method setLocationMethod;
    private Method setPostalCodeMethod;
    private Method setRequestParamsMethod;
    private Class<?> adListenerClass;
    private Class<?> adViewClass;
    private Constructor<?> adViewConstructor;
    private Method loadNewAdMethod;
    private Method setAdListenerMethod;
    private Method setRefreshIntervalMethod;
    private View bannerView;

    public InMobiProvider(Context context, Handler handler) {
        super(context, handler);
        SdkLogger.logDebug("InMobiProvider", "entering constructor");
        // Any missing class or method throws here and lands in the catch, leaving initialized
        // false. ProviderAdView then never creates a view with this provider, and the listener
        // proxy forwards nothing.
        try {
            commonUtilClass = Class.forName("com.inmobi.commons.IMCommonUtil");
            releaseVersionMethod = commonUtilClass.getDeclaredMethod("getReleaseVersion", new Class[0]);

            ethnicityTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$EthnicityType");
            valueOfEthnicityMethod = ethnicityTypeClass.getDeclaredMethod("valueOf", new Class[]{String.class});

            genderTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$GenderType");
            valueOfGenderMethod = genderTypeClass.getDeclaredMethod("valueOf", new Class[]{String.class});

            adRequestClass = Class.forName("com.inmobi.androidsdk.IMAdRequest");
            adRequestConstructor = adRequestClass.getConstructor(new Class[0]);
            setAgeMethod = adRequestClass.getDeclaredMethod("setAge", new Class[]{int.class});
            setAreaCodeMethod = adRequestClass.getDeclaredMethod("setAreaCode", new Class[]{String.class});
            setCurrentLocationMethod = adRequestClass.getDeclaredMethod("setCurrentLocation", new Class[]{Location.class});
            setDateOfBirthMethod = adRequestClass.getDeclaredMethod("setDateOfBirth", new Class[]{Calendar.class});
            // These two lookups use the enum classes found above, so those must resolve first.
            setEthnicityMethod = adRequestClass.getDeclaredMethod("setEthnicity", new Class[]{ethnicityTypeClass});
            setGenderMethod = adRequestClass.getDeclaredMethod("setGender", new Class[]{genderTypeClass});
            setIncomeMethod = adRequestClass.getDeclaredMethod("setIncome", new Class[]{int.class});
            setInterestsMethod = adRequestClass.getDeclaredMethod("setInterests", new Class[]{String.class});
            setLocationMethod = adRequestClass.getDeclaredMethod("setLocationWithCityStateCountry", new Class[]{String.class, String.class, String.class});
            setPostalCodeMethod = adRequestClass.getDeclaredMethod("setPostalCode", new Class[]{String.class});
            setRequestParamsMethod = adRequestClass.getDeclaredMethod("setRequestParams", new Class[]{Map.class});

            adListenerClass = Class.forName("com.inmobi.androidsdk.IMAdListener");
            adViewClass = Class.forName("com.inmobi.androidsdk.IMAdView");
            adViewConstructor = adViewClass.getConstructor(new Class[]{Activity.class, int.class, String.class});
            loadNewAdMethod = adViewClass.getDeclaredMethod("loadNewAd", new Class[]{adRequestClass});
            setAdListenerMethod = adViewClass.getDeclaredMethod("setIMAdListener", new Class[]{adListenerClass});
            setRefreshIntervalMethod = adViewClass.getDeclaredMethod("setRefreshInterval", new Class[]{int.class});

            // The static version getter is invoked with a null target; it is the final check
            // before initialized is set.
            String version = (String) releaseVersionMethod.invoke(null, new Object[0]);
            initialized = true;
            SdkLogger.logDebug("InMobiProvider", "SDK is initialized using InMobi version " + version);
        } catch (Exception e) {
            SdkLogger.logError("InMobiProvider", "Failed to initialize InMobi SDK.");
            SdkLogger.logError("InMobiProvider", "Make sure that the InMobi SDK JAR is in your classpath.");
            SdkLogger.logException("InMobiProvider", "Failed here:", e);
        }
    }

    /**
     * Only sizes of at least 320x50 get a code, and the tests run in order. 320x250 or taller
     * gives 10, 728x90 gives 11, 468x60 gives 12, and 320x50 falls through to 15. 300x250 fails
     * the outer test and stays -1.
     */
    private static int toInMobiSize(int width, int height) {
        // Maps the requested banner size to an InMobi ad size code
        int inMobiSize = -1;
        if (height >= 50 && width >= 320) {
            if (width >= 320 && height >= 250) {
                inMobiSize = 10;
            } else if (width >= 728 && height >= 90) {
                inMobiSize = 11;
            } else if (width >= 468 && width <= 728 && height >= 60) {
                inMobiSize = 12;
            } else if (width >= 120 && width < 300 && height >= 600) {
                inMobiSize = 13;
            } else {
                inMobiSize = 15;
            }
        }
        return inMobiSize;
    }

    @SuppressLint("DefaultLocale")
    private void buildAdRequest() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // A fresh request is built on every load, so settings cleared since the last load are not
        // carried over.
        adRequest = adRequestConstructor.newInstance(new Object[0]);

        // Numbers are sent only when positive and other settings only when non-null, so unset
        // values leave the request's defaults.
        int age = AdSettings.getAge();
        if (age > 0) {
            setAgeMethod.invoke(adRequest, Integer.valueOf(age));
        }

        String areaCode = AdSettings.getAreaCode();
        if (areaCode != null) {
            setAreaCodeMethod.invoke(adRequest, areaCode);
        }

        if (AdSettings.getLocationSource() != null) {
            Location inmobiLocation = AdSettings.getLocationSource().getLocation();
            setCurrentLocationMethod.invoke(adRequest, inmobiLocation);
        }

        GregorianCalendar gc = AdSettings.getDateOfBirth();
        if (gc != null) {
            setDateOfBirthMethod.invoke(adRequest, gc);
        }

        // Ethnicity text is lowercased, and any value starting with african becomes black; the
        // first letter is then capitalized and Eth_ is prefixed, so text beginning African becomes
        // Eth_Black. valueOf throws if InMobi has no such constant; the exception leaves
        // buildAdRequest, and loadAd only logs it.
        if (AdSettings.getEthnicity() != null) {
            // Translate ethnicity values to InMobi's
            String ethnicityString = AdSettings.getEthnicity().toString().toLowerCase(Locale.US);
            if (ethnicityString.startsWith("african")) {
                ethnicityString = "black";
            }
            ethnicityString = Character.toUpperCase(ethnicityString.charAt(0)) + ethnicityString.substring(1);
            Object inmobiEthnicity = valueOfEthnicityMethod.invoke(null, "Eth_" + ethnicityString);

            setEthnicityMethod.invoke(adRequest, inmobiEthnicity);
        }

        if (AdSettings.getGender() != null) {
            // The gender constant name is the uppercased text of the setting, so Male becomes
            // MALE. An unmatched name makes valueOf throw, as with ethnicity.
            String genderString = AdSettings.getGender().toString().toUpperCase(Locale.getDefault());
            Object inmobiGender = valueOfGenderMethod.invoke(null, genderString);
            setGenderMethod.invoke(adRequest, inmobiGender);
        }

        int income = AdSettings.getIncome();
        if (income > 0) {
            setIncomeMethod.invoke(adRequest, Integer.valueOf(income));
        }

        String interests = AdSettings.getInterests();
        if (interests != null) {
            setInterestsMethod.invoke(adRequest, interests);
        }

        String city = AdSettings.getCity();
        String state = AdSettings.getState();
        String country = AdSettings.getCountry();

        // The location call is made when any of city, state or country is non-empty, with nulls
        // sent as empty strings; for example, only a country X gives empty, empty, X.
        if ((city != null && city.length() > 0) || (state != null && state.length() > 0) || (country != null && country.length() > 0)) {
            if (city == null) {
                city = "";
            }
            if (state == null) {
                state = "";
            }
            if (country == null) {
                country = "";
            }
            setLocationMethod.invoke(adRequest, city, state, country);
        }

        String zip = AdSettings.getPostalCode();
        if (zip != null) {
            setPostalCodeMethod.invoke(adRequest, zip);
        }

        @SuppressWarnings("unchecked")
        Hashtable<String, String> requestParams = AdSettings.getRequestParams();
        if (requestParams != null) {
            // Entries are copied into a new HashMap, so the request holds its own map rather than
            // the settings' table.
            Map<String, String> hashtableFields = new HashMap<String,String>();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                hashtableFields.put(entry.getKey(), entry.getValue());
            }
            setRequestParamsMethod.invoke(adRequest, hashtableFields);
        }
    }

    @Override
    protected View createView(int width, int height, String adUnitId) {
        // Cleared first so that any failure below returns null, which makes ViewCreator skip
        // loadAd.
        bannerView = null;
        try {
            int inMobiSize = toInMobiSize(width, height);
            // The switch has only a default branch, so every size code, -1 included, is passed to
            // the IMAdView constructor.
            switch (inMobiSize) {
                default:
                    SdkLogger.logDebug("InMobiProvider", "createBannerView, inMobiSize:" + inMobiSize);
                    // The IMAdView constructor takes an Activity, so context must be one at
                    // runtime, or newInstance throws and the catch returns null.
                    bannerView = (View) adViewConstructor.newInstance(new Object[]{context, inMobiSize,
                            adUnitId});
                    if (bannerView != null) {
                        // The proxy implements IMAdListener using the listener interface's class
                        // loader. It routes every callback through InMobiListenerProxy to this
                        // provider's notify methods.
                        Object proxyInstance = Proxy.newProxyInstance(adListenerClass.getClassLoader(),
                                new Class[]{adListenerClass}, new InMobiListenerProxy(this));

                        setAdListenerMethod.invoke(bannerView, new Object[]{proxyInstance});

                        // Turn off the SDK's automatic refresh
                        setRefreshIntervalMethod.invoke(bannerView, new Object[]{Integer.valueOf(-1)});
                    }
                    break;
            }
        } catch (Exception e) {
            SdkLogger.logException("InMobiProvider", "createBannerView:", e);
            bannerView = null;
        }
        return bannerView;
    }

    @Override
    protected void loadAd() {
        // If buildAdRequest throws, loadNewAd is never called; any error here is only logged.
        try {
            buildAdRequest();
            loadNewAdMethod.invoke(bannerView, new Object[]{this.adRequest});
        } catch (Exception e) {
            SdkLogger.logException("InMobiProvider", "loadAdView:", e);
        }
    }

    @Override
    protected void release()
    {
        // Passing null as the listener detaches the proxy from the banner; unlike the base
        // release, this leaves the handler set. With no banner, the call throws and the error is
        // only logged.
        try {
            setAdListenerMethod.invoke(bannerView, new Object[]{null});
        } catch (Exception e) {
            SdkLogger.logException("InMobiProvider", "loadAd:", e);
        }
    }
}
