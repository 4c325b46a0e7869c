// Stand-in for the Amazon Mobile Ads SDK's obfuscated listener (com.amazon.device.ads.ar, its
// AdListener): b(ad) collapsed, a(ad) expanded, a(ad, error) failed, a(ad, properties) loaded.
package com.amazon.device.ads;

public interface ar {
	void b(aa ad);

	void a(aa ad);

	void a(aa ad, aj error);

	void a(aa ad, bd properties);
}
