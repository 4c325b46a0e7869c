package com.torroza.ads;

import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Publisher settings and targeting, read by the providers when they build a request. Everything
 * is optional: null or 0 means unset. The ad server's address comes from the system property
 * torroza.baseUrl, and the DCN (the publisher's distribution channel, which selects the rules)
 * from torroza.dcn.
 */
public class AdSettings {
    public static boolean testMode;
    public static boolean shortTimeout;
    public static boolean facebookEnabled;
    public static int age;
    public static String areaCode;
    public static LocationInfo locationInfo;
    public static GregorianCalendar dateOfBirth;
    public static String ethnicity;
    public static Gender gender;
    public static int income;
    public static String interests;
    public static String city;
    public static String state;
    public static String country;
    public static String postalCode;
    public static Hashtable<String, String> requestParams;
    public static String keywords;
    /** Report zone (position) to impression group. */
    public static Hashtable<String, String> impressionGroups;

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean useShortTimeout() {
        return shortTimeout;
    }

    public static boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public static int getAge() {
        return age;
    }

    public static String getAreaCode() {
        return areaCode;
    }

    public static LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public static LocationInfo getLocationSource() {
        return locationInfo;
    }

    public static GregorianCalendar getDateOfBirth() {
        return dateOfBirth;
    }

    public static GregorianCalendar getBirthDate() {
        return dateOfBirth;
    }

    public static String getEthnicity() {
        return ethnicity;
    }

    public static Gender getGender() {
        return gender;
    }

    public static int getIncome() {
        return income;
    }

    public static String getInterests() {
        return interests;
    }

    public static String getCity() {
        return city;
    }

    public static String getState() {
        return state;
    }

    public static String getCountry() {
        return country;
    }

    public static String getPostalCode() {
        return postalCode;
    }

    public static Hashtable<String, String> getRequestParams() {
        return requestParams;
    }

    public static String getKeywords() {
        return keywords;
    }

    public static Hashtable<String, String> getImpressionGroups() {
        return impressionGroups;
    }

    public static String getDcn() {
        return System.getProperty("torroza.dcn", "");
    }

    /**
     * Read on every request, so a changed property takes effect at the next one. Without the
     * property the SDK talks to this machine.
     */
    public static String getBaseUrl() {
        return System.getProperty("torroza.baseUrl", "http://127.0.0.1");
    }
}
