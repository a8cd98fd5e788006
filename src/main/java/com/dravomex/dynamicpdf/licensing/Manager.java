/*
 * Records license keys added at runtime and turns them into product permission bits and per-tier
 * counters that the watermark methods read. addLicense checks the key's length and marker
 * character, bumps the counter for the tier letter, and hands the key to a tier verifier. Each
 * verifier splits the key into a 14-byte header and a Base64 token, passes both to a validator
 * from ValidatorFactory, and on success ORs bits into productFlags through applyPrefixFlags. All
 * state is static and keeps growing across calls, so isProductLicensed, getWatermarkData and
 * getWatermarkCodesText reflect every key added so far.
 */
package com.dravomex.dynamicpdf.licensing;

import com.dravomex.dynamicpdf.Base64;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Manager {

	/**
	 * Permission bits that applyPrefixFlags ORs together; nothing here clears them, so each
	 * accepted key can only add permissions.
	 */
	private static int productFlags = 0;
	/**
	 * These counters go up before verification runs, so they count keys offered per tier,
	 * including keys that then fail.
	 */
	private static int enterpriseLicenseCount = 0;
	private static int standardLicenseCount = 0;
	private static int desktopLicenseCount = 0;
	private static int mobileLicenseCount = 0;
	/**
	 * Epoch for the date code in isWithinValidityWindow, which adds its day offsets to this shared
	 * instance itself.
	 */
	private static Calendar baseDate = (new GregorianCalendar(2000, 0, 1, 0, 0, 0));
	/**
	 * Filled once in the static block and copied into the first three bytes of the watermark data.
	 */
	private static byte realHeaderBytes[] = new byte[3];
	/**
	 * XOR mask for the watermark bytes; only as many bytes as this array holds are masked.
	 */
	private static byte stringMask[] = new byte[0];
	/**
	 * Read by getWatermarkData and flipped by getWatermarkCodesText whenever
	 * Resource.watermarkSwitch is set.
	 */
	public static boolean watermarkToggle = false;
	private final static String strings[] = new String[] {
		unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare(""))
	};
	
	static
	{
		
		// The major version keeps its low 6 bits with 0x40 set on top, e.g. major 8 gives 0x48.
		realHeaderBytes[0] = (byte)(0x40 | Document.getMajorVersion() & 0x3f);
		realHeaderBytes[1] = (byte)(Document.getMinorVersion() & 0x3f);
		realHeaderBytes[2] = (byte)Document.getBuildNumber();
		
	}
	
	private Manager()
	{}
	/**
	 * Adds a license to DynamicPDF Generator.
	 * @param license A valid Product Key or Volume License Key.
	 * @return True if the parameter license is validated against the DynamicPDF Generator license.
	 * Otherwise false.
	 */
	public static boolean addLicense(String license)
	{
		// A null license fails at trim(), and trimming means surrounding whitespace does not count
		// toward the required length of 100.
		boolean result = false;
		
		String rawLicense = license.trim();
		
		// A key of the wrong length throws, while a wrong marker at index 5 only returns false and
		// counts nothing.
		if(rawLicense.length() != 100)
			throw new GeneratorException(strings[7]);

		if(rawLicense.charAt(5) != 'J')
			return false;
		
		// The letter at index 7 picks the tier; any letter other than S, D, M or E throws.
		switch(rawLicense.charAt(7))
		{
		case 'S':
			standardLicenseCount++;
			result = verifyStandardLicense(rawLicense);
			break;
		case 'D':
			desktopLicenseCount++;
			result = verifyDesktopLicense(rawLicense);
			break;
			// Mobile keys have their own counter but are checked by the desktop validator.
			case 'M':
			mobileLicenseCount++;
			result =verifyDesktopLicense(rawLicense);
			break;
			
		case 'E':
			enterpriseLicenseCount++;
			result = verifyEnterpriseLicense(rawLicense);
			break;
		default:
			throw new GeneratorException(strings[7]);
		}
		return result;
	}
	
	private static boolean applyPrefixFlags(String license)
	{
		// The first three characters choose the product family, and index 6 the level within it;
		// the bits are cumulative, e.g. E in the second family gives 31, every bit from 1 to 16,
		// and P gives 13 = 8|4|1.
		String prefix = license.substring(0, 3);
		
		if(prefix.equals(strings[8]))
		{
			if(license.charAt(6) == 'P')
				productFlags |= 1;
			else if(license.charAt(6) == 'E')
				productFlags |= 3;
			else
				return false;
		}
		else if(prefix.equals(strings[9]))
		{
			if(license.charAt(6) == 'S')
				productFlags |= 4;
			else if(license.charAt(6) == 'P')
				productFlags |= 13;
			else if(license.charAt(6) == 'E')
				productFlags |= 31;
			else
				return false;
		}
		else
		{	
			// An unknown prefix rejects the key even after the validator accepted it, and the tier
			// counter stays incremented.
			return false;
		}
		
		return true;
	}
	
	private static boolean verifyEnterpriseLicense(String licenseKey)
	{
		boolean result = true;
		byte header[], actoken[];
		String productMajorVersion = licenseKey.substring(0, 3);
		
		try
		{
			// Characters 3 and 4 are parsed and divided by 10 with integer division, so "52" gives
			// 5 and passes while "49" gives 4 and is rejected; a non-numeric pair is rethrown
			// below as a GeneratorException.
			double majorVersionString = Integer.valueOf(licenseKey.substring(3, 5)).intValue() / 10;
			
			if(majorVersionString < 5.0F)
				return false;
			
			// The header is the first 14 characters as bytes, in the encoding named by strings[0]
			// or ISO-8859-1 when that entry is empty, which gives one byte per character.
			header = licenseKey.substring(0, 14).getBytes(strings[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[0]);
			// The remaining 86 characters, with strings[2] appended, are Base64-decoded into the
			// token the validator checks against the header.
			actoken = Base64.decode(licenseKey.substring(14, 100)+strings[2]);
		}
		catch(Exception e)
		{
			throw new GeneratorException(strings[1]);
		}
		
		result = ValidatorFactory.enterpriseValidator().verify(header, actoken);
		
		if(!result)
			return result;

		// Only enterprise keys also have to fall inside the date window carried in header bytes 8
		// to 13.
		result = isWithinValidityWindow(header);
		
		if(!result)
			return result;

		return applyPrefixFlags(licenseKey);
	}

	private static boolean verifyStandardLicense(String licenseKey)
	{
		boolean result = true;
		byte header[], actoken[];
		String productMajorVersion = licenseKey.substring(0, 3);
		
		try
		{
			double majorVersionString = Integer.valueOf(licenseKey.substring(3, 5)).intValue() / 10;
			
			if(majorVersionString < 5.0F)
				return false;
			
			header = licenseKey.substring(0, 14).getBytes(strings[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[0]);
			actoken = Base64.decode(licenseKey.substring(14, 100) + strings[2]);
		}
		catch(Exception e)
		{
			throw new GeneratorException(strings[1]);
		}
		
		result = ValidatorFactory.standardValidator().verify(header, actoken);
		
		if(!result)
			return result;
		
		return applyPrefixFlags(licenseKey);
	}
	
	private static boolean verifyDesktopLicense(String licenseKey)
	{
		boolean result = true;
		byte header[], actoken[];
		String productMajorVersion = licenseKey.substring(0, 3);
		
		try
		{
			double majorVersionString = Integer.valueOf(licenseKey.substring(3, 5)).intValue() / 10;
			
			if(majorVersionString < 5.0F)
				return false;
			
			header = licenseKey.substring(0, 14).getBytes(strings[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : strings[0]);
			actoken = Base64.decode(licenseKey.substring(14, 100) + strings[2]);
		}
		catch(Exception e)
		{
			throw new GeneratorException(strings[1]);
		}
		
		result = ValidatorFactory.desktopValidator().verify(header, actoken);
		
		if(!result)
			return result;
		
		return applyPrefixFlags(licenseKey);
	}


	private static boolean isWithinValidityWindow(byte data[])
	{
		// Each of six header bytes gives one 4-bit digit via % 16, e.g. the characters "000001"
		// yield 1; the result spans 24 bits.
		int dateCode = 	  (((((data[8] % 16) << 4 
						| (data[9] % 16)) << 4 
						| (data[10] % 16)) << 4  
						| (data[11] % 16)) << 4 
						| (data[12] % 16)) << 4 
						| (data[13] % 16);

		// The quotient by 457 is the start offset in days and the remainder the length of the
		// window, e.g. 10000 gives a start 21 days after the base and an end 403 days later.
		baseDate.add(Calendar.DATE, (dateCode / 457));

		Calendar startDate = (Calendar)baseDate.clone();

		baseDate.add(Calendar.DATE, (dateCode % 457));

		Calendar expireDate = baseDate;

		Calendar now = new GregorianCalendar();

		return (startDate.before(now) && now.before(expireDate));
	}
	

	/**
	 * Checks if DynamicPDF Generator has been licensed to use the specified Product.
	 * @param product The product or product tier.
	 * @return True if DynamicPDF Generator has been licensed to use the specified Product
	 * or product tier. Otherwise false.
	 */
	public static boolean isProductLicensed(int product)
	{
		// product is a bit mask and every one of its bits must be present, e.g. 5 against flags 13
		// passes; a product of 0 always passes.
		if((product & productFlags) == product)
		{			
			return true;
		}
		
		if((product & productFlags) == product)
			return true;
		
		return false;
	}
	

	/**
	 * Gets the watermark string data.
	 * @param productCode the product code.
	 * @return the watermark string data.
	 */
	public static String getWatermarkData(int productCode)
	{
		boolean beta = watermarkToggle;
		
		int totalLicenses = enterpriseLicenseCount + standardLicenseCount + mobileLicenseCount + desktopLicenseCount;
		
		// Layout: bytes 0-2 the version header, 3 the license count, 4-7 productFlags and 8-11
		// productCode, both big-endian.
		byte b[] = new byte[12];
		
	
		System.arraycopy(realHeaderBytes, 0, b, 0, realHeaderBytes.length);
		
		// Counts above 254 are written as 0xff, unless the toggle is set, in which case
		// Resource.watermarkSwitch flips and the byte holds the count's low 8 bits, e.g. 300 gives
		// 44.
		if(totalLicenses > 254)
		{
			b[3] = (byte)0xff;
			
			if(beta)
			{
				Resource.watermarkSwitch = !Resource.watermarkSwitch;
				b[3] = (byte) totalLicenses;
			}
			
		}
		else
		{
			b[3] = (byte) totalLicenses;
		}
		
		b[4] =  (byte)((productFlags & 0xff000000) >> 24);
		b[5] =  (byte)((productFlags & 0x00ff0000) >> 16);
		b[6] =  (byte)((productFlags & 0x0000ff00) >> 8);
		b[7] =  (byte)(productFlags & 0x000000ff);
		b[8] =  (byte)((productCode & 0xff000000) >> 24);
		b[9] =  (byte)((productCode & 0x00ff0000) >> 16);
		b[10] = (byte)((productCode & 0x0000ff00) >> 8);
		b[11] = (byte)(productCode & 0x000000ff);
		
		for(int i = 0; i < 12 && i < stringMask.length; i++)
			b[i] ^= stringMask[i];

		// '+' and '/' from the Base64 alphabet become '(' and ')' in the returned text.
		return Base64.encode(b).replace('+', '(').replace('/', ')');
	}
	
	
	/**
	 * Gets the watermark codes text.
	 * @param productCode the product code.
	 * @return the watermark codes text.
	 */
	public static String getWatermarkCodesText(int productCode)
	{
		boolean toggle = watermarkToggle;
		
		StringBuffer buffer = new StringBuffer();
		// productCode and productFlags are appended back to back as decimal numbers, then each
		// tier with a nonzero count adds its label from strings and the count.
		buffer.append("").append(productCode);
		buffer.append("").append(productFlags);
		
		
		if(enterpriseLicenseCount > 0)
			buffer.append(strings[4]).append(enterpriseLicenseCount);
		
		if(standardLicenseCount > 0)
			buffer.append(strings[3]).append(standardLicenseCount);
		
		if(desktopLicenseCount > 0)
			buffer.append(strings[6]).append(desktopLicenseCount);
		
		if(mobileLicenseCount > 0)
			buffer.append(strings[5]).append(mobileLicenseCount);
		
		String result = buffer.append("").toString();
		
		// Flipping the toggle here means the next getWatermarkData call takes the other branch for
		// large license counts.
		if(Resource.watermarkSwitch)
			watermarkToggle = (!toggle);
		
		return result;
		
	}
	

    /**
     * prepare XORs a one-character input with 76 and leaves longer input as is; unscramble then
     * XORs every character with a key chosen by its index modulo 5 and interns the result.
     */
    private static char[] prepare( String in )
    {
        char s[] = in.toCharArray();
        if ( s.length == 1 )
            s[0] ^= 76;
        return s;
    }

    private static String unscramble( char s[] )
    {
        int i = 0;
        char e[] = s;
        for ( int n = s.length; n > i; i++ )
             e[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 76 : 71 : 117 : 76 : 71;

        return ( new String((char[])e) ).intern();
    }

}
