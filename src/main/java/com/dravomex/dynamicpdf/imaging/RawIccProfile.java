/*
 * Wraps a complete ICC profile byte array in IccProfile; profileSize holds its colour component
 * count, not its byte length.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.IccProfile;

class RawIccProfile {

	private IccProfile profile;
	private int profileSize;

	RawIccProfile(byte[] profileData) {
		profile = new IccProfile(profileData);
		profileSize = profile.getColorComponents();
	}

	IccProfile getProfile() {
		return profile;
	}

	int getProfileSize() {
		return profileSize;
	}

}
