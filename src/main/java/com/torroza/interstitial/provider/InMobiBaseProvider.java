/*
 * Builds an IMAdRequest through reflection from the app's AdSettings, so this code compiles
 * without the ad library, which must then be present at run time. loadReflectionMembers must run
 * first: it resolves the request class, its nested enum types and each setter, and throws if any
 * of them is absent. applyRequestParams then creates a fresh request in adRequest and copies each
 * setting that has a value onto it. A failure inside a setter or an enum lookup surfaces as
 * InvocationTargetException.
 */
package com.torroza.interstitial.provider;

import android.annotation.SuppressLint;
import android.location.Location;

import com.torroza.ads.AdSettings;
import com.torroza.ads.core.SdkLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public abstract class InMobiBaseProvider extends ResultDispatcher {

    protected Class<?> commonUtilClass;
    protected Method getReleaseVersionMethod;
    protected Class<?> ethnicityTypeClass;
    protected Method ethnicityValueOfMethod;
    protected Class<?> genderTypeClass;
    protected Method genderValueOfMethod;
    protected Class<?> requestClass;

    protected Constructor<?> requestConstructor;
    protected Method setTestModeMethod;
    protected Method setAgeMethod;
    protected Method setAreaCodeMethod;
    protected Method setCurrentLocationMethod;
    protected Method setDateOfBirthMethod;
    protected Method setEthnicityMethod;
    protected Method setGenderMethod;
    protected Method setIncomeMethod;
    protected Method setInterestsMethod;
    protected Method setLocationMethod;
    protected Method setPostalCodeMethod;
    protected Method setRequestParamsMethod;

    /** IMAdRequest instance */
    public Object adRequest;

    /**
     * The suppression covers the locale-less toUpperCase() used for gender below.
     */
    @SuppressLint("DefaultLocale")
    public void applyRequestParams()
            throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Each call replaces adRequest with a new instance, so settings from an earlier request do
        // not carry over.
        adRequest = requestConstructor.newInstance();

        if (AdSettings.isTestMode()) {
            setTestModeMethod.invoke(adRequest, true);
        }

        // Age and income are sent only when positive; zero or a negative value means unset.
        int intParam = AdSettings.getAge();
        if (intParam > 0) {
            setAgeMethod.invoke(adRequest, intParam);
        }

        String strParam = AdSettings.getAreaCode();
        if (strParam != null) {
            setAreaCodeMethod.invoke(adRequest, strParam);
        }

        Location location = null;
        if (AdSettings.getLocationInfo() != null) {
            location = AdSettings.getLocationInfo().getLocation();
        }
        // Unlike the other setters, this one is invoked unconditionally, with null when no
        // location is known.
        setCurrentLocationMethod.invoke(adRequest, location);

        GregorianCalendar calparam = AdSettings.getDateOfBirth();
        if (calparam != null) {
            setDateOfBirthMethod.invoke(adRequest, calparam);
        }

        if (AdSettings.getEthnicity() != null) {
            // convert the ethnicity to the name of an Eth_ enum constant
            strParam = AdSettings.getEthnicity().toString().toLowerCase(Locale.US);
            if (strParam.startsWith("african"))
                strParam = "black";

            strParam = Character.toUpperCase(strParam.charAt(0)) + strParam.substring(1);
            
            Object ethnicityTypeObj = ethnicityValueOfMethod.invoke(null, "Eth_" + strParam);

            setEthnicityMethod.invoke(adRequest, ethnicityTypeObj);
        }

        if (AdSettings.getGender() != null) {
            // Gender text is upper-cased in the default locale and must equal an enum constant
            // name exactly.
            strParam = AdSettings.getGender().toString().toUpperCase();
            
            Object genderTypeObj = genderValueOfMethod.invoke(null, strParam);

            setGenderMethod.invoke(adRequest, genderTypeObj);
        }

        intParam = AdSettings.getIncome();
        if (intParam > 0) {
            setIncomeMethod.invoke(adRequest, intParam);
        }

        strParam = AdSettings.getInterests();
        if (strParam != null) {
            setInterestsMethod.invoke(adRequest, strParam);
        }

        String city = AdSettings.getCity();
        String state = AdSettings.getState();
        String country = AdSettings.getCountry();
        // Location text is sent only if at least one part is non-empty, and missing parts become
        // empty strings, so city Paris alone is sent as (Paris, "", "").
        if ((city != null && city.length() > 0) ||
                (state != null && state.length() > 0) ||
                (country != null && country.length() > 0)) {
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

        strParam = AdSettings.getPostalCode();
        if (strParam != null) {
            setPostalCodeMethod.invoke(adRequest, strParam);
        }

        // The Hashtable is copied into a HashMap before being passed as the Map argument that
        // setRequestParams was resolved with.
        Hashtable<String, String> extras = AdSettings.getRequestParams();
        if (extras != null) {
            Map<String, String> newExtras = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                newExtras.put(entry.getKey(), entry.getValue());
            }
            setRequestParamsMethod.invoke(adRequest, newExtras);
        }
    }

    /**
     * Resolves each class and member by name. getDeclaredMethod matches only methods declared on
     * that exact class with exactly these parameter types, so a missing one throws
     * NoSuchMethodException and stops the lookups that follow.
     */
    @SuppressWarnings("unused")
    protected void loadReflectionMembers() throws ClassNotFoundException, NoSuchMethodException {
        SdkLogger.logDebug("InMobiBaseProvider", "entering base class init");

        commonUtilClass = Class.forName("com.inmobi.commons.IMCommonUtil");
        getReleaseVersionMethod = commonUtilClass.getDeclaredMethod("getReleaseVersion");
        
        // The $ names select types nested in IMAdRequest; their valueOf methods turn setting text
        // into enum constants.
        ethnicityTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$EthnicityType");
        ethnicityValueOfMethod = ethnicityTypeClass.getDeclaredMethod("valueOf", String.class);
        
        genderTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$GenderType");
        genderValueOfMethod = genderTypeClass.getDeclaredMethod("valueOf", String.class);
        
        requestClass = Class.forName("com.inmobi.androidsdk.IMAdRequest");
        requestConstructor = requestClass.getConstructor();
        setTestModeMethod = requestClass.getDeclaredMethod("setTestMode", boolean.class);
        setAgeMethod = requestClass.getDeclaredMethod("setAge", int.class);
        setAreaCodeMethod = requestClass.getDeclaredMethod("setAreaCode", String.class);
        // Parameter types must match the declared signatures exactly, such as Calendar here,
        // although a GregorianCalendar is passed at invoke time.
        setCurrentLocationMethod = requestClass.getDeclaredMethod("setCurrentLocation", Location.class);
        setDateOfBirthMethod = requestClass.getDeclaredMethod("setDateOfBirth", Calendar.class);
        setEthnicityMethod = requestClass.getDeclaredMethod("setEthnicity", ethnicityTypeClass);
        setGenderMethod = requestClass.getDeclaredMethod("setGender", genderTypeClass);
        setIncomeMethod = requestClass.getDeclaredMethod("setIncome", int.class);
        setInterestsMethod = requestClass.getDeclaredMethod("setInterests", String.class); 
        setLocationMethod = requestClass.getDeclaredMethod("setLocationWithCityStateCountry", 
                String.class, String.class, String.class);
        setPostalCodeMethod = requestClass.getDeclaredMethod("setPostalCode", String.class);
        setRequestParamsMethod = requestClass.getDeclaredMethod("setRequestParams", Map.class);

        SdkLogger.logDebug("InMobiBaseProvider", "exiting base class init");
    }
}
