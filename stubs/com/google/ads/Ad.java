// Stand-in for the old AdMob SDK 6.x (com.google.ads.Ad): an ad the listener hears about.
package com.google.ads;

public interface Ad {
}
