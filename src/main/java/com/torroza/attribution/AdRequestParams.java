package com.torroza.attribution;

/**
 * One ad tag of a rule position: where and how an ad is requested. Tags with fallback set are
 * served by a third-party network named by providerName; the others by the ad server at url.
 */
public class AdRequestParams {
    public String tag;
    public String networkName;
    public String adUnitId;
    public String providerName;
    public boolean fallback;
    public String url;
    public String postParams;
    public String regex;
    public String networkId;
    public String adName;
    public String publisherId;
    public boolean fullscreen;
}
