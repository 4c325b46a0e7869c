// Stand-in for the old AdMob SDK 6.x (com.google.ads.AdRequest): the targeting of one request.
package com.google.ads;

import android.location.Location;

import com.google.ads.doubleclick.DfpExtras;

public class AdRequest {
	public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }

	public enum Gender { UNKNOWN, MALE, FEMALE }

	/**
	 * Kept only; unlike the SDK, no stub sends this targeting anywhere.
	 */
	Location location;
	Gender gender = Gender.UNKNOWN;
	DfpExtras networkExtras;

	public AdRequest setLocation(Location location) {
		this.location = location;
		return this;
	}

	public AdRequest setGender(Gender gender) {
		this.gender = gender;
		return this;
	}

	public AdRequest setNetworkExtras(DfpExtras extras) {
		this.networkExtras = extras;
		return this;
	}
}
