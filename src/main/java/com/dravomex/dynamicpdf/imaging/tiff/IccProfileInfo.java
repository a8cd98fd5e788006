/*
 * Wraps an IccProfile built from raw profile bytes and reads its colour component count once, at
 * construction, for later lookups.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.IccProfile;

/**
 * Holds information about a ICC Color profile.
 */
public class IccProfileInfo
{
	private IccProfile profile;
	private int components;

	public IccProfileInfo(byte[] data)
	{
		profile = new IccProfile(data);
		components = profile.getColorComponents();
	}

	IccProfile getProfile()
	{
		return profile;
	}

	public int getComponents()
	{
		return components;
	}
}
