/*
 * Rebuilds an ICC profile split across several JPEG segments: readSegments joins their payloads
 * into a profileLength-byte array, which becomes the IccProfile, and profileSize stores its colour
 * component count.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.IccProfile;

class SegmentedIccProfile {

	private BinaryReader reader;
	private IccProfile profile;
	private int profileSize;

	SegmentedIccProfile(
			BinaryReader reader,
			JpegSegment[] segments,
			int profileLength) {

		this.reader = reader;

		//Strip out the segment headers from the profile:
		byte[] bytes = reader.readSegments(
			profileLength,
			segments);

		profile = new IccProfile(bytes);
		this.profileSize = profile.getColorComponents();
	}

	IccProfile getProfile() {
		return profile;
	}

	int getProfileSize() {
		return profileSize;
	}

}
