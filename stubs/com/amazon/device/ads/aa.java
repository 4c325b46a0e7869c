// Stand-in for the Amazon Mobile Ads SDK's obfuscated ad type (com.amazon.device.ads.aa, its Ad).
package com.amazon.device.ads;

public interface aa {
}
