package com.dravomex.dynamicpdf;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Manages one-time and subscription licenses.
 */
public class LicenseManager {

	/**
	 * The licensed product flags, see {@link LicenseFlags}.
	 */
	private static int licenseFlags = 0;

	/**
	 * The number of enterprise licenses provided.
	 */
	private static int enterpriseCount = 0;

	/**
	 * The number of Server only licenses provided.
	 */
	private static int serverCount = 0;

	/**
	 * The number of standard licenses provided.
	 */
	private static int standardCount = 0;

	/**
	 * The number of merger licenses provided.
	 */
	private static int mergerCount = 0;

	/**
	 * The number of subscription licenses provided.
	 */
	private static int subscriptionCount = 0;

	/**
	 * The base date for the expiry check of one-time licenses.
	 */
	private static java.util.Calendar baseDate;

	/**
	 * The first three bytes of the watermark, built from Document values.
	 */
	private static byte[] header = new byte[3];

	/**
	 * The bytes used to encode the watermark
	 */
	private static byte[] mask = new byte[] {};

	/**
	 * Subscriptions without a trial period that start before this date are
	 * considered to be expired.
	 */
	private static java.util.Calendar epochDate;

	static private final String[] messages;
	static {
		String[] s = new String[18];
		java.util.Arrays.fill(s, "");
		int i = 0;
		// After the first chunk, each chunk is prefixed by its length
		String text = "";
		int length = text.length();
		char chunk = 26;
		int pos = -1;
		while (!text.isEmpty()) {
			pos++;
			s[i++] = decryptString(50, toXorChars(text.substring(pos, pos
					+ chunk)));
			if ((pos += chunk) >= length)
				break;
			chunk = text.charAt(pos);
		}
		text = "";
		length = text.length();
		chunk = 2;
		pos = -1;
		while (!text.isEmpty()) {
			pos++;
			s[i++] = decryptString(9, toXorChars(text.substring(pos, pos
					+ chunk)));
			if ((pos += chunk) >= length)
				break;
			chunk = text.charAt(pos);
		}
		messages = s;
	}

	static {
		licenseFlags = 0;
		enterpriseCount = 0;
		serverCount = 0;
		standardCount = 0;
		mergerCount = 0;
		subscriptionCount = 0;
		header = new byte[3];
		mask = new byte[] {};
		epochDate = java.util.Calendar.getInstance();
		epochDate.set(1899, 11, 31);
		epochDate.add(java.util.Calendar.DATE,
				39499 + (Document.getBuildNumber() - 10003) / 7);
		header[0] = (byte) (64 | (Document.getMajorVersion() & 63));
		header[1] = (byte) (Document.getMinorVersion() & 63);
		header[2] = (byte)Document.getBuildNumber();
	}

	private LicenseManager() {
	}

	/**
	 * Adds a one-time or subscription license.
	 * 
	 * @param leicense
	 *            The license or subscription activation code string.
	 */
	static public boolean addLicense(String leicense) throws Exception {
		leicense = leicense.trim();

		if (leicense.length() == 110)
			return addSubscription(leicense);
		if (leicense.length() != 100 && leicense.length() != 102)
			throw new GeneratorException(messages[0]);
		if (leicense.charAt(5) != 'J')
			return false;

		if (leicense.charAt(7) == 'E') {
			enterpriseCount++;
			return checkEnterprise(leicense);
		} else if (leicense.charAt(7) == 'S') {
			serverCount++;
			return checkServer(leicense);
		} else if (leicense.charAt(7) == 'D') {
			standardCount++;
			return checkStandard(leicense);
		} else if (leicense.charAt(7) == 'M') {
			mergerCount++;
			return checkStandard(leicense);
		} else
			throw new GeneratorException(messages[17]);
	}

	/**
	 * Adds a subscription license.
	 * 
	 * @param ssubscription
	 *            The subscription activation code string.
	 */
	static public boolean addSubscription(String ssubscription)
			throws Exception {
		java.util.Calendar startDate = null;
		int year = 0;
		int month = 0;
		int day = 0;
		int trialDays = 0;

		int[] flags = LicenseFlags.getFlags();
		try {
			ssubscription = ssubscription.trim();
			if (ssubscription.length() != 110)
				throw new GeneratorException(messages[11]);

			byte[] data = ssubscription.substring(0, 24)
					.getBytes(messages[3].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : messages[3]);
			byte[] signature = Base64
					.decode(ssubscription.substring(24, 110) + messages[5]);

			// If this subscription is not licensed, return false
			if (!SignatureVerifier.getKeyD().verify(data, signature))
				return false;

			year = java.lang.Integer.valueOf(
					ssubscription.substring(14, 16)).intValue()
					+ 2000;
			month = java.lang.Integer.valueOf(
					ssubscription.substring(16, 18)).intValue()
					- 1;
			day = java.lang.Integer
					.valueOf(ssubscription.substring(18, 20)).intValue();
			startDate = java.util.Calendar.getInstance();
			startDate.set(year, month, day);

			// If the activation has a trial, check the expiration date
			if (ssubscription.charAt(6) == 'E'
					&& ssubscription.charAt(7) == 'V'
					&& ssubscription.charAt(8) == 'A'
					&& ssubscription.charAt(9) == 'L'
					&& Character.isDigit(ssubscription.charAt(10))
					&& Character.isDigit(ssubscription.charAt(11))) {
				enterpriseCount++;
				trialDays = (ssubscription.charAt(10) - '0') * 10
						+ ssubscription.charAt(11) - '0';
				java.util.Calendar expirationDate = java.util.Calendar
						.getInstance();
				expirationDate.set(startDate
						.get(java.util.Calendar.YEAR), startDate
						.get(java.util.Calendar.MONTH), startDate
						.get(java.util.Calendar.DATE));
				expirationDate.add(java.util.Calendar.DATE, trialDays + 1);
				// This tests if we're before the start date or after the
				// expiration date
				if (java.util.Calendar.getInstance().before(startDate)
						|| java.util.Calendar.getInstance().after(
								expirationDate))
					return false;
				applySubscription(ssubscription.substring(20, 24));
				if (flags == null)
					return true;
			}
			subscriptionCount++;
			if (startDate.before(epochDate))
				return false;
			applySubscription(ssubscription.substring(20, 24));
			return true;
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(messages[1]);
		}
	}

