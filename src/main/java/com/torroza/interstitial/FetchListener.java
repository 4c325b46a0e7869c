/*
 * Callbacks to the app; onFetchFailed can receive null when no rules are found.
 */
package com.torroza.interstitial;

public interface FetchListener {
  public void onFetched(FetchTask task);
  public void onFetchFailed(FetchTask task);
  public void onDisplayed();
  public void onDismissed();
}
