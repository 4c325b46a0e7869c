/*
 * Empty abstract base that InterstitialFetcher extends; it holds no state.
 */
package com.torroza.interstitial;

public abstract class BaseFetcher {

}
