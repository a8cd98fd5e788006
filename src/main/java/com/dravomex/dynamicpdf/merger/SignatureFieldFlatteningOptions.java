package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/** 
	Indicates how to process signature fields.
*/
public class SignatureFieldFlatteningOptions extends Enums
{
	public static final int VAR_FLATTEN = 0;
	
	/** 
		Flatten the signature field.
	*/
	public static final SignatureFieldFlatteningOptions FLATTEN = new SignatureFieldFlatteningOptions(VAR_FLATTEN);
	
	public static final int VAR_REMOVE = 1;
	
	/** 
		Remove the signature field.
	*/
	public static final SignatureFieldFlatteningOptions REMOVE = new SignatureFieldFlatteningOptions(VAR_REMOVE);
	
	public static final int VAR_RETAIN = 2;
	
	/** 
		Retain the signature field as is.
	*/
	public static final SignatureFieldFlatteningOptions RETAIN = new SignatureFieldFlatteningOptions(VAR_RETAIN);

	
	private SignatureFieldFlatteningOptions(int value)
	{
		super(value);
	}
	
	/**
		Returns the name of the enumeration. 
	*/
	@Override
	public String getName()
	{
		switch ( getValue() )
		{
			case 0:
			{
				return names[0];
			}
			case 1:
			{
				return names[1];
			}
			case 2:
			{
				return names[2];
			}
			default:
			{
				return String.valueOf(getValue());
            }
		}
	}
	
	/**
		Determines whether the object's value equals <CODE>o</CODE> object's value.
		
		<param name="o">
			The object to compare with the current object. 
		</param>
		
		<return>
			<CODE>true</CODE> if the object's value equals <CODE>o</CODE> object's value;
			otherwise, <CODE>false</CODE>.
		</return> 
	*/
	@Override
	public boolean equals(Object o)
	{
		if ( o instanceof SignatureFieldFlatteningOptions )
		{
			return ( ((SignatureFieldFlatteningOptions) o).getValue() == getValue() );
		}
		return false;
	}
	
	/**
		Returns the string value of this object.
		
		<return>
			The string value of this object.
		</return> 
	*/
	@Override
	public String toString()
	{
		return getName();
	}
	
	private static final String[] names;
	
	// string table
	static
	{
		String[] array = new String[3];
		java.util.Arrays.fill(array, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0007';
		int key = 46;
		int offset = -1;
		while (!encoded.isEmpty())
		{
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			if (chars.length == 1)
			{
				chars[0] ^= '\n';
			}
			int length = chars.length;
			for (int i = 0; length > i; i++)
			{
				switch (i % 7)
				{
					case 0:
					{
						chars[i] ^= '\u0015' ^ key;
						break;
					}
					case 1:
					{
						chars[i] ^= 'J' ^ key;
						break;
					}
					case 2:
					{
						chars[i] ^= 'r' ^ key;
						break;
					}
					case 3:
					{
						chars[i] ^= '8' ^ key;
						break;
					}
					case 4:
					{
						chars[i] ^= 'A' ^ key;
						break;
					}
					case 5:
					{
						chars[i] ^= 'F' ^ key;
						break;
					}
					default:
					{
						chars[i] ^= '\n' ^ key;
						break;
					}
				}
			}
			array[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= encodedLength)
			{
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		names = array;
	}
	
}
