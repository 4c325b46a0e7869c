// Stand-in for the MoPub SDK's obfuscated banner listener (com.mopub.mobileads.be):
// a(view, error) the banner failed, a(view) it loaded.
package com.mopub.mobileads;

public interface be {
	void a(bc view, aw errorCode);

	void a(bc view);
}
