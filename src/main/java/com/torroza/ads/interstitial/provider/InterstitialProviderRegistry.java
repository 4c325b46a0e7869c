/*
 * Keeps one provider instance per name for the process, creating it on first request. Network
 * names map to the AdMob, Greystripe or InMobi adapters; a non-network name yields
 * RtbInterstitialProvider for RTB and TorrozaInterstitialProvider otherwise.
 */
package com.torroza.ads.interstitial.provider;

import android.content.Context;

import com.torroza.ads.core.SdkLogger;

import java.util.HashMap;

public class InterstitialProviderRegistry {

    private static InterstitialProviderRegistry instance;

    static String logTag = "TorrozaInterstitialProvider";

  /**
   * Keyed by name only, so isNetwork matters just on the first lookup of a name; context is not
   * used at all.
   */
  HashMap<String, InterstitialProvider> providers = new HashMap<String, InterstitialProvider>(10);

  static
  {
    instance = new InterstitialProviderRegistry();
  }

    public static InterstitialProviderRegistry getInstance() {
        return instance;
    }

    public InterstitialProvider getProvider(String name, Context context, boolean isNetwork) {

      InterstitialProvider result = providers.get(name);

      // An unsupported network name stores null, so the next call for it misses the cache and logs
      // the error again.
      if (result == null){

          if (isNetwork) {
              if ("ADMOB".equals(name)) {
                  result = new AdMobInterstitialProvider();
              }
              else if ("GREYSTRIPE".equals(name)) {
                  result = new GreystripeInterstitialProvider();
              }
              else if ("INMOBI".equals(name)) {
                  result = new InMobiInterstitialProvider();
              }
              else {
                  SdkLogger.logError(logTag,"Network '" + name + "' is not supported");
              }
          }
          else {
              if ("RTB".equals(name)){
                  result = new RtbInterstitialProvider();
              }
              else
                  result = new TorrozaInterstitialProvider();
          }

          providers.put(name, result);
      }

        return result;
    }
}
