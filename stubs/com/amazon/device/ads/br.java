// Stand-in for the Amazon Mobile Ads SDK's obfuscated targeting options (com.amazon.device.ads.br,
// its AdTargetingOptions).
package com.amazon.device.ads;

public class br {
}