	static public void applySubscription(String ssubscription) {
		byte[] flags = Base64.decode(ssubscription);
		licenseFlags |= flags[0] ^ 34;
	}

	/**
	 * Sets the license flags for a specific product, such as a Professional
	 * or Enterprise edition.
	 * 
	 * @param scode
	 *            The one-time license string.
	 */
	static private boolean checkProduct(String scode) throws Exception {
		String product = scode.substring(0, 3);
		if (product.equals(messages[2])) {
			if (scode.charAt(6) == 'P') {
				licenseFlags |= LicenseFlags.GENERATOR_PROFESSIONAL;
				return true;
			} else if (scode.charAt(6) == 'E') {
				licenseFlags |= LicenseFlags.GENERATOR_ENTERPRISE;
				return true;
			} else
				return false;
		} else if (product.equals(messages[13])) {
			if (scode.charAt(6) == 'S') {
				licenseFlags |= LicenseFlags.MERGER_STANDARD;
				return true;
			} else if (scode.charAt(6) == 'P') {
				licenseFlags |= LicenseFlags.MERGER_PROFESSIONAL;
				return true;
			} else if (scode.charAt(6) == 'E') {
				licenseFlags |= LicenseFlags.MERGER_ENTERPRISE;
				return true;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * This checks enterprise licensing.
	 */
	static private boolean checkEnterprise(String scode) throws Exception {
		String product = scode.substring(0, 3);

		byte[] data = null;
		byte[] signature = null;

		try {
			int version = java.lang.Integer.valueOf(scode.substring(3, 5))
					.intValue();
			if (version >= 10 && version < 20)
				version *= 10;

			if (version >= 110) {
				data = scode.substring(0, 14).getBytes(messages[3].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : messages[3]);
				signature = Base64.decode(scode.substring(14, 100) + messages[5]);
			} else
				return false;
		} catch (Exception e) {
			throw new GeneratorException(messages[7]);
		}
		// If this one-time license is not licensed, return false
		if (!SignatureVerifier.getKeyA().verify(data, signature))
			return false;
		if (!checkExpiry(data))
			return false;
		return checkProduct(scode);
	}

	/**
	 * This checks server image product licensing.
	 */
	static private boolean checkServer(String scode) throws Exception {
		String product = scode.substring(0, 3);

		byte[] data = null;
		byte[] signature = null;

		try {
			int version = java.lang.Integer.valueOf(scode.substring(3, 5))
					.intValue();
			if (version >= 10 && version < 20)
				version *= 10;

			if (version >= 110) {
				if (scode.length() == 100) {
					data = scode.substring(0, 14).getBytes(messages[4].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : messages[4]);
					signature = Base64.decode(scode.substring(14,
							100) + messages[16]);
				} else if (scode.length() == 102) {
					data = scode.substring(0, 16).getBytes(messages[3].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : messages[3]);
					signature = Base64
							.decode(scode.substring(16, 102) + messages[5]);
				}
			} else
				return false;
		} catch (Exception e) {
			throw new GeneratorException(messages[10]);
		}
		// If this one-time license is not licensed, return false
		if (!SignatureVerifier.getKeyB().verify(data, signature))
			return false;
		return checkProduct(scode);
	}

	/**
	 * This checks standard product licensing.
	 */
	static private boolean checkStandard(String scode) throws Exception {
		String product = scode.substring(0, 3);

		byte[] data = null;
		byte[] signature = null;

		try {
			int version = java.lang.Integer.valueOf(scode.substring(3, 5))
					.intValue();
			if (version >= 10 && version < 20)
				version *= 10;
			if (version >= 110) {
				data = scode.substring(0, 14).getBytes(messages[3].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : messages[3]);
				signature = Base64
						.decode(scode.substring(14, 100) + messages[5]);
			} else
				return false;
		} catch (Exception e) {
			throw new GeneratorException(messages[9]);
		}
		// If this one-time license is not licensed, return false
		if (!SignatureVerifier.getKeyC().verify(data, signature))
			return false;
		return checkProduct(scode);
	}

	/**
	 * Checks the expiry encoded in bytes 8 to 13 of the license data. Returns
	 * true if the current date lies within the licensed period.
	 */
	static private boolean checkExpiry(byte[] data) throws Exception {
		int dayNumber = (data[8] % 16 << 4 | data[9] % 16) << 4;
		dayNumber |= data[10] % 16;
		dayNumber = dayNumber << 4;
		dayNumber |= data[11] % 16;
		dayNumber = dayNumber << 4;
		dayNumber |= data[12] % 16;
		dayNumber = dayNumber << 4;
		dayNumber |= data[13] % 16;

		// The quotient gives the start offset from the base date, the
		// remainder the length of the licensed period
		baseDate.add(java.util.Calendar.DATE, dayNumber / 457);
		GregorianCalendar startDate = (GregorianCalendar) baseDate.clone();
		baseDate.add(java.util.Calendar.DATE, dayNumber % 457);
		GregorianCalendar endDate = new GregorianCalendar();

		if (!startDate.before(endDate))
			return false;
		else if (!endDate.before(baseDate))
			return false;
		return true;
	}

	/*
	 * Returns true if all of the given product flags are licensed.
	 */
	static public boolean isProductLicensed(int flags) {
		if ((flags & licenseFlags) == flags)
			return true;
		else if ((flags & licenseFlags) == flags)
			return true;
		return false;
	}

	static public String getWatermarkData(int unlicensedCode) {
		int totalLicenses = enterpriseCount + serverCount + standardCount
				+ mergerCount;

		int[] flags = LicenseFlags.getFlags();

		// The 12 watermark bytes: 3 header bytes, the license count, the
		// license flags and the unlicensed code
		byte[] watermark = new byte[12];

		// Copy the header to the watermark
		System.arraycopy(LicenseManager.header, 0, watermark, 0, header.length);

		if (totalLicenses > 254) {
			watermark[3] = -1;
			if (flags != null) {
				Enums.setRegistry(new Enums[2]);
				watermark[3] = (byte) totalLicenses;
			}
		} else
			watermark[3] = (byte) totalLicenses;

		watermark[4] = (byte) ((licenseFlags >> 24) & 255);
		watermark[5] = (byte) ((licenseFlags >> 16) & 255);
		watermark[6] = (byte) ((licenseFlags >> 8) & 255);
		watermark[7] = (byte) ((licenseFlags) & 255);

		// Watermark code 1
		watermark[8] = (byte) ((unlicensedCode >> 24) & 255);
		watermark[9] = (byte) ((unlicensedCode >> 16) & 255);
		watermark[10] = (byte) ((unlicensedCode >> 8) & 255);
		watermark[11] = (byte) ((unlicensedCode) & 255);

		// Mask the watermark bytes
		for (int i = 0; i < 12 && i < mask.length; i++) {
			watermark[i] ^= mask[i];
			if (flags != null)
				break;
		}

		// Encode and replace the Base64 characters '+' and '/'
		String text = Base64.encode(watermark);
		return text.replace('+', '(').replace('/', ')');
	}

	static public String getWatermarkCodesText(int unlicensedCode) {
		StringBuffer swatermarkText = new StringBuffer();

		int[] flags = LicenseFlags.getFlags();
		swatermarkText.append("").append(unlicensedCode).append("").append(
				licenseFlags);
		if (enterpriseCount > 0)
			swatermarkText.append(messages[14]).append(enterpriseCount);

		if (serverCount > 0)
			swatermarkText.append(messages[15]).append(serverCount);

		if (standardCount > 0)
			swatermarkText.append(messages[6]).append(standardCount);

		if (mergerCount > 0)
			swatermarkText.append(messages[8]).append(mergerCount);

		swatermarkText.append(messages[12]).append(Document.getMajorVersion()).append(
				"").append(Document.getMinorVersion());
		swatermarkText.append("");

		String text = swatermarkText.toString();
		if (Enums.getRegistry() == null) {
			flags = new int[messages.length / 6];
			LicenseFlags.setFlags(flags);
		}
		return text;
	}

	static public int getLincensedValue() {
		return licenseFlags;
	}

	static private char[] toXorChars(String expr) {
		char[] chars = expr.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 121;
		}
		return chars;
	}

	static private String decryptString(int modifier, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 7) {
			case 0:
				chars[i] ^= (char) (modifier ^ 113);
				break;
			case 1:
				chars[i] ^= (char) (modifier ^ 59);
				break;
			case 2:
				chars[i] ^= (char) (modifier ^ 12);
				break;
			case 3:
				chars[i] ^= (char) (modifier ^ 67);
				break;
			case 4:
				chars[i] ^= (char) (modifier ^ 114);
				break;
			case 5:
				chars[i] ^= (char) (modifier ^ 105);
				break;
			default:
				chars[i] ^= (char) (modifier ^ 121);
				break;
			}
		}
		return new String(chars).intern();
	}

}
