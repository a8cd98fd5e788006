/*
 * Abstract base for encoders that turn chars into bytes for a document. Subclasses supply encode
 * and getEncodingCode; writeEncoded sends encode's bytes to a ChunkBuffer as an escaped string.
 * Static getters hand out one lazily created, shared instance per encoding kind.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

public abstract class Encoder
{

	/**
	 * Set only by the constructor and never changed, so each encoder's answer is fixed for its
	 * lifetime.
	 */
	private boolean spaceIs0x20;
	/**
	 * Each cached instance stays null until its getter's first call.
	 */
	private static CentralEuropeEncoder centralEuropeEncoder = null;
	private static Latin1Encoder latin1Encoder = null;
	private static SingleByteEncoder turkishEncoder = null;
	private static SingleByteEncoder balticEncoder = null;
	private static SingleByteEncoder latin2Encoder = null;
	private static SingleByteEncoder latin9Encoder = null;
	private static SingleByteEncoder standardEncoder = null;
	private static Encoder unicodeEncoder = null;
	static boolean alternateFlow;
	static boolean flag;
	static byte[] EMPTY = new byte[] {};

	protected Encoder(boolean spaceIs0x20)
	{
		this.spaceIs0x20 = spaceIs0x20;
	}

	/**
	 * Writes nothing by default; subclasses may override it to emit their own encoding data.
	 */
	public void drawEncoding(DocumentWriter documentWriter)
	{
	}

	public abstract byte[] encode(FontSubsetter fontSubsetter, char[] data, int index, int len, boolean addToUsed);

	/**
	 * Routes through the abstract encode, so subclasses need only produce bytes; addToUsed is
	 * passed along unchanged.
	 */
	public void writeEncoded(ChunkBuffer chunkBuffer, FontSubsetter fontSubsetter, char[] data, int index, int len, boolean addToUsed)
	{
		chunkBuffer.writeEscapedString(encode(fontSubsetter, data, index, len, addToUsed));
	}

	public boolean getSpaceIs0x20()
	{
		return spaceIs0x20;
	}

	public abstract int getEncodingCode();

	/**
	 * The first call creates and stores the encoder; later calls return that same object, so any
	 * state in it is shared by every caller. The other getters below follow the same pattern.
	 */
	public static SingleByteEncoder getCentralEurope()
	{
		if (centralEuropeEncoder == null)
		{
			centralEuropeEncoder = new CentralEuropeEncoder();
			return centralEuropeEncoder;
		}
		else
		{
			return centralEuropeEncoder;
		}
	}

	public static SingleByteEncoder getLatin1()
	{
		if (latin1Encoder == null)
		{
			latin1Encoder = new Latin1Encoder();
			return latin1Encoder;
		}
		else
		{
			return latin1Encoder;
		}
	}

	public static SingleByteEncoder getTurkish()
	{
		if (turkishEncoder == null)
		{
			turkishEncoder = new TurkishEncoder();
			return turkishEncoder;
		}
		else
		{
			return turkishEncoder;
		}
	}

	public static SingleByteEncoder getBaltic()
	{
		if (balticEncoder == null)
		{
			balticEncoder = new BalticEncoder();
			return balticEncoder;
		}
		else
		{
			return balticEncoder;
		}
	}

	public static SingleByteEncoder getLatin2()
	{
		if (latin2Encoder == null)
		{
			latin2Encoder = new Latin2Encoder();
			return latin2Encoder;
		}
		else
		{
			return latin2Encoder;
		}
	}

	public static SingleByteEncoder getLatin9()
	{
		if (latin9Encoder == null)
		{
			latin9Encoder = new Latin9Encoder();
			return latin9Encoder;
		}
		else
		{
			return latin9Encoder;
		}
	}

	public static Encoder getUnicode()
	{
		if (unicodeEncoder == null)
		{
			unicodeEncoder = new UnicodeEncoder();
			return unicodeEncoder;
		}
		else
		{
			return unicodeEncoder;
		}
	}

	public static Encoder getStandard()
	{
		if (standardEncoder == null)
		{
			standardEncoder = new StandardEncoder();
			return standardEncoder;
		}
		else
		{
			return standardEncoder;
		}
	}

}
