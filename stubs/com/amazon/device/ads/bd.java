// Stand-in for the Amazon Mobile Ads SDK's obfuscated ad properties (com.amazon.device.ads.bd,
// its AdProperties).
package com.amazon.device.ads;

public class bd {
}
