package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The amount of error correction data included in a QR Code symbol. Higher
 * levels allow for more damage to be repaired at the expense of more barcode
 * modules.
 */
public class QrCodeErrorCorrectionLevel extends Enums
{

	/**
	 * Enumerations for QrCodeErrorCorrectionLevel.
	 */
	public static final int VAR_L = 0;
	public static final int VAR_M = 1;
	public static final int VAR_Q = 2;
	public static final int VAR_H = 3;
	/**
	 * Approximately 7 percent of word can be restored.
	 */
	public static final QrCodeErrorCorrectionLevel L = new QrCodeErrorCorrectionLevel(VAR_L);
	/**
	 * Approximately 15 percent of word can be restored.
	 */
	public static final QrCodeErrorCorrectionLevel M = new QrCodeErrorCorrectionLevel(VAR_M);
	/**
	 * Approximately 25 percent of word can be restored.
	 */
	public static final QrCodeErrorCorrectionLevel Q = new QrCodeErrorCorrectionLevel(VAR_Q);
	/**
	 * Approximately 30 percent of word can be restored.
	 */
	public static final QrCodeErrorCorrectionLevel H = new QrCodeErrorCorrectionLevel(VAR_H);

	/**
	 * Initializes a new instace of the QrCodeErrorCorrectionLevel class.
	 *
	 * @param value
	 *            The underlying int value for the enumeration.
	 */

	private QrCodeErrorCorrectionLevel(int value)
	{
		super(value);
	}

	/**
	 * Returns the text string name of the enumeration.
	 *
	 * @return The string value of the enumeration.
	 */
	@Override
	public String getName()
	{
		switch (this.getValue())
		{
			case VAR_L:
				return "";
			case VAR_M:
				return "";
			case VAR_Q:
				return "";
			case VAR_H:
				return "";
		}
		return String.valueOf(this.getValue());
	}

	/**
	 * Determines whether the specified object is equal to the current object.
	 *
	 * @param obj
	 *            The object to compare with the current object.
	 * @return true if the specified object is equal to the current object;
	 *         otherwise, false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof QrCodeErrorCorrectionLevel)
			return ((QrCodeErrorCorrectionLevel) obj).getValue() == this
				.getValue();
		else
			return false;
	}

	/**
	 * Returns a string that represents the current object.
	 *
	 * @return The name of the enumeration.
	 */
	@Override
	public String toString()
	{
		return getName();
	}
}
