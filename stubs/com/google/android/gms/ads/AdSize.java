// Stand-in for Google Play services Ads (com.google.android.gms.ads.AdSize), which is not
// available here: the banner size constant.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
