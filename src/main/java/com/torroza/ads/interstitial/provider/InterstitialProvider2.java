package com.torroza.ads.interstitial.provider;

/**
 * The ad server's own interstitials: the Torroza provider under the name the registry and the
 * branch providers use. Its tasks map is TorrozaInterstitialProvider.tasks, which the host
 * activity reads.
 */
public class InterstitialProvider2 extends TorrozaInterstitialProvider {
}
