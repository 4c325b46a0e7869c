// Stand-in for the MoPub SDK's obfuscated error code (com.mopub.mobileads.aw, its MoPubErrorCode).
package com.mopub.mobileads;

public enum aw {
	NO_FILL, MISSING_AD_UNIT_ID
}
