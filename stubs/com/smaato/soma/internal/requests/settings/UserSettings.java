// Stand-in for the Smaato SOMA SDK (com.smaato.soma.internal.requests.settings.UserSettings): user
// targeting sent with a request.
package com.smaato.soma.internal.requests.settings;

public class UserSettings {
	public enum Gender { UNSET, MALE, FEMALE }

	/**
	 * Kept only; unlike the SDK, nothing here sends this targeting anywhere.
	 */
	double latitude;
	double longitude;
	String keywordList;
	Gender userGender = Gender.UNSET;
	int age;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setKeywordList(String keywordList) {
		this.keywordList = keywordList;
	}

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
