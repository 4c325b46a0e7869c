/*
 * How a fetched ad is shown; branch providers set View or Video.
 */
package com.torroza.interstitial;

public enum DisplayMode {
    View, Extern, Video
}
