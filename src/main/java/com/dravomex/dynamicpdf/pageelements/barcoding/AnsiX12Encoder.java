/*
 * Encodes bytes for a Data Matrix symbol in ANSI X12 mode. Each character of the set CR, '*', '>',
 * space, digits and A-Z maps to a value from 0 to 39, and three values pack into two codewords.
 * encodeData gathers values in shiftBuffer and hands them to encodeAnsiX12, which writes triples
 * in the current mode and writes a leftover one or two values as ASCII codewords. With tilde
 * processing on, "~1" becomes an FNC1 codeword, and "~2" plus six digits becomes an ECI written
 * through encodeEciFromDigits; pending values are written before either. In extended mode,
 * fitsWithin and closeSegment keep each segment within the inherited capacity.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

class AnsiX12Encoder extends DataMatrixEncoder {

	/**
	 * Message of the BarCodeException thrown for a byte outside the X12 character set.
	 */
	private final static String errorMessage4 = 
			unscrambleString(66, toMangledChars(""));

	/**
	 * Passes the settings on to DataMatrixEncoder, whose constructor takes the encoding type
	 * before fnc1 and extended, unlike this parameter list.
	 */
	public AnsiX12Encoder(final int size, final boolean isExtended, final boolean isFnc1, 
			final DataMatrixEncodingType initialEncodingType, final boolean rawMode) {
	
		super(size, initialEncodingType, isFnc1, isExtended, rawMode);
	}
	
	/**
	 * Appends the encoded data to segmentOutput and returns the buffer to continue with. That
	 * buffer differs from the argument whenever closeSegment starts a new segment, so callers must
	 * use the return value. shiftBuffer holds X12 values not yet written, and ansiX12Buffer holds
	 * a copy of them taken while they still fit the segment.
	 */
	ByteBuffer encodeData(final byte[] data, final boolean interpret, 
			ByteBuffer segmentOutput) {
		
		ByteBuffer shiftBuffer = new ByteBuffer();
		// The main loop and its labelled blocks run their normal course only while this flag is
		// nonzero; with 0 the loop stops after one pass.
		final int testLic = BarCode.getLicenseState();
		ByteBuffer ansiX12Buffer = new ByteBuffer();
		int i = 0;
		// Each pass handles one input position; escape handling advances i itself and the ++i at
		// the end of the pass completes the step, so "~1" moves i by 2 and "~2123456" by 8.
		while (i < data.length) {
			charDone: {
				normalChar: {
					escape: {
						// Without tilde processing every byte goes through the character check.
						// "~2" counts as an escape only when i + 8 <= length; otherwise the '~' is
						// checked as a plain character and rejected.
						if (!interpret) {
							break normalChar;
						}
						if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
							break escape;
						}
						if (data[i] != '~' || i >= data.length - 1 || data[i + 1] != '2') {
							break normalChar;
						}
						if (i + 8 <= data.length) {
							break escape;
						}
						break normalChar;
					}
					// "~1" or "~2" sequence
					noSavedBuffer: {
						savedBufferTooLarge: {
							// An escape with a saved copy: the saved values are written as X12
							// first, so the escape follows them in the output.
							if (ansiX12Buffer.getCount() <= 0) {
								break noSavedBuffer;
							}
							// All of shiftBuffer is measured against capacity - 1; if it would not
							// fit, the segment is closed before the saved values are written.
							if (this.isExtended() && 
									!this.fitsWithin(
											segmentOutput.getCount() + 
											this.countCodewords2(shiftBuffer.getCount()), 
											this.getCapacity() - 1)) {
								break savedBufferTooLarge;
							}
							try {
								if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
									this.exitEncodingMode(this.getEncodingType(), segmentOutput);
									this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
								}
							} catch (BarCodeException ex) {
								throw rethrow(ex);
							}
							// Whenever the saved copy is non-empty here it holds the same values
							// as shiftBuffer, since each character added after the first save
							// either refreshes the copy or flushes both, so resetting both loses
							// nothing.
							this.encodeAnsiX12(ansiX12Buffer, segmentOutput);
							shiftBuffer = new ByteBuffer();
							ansiX12Buffer = new ByteBuffer();
							if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
								this.exitEncodingMode(this.getEncodingType(), segmentOutput);
							}
							// Codewords the escape needs, 2 for "~1" and 4 for "~2" with its
							// digits. If they do not fit within the full capacity, the segment is
							// closed and the escape goes into the new one.
							final int needed = (data[i] == '~' && i < data.length - 1 
									&& data[i + 1] == '1' && testLic != 0) ? 2 : 4;
							escapeWritten: {
								escapeTooLarge: {
									if (this.isExtended() && 
											!this.fitsWithin(segmentOutput.getCount() + needed, this.getCapacity())) {
										break escapeTooLarge;
									}
									if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
										// 232 is the FNC1 codeword, the same value EdifactEncoder
										// writes as (byte) -24.
										segmentOutput.write((byte)232);
										if (testLic != 0) {
											break escapeWritten;
										}
									}
									// Reads the six digits at i+2 to i+7; i += 6 plus the later
									// increments move past the whole eight-byte "~2dddddd"
									// sequence.
									this.encodeEciFromDigits(data, i + 2, i + 8, segmentOutput);
									i += 6;
									if (testLic == 0) {
										break escapeTooLarge;
									}
									break escapeWritten;
								}
								segmentOutput = this.closeSegment(segmentOutput);
								if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
									segmentOutput.write((byte)232);
									if (testLic != 0) {
										break escapeWritten;
									}
								}
								this.encodeEciFromDigits(data, i + 2, i + 8, segmentOutput);
								i += 6;
							}
							++i;
							if (testLic != 0) {
								break charDone;
							}
						}
						// The pending values did not fit, so the segment is closed and the saved
						// values and the escape start the new one.
						segmentOutput = this.closeSegment(segmentOutput);
						try {
							if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
								this.exitEncodingMode(this.getEncodingType(), segmentOutput);
								this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
							}
						} catch (BarCodeException ex) {
							throw rethrow(ex);
						}
						this.encodeAnsiX12(ansiX12Buffer, segmentOutput);
						if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
							this.exitEncodingMode(this.getEncodingType(), segmentOutput);
						}
						escapeWritten: {
							if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
								segmentOutput.write((byte)232);
								if (testLic != 0) {
									break escapeWritten;
								}
							}
							this.encodeEciFromDigits(data, i + 2, i + 8, segmentOutput);
							i += 6;
						}
						ansiX12Buffer = new ByteBuffer();
						shiftBuffer = new ByteBuffer();
						++i;
						if (testLic != 0) {
							break charDone;
						}
					}
					pendingShift: {
						// Pending values with no saved copy (outside extended mode, or fewer than
						// three) are written before the escape. Only three or more switch to X12
						// mode; with fewer, encodeAnsiX12 just leaves the current mode and writes
						// ASCII codewords.
						if (ansiX12Buffer.getCount() != 0 || shiftBuffer.getCount() <= 0) {
							break pendingShift;
						}
						if (shiftBuffer.getCount() >= 3 && 
								this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
							this.exitEncodingMode(this.getEncodingType(), segmentOutput);
							this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
						}
						this.encodeAnsiX12(shiftBuffer, segmentOutput);
						shiftBuffer = new ByteBuffer();
						if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
							this.exitEncodingMode(this.getEncodingType(), segmentOutput);
						}
						escapeWritten: {
							if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
								segmentOutput.write((byte)232);
								if (testLic != 0) {
									break escapeWritten;
								}
							}
							this.encodeEciFromDigits(data, i + 2, i + 8, segmentOutput);
							i += 6;
						}
						++i;
						if (testLic != 0) {
							break charDone;
						}
					}
					// With nothing pending, the current mode is left and the escape is written
					// under the same capacity check as above.
					if (ansiX12Buffer.getCount() != 0) {
						break normalChar;
					}
					if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
						this.exitEncodingMode(this.getEncodingType(), segmentOutput);
					}
					final int needed = (data[i] == '~' && i < data.length - 1 
							&& data[i + 1] == '1' && testLic != 0) ? 2 : 4;
					escapeWritten: {
						escapeTooLarge: {
							if (this.isExtended() && 
									!this.fitsWithin(segmentOutput.getCount() + needed, this.getCapacity())) {
								break escapeTooLarge;
							}
							if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
								segmentOutput.write((byte)232);
								if (testLic != 0) {
									break escapeWritten;
								}
							}
							this.encodeEciFromDigits(data, i + 2, i + 8, segmentOutput);
							i += 6;
							if (testLic == 0) {
								break escapeTooLarge;
							}
							break escapeWritten;
						}
						segmentOutput = this.closeSegment(segmentOutput);
						if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
							segmentOutput.write((byte)232);
							if (testLic != 0) {
								break escapeWritten;
							}
						}
						this.encodeEciFromDigits(data, i + 2, i + 8, segmentOutput);
						i += 6;
					}
					++i;
					if (testLic == 0) {
						break normalChar;
					}
					break charDone;
				}
				invalid: {
					valid: {
						// Only A-Z, 0-9, space, CR, '*' and '>' are accepted; any other byte falls
						// through to the BarCodeException.
						if (data[i] >= 'A' && data[i] <= 'Z') {
							break valid;
						}
						if (data[i] >= '0' && data[i] <= '9') {
							break valid;
						}
						if (data[i] == ' ' || data[i] == '\r') {
							break valid;
						}
						if (data[i] == '*') {
							break valid;
						}
						if (data[i] != '>') {
							break invalid;
						}
					}
					added: {
						try {
							// X12 values: CR 0, '*' 1, '>' 2, space 3, digits 4 to 13 ('0' - ',' =
							// 48 - 44 = 4) and letters 14 to 39 ('A' - '3' = 65 - 51 = 14).
							if (data[i] == '\r') {
								shiftBuffer.write((byte)0);
								if (testLic != 0) {
									break added;
								}
							}
						} catch (BarCodeException ex12) {
							throw rethrow(ex12);
						}
						try {
							if (data[i] == '*') {
								shiftBuffer.write((byte)1);
								if (testLic != 0) {
									break added;
								}
							}
						} catch (BarCodeException ex11) {
							throw rethrow(ex11);
						}
						try {
							if (data[i] == '>') {
								shiftBuffer.write((byte)2);
								if (testLic != 0) {
									break added;
								}
							}
						} catch (BarCodeException ex10) {
							throw rethrow(ex10);
						}
						try {
							if (data[i] == ' ') {
								shiftBuffer.write((byte)3);
								if (testLic != 0) {
									break added;
								}
							}
						} catch (BarCodeException ex7) {
							throw rethrow(ex7);
						}
						if (data[i] >= '0' && data[i] <= '9') {
							shiftBuffer.write((byte) (data[i] - ','));
							if (testLic != 0) {
								break added;
							}
						}
						if (data[i] < 'A' || data[i] > 'Z') {
							break added;
						}
						shiftBuffer.write((byte)(data[i] - '3'));
						if (testLic == 0) {
							break invalid;
						}
					}
					// Outside extended mode, values only accumulate here and are written at the
					// next escape or after the loop.
					if (!this.isExtended() || shiftBuffer.getCount() < 3) {
						break charDone;
					}
					// In extended mode, countCodewords2 estimates whether all pending values fit
					// below capacity - 1; if they do, they are saved as the longest content that
					// fits.
					doesNotFit: {
						if (this.isExtended() && !this.fitsWithin(
								segmentOutput.getCount() + this.countCodewords2(shiftBuffer.getCount()), 
								this.getCapacity() - 1)) {
							break doesNotFit;
						}
						// remember the longest content that still fits
						if (shiftBuffer.getBuffer().length != ansiX12Buffer.getBuffer().length) {
							ansiX12Buffer = new ByteBuffer(shiftBuffer.getBuffer().length);
						}
						System.arraycopy(shiftBuffer.getBuffer(), 0, ansiX12Buffer.getBuffer(), 0, shiftBuffer.getCount());
						ansiX12Buffer.setCount(shiftBuffer.getCount());
						if (testLic != 0) {
							break charDone;
						}
					}
					// Even the first three or more values are too large and there is no saved
					// copy, so the segment is closed and all of them go into the new one.
					if (ansiX12Buffer.getCount() == 0 && shiftBuffer.getCount() > 0) {
						segmentOutput = this.closeSegment(segmentOutput);
						try {
							if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
								this.exitEncodingMode(this.getEncodingType(), segmentOutput);
								this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
							}
						} catch (BarCodeException ex23) {
							throw rethrow(ex23);
						}
						this.encodeAnsiX12(shiftBuffer, segmentOutput);
						shiftBuffer = new ByteBuffer();
						ansiX12Buffer = new ByteBuffer();
						if (testLic != 0) {
							break charDone;
						}
					}
					if (ansiX12Buffer.getCount() <= 0) {
						break charDone;
					}
					try {
						if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
							this.exitEncodingMode(this.getEncodingType(), segmentOutput);
							this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
						}
					} catch (BarCodeException ex20) {
						throw rethrow(ex20);
					}
					// write the saved content and process the current character again
					this.encodeAnsiX12(ansiX12Buffer, segmentOutput);
					// The saved copy lacks only the current character, so stepping i back by one,
					// restored by the ++i below, re-reads exactly that character in the new
					// segment.
					--i;
					shiftBuffer = new ByteBuffer();
					ansiX12Buffer = new ByteBuffer();
					segmentOutput = this.closeSegment(segmentOutput);
					break charDone;
				}
				throw new BarCodeException(errorMessage4);
			}
			++i;
			if (testLic == 0) {
				break;
			}
		}
		// Pending values left after the loop are written directly when they fit or outside
		// extended mode. Otherwise they go into a newly closed segment, and only if they fit
		// there.
		done: {
			closeFirst: {
				encodeNow: {
					if (shiftBuffer.getCount() <= 0) {
						break done;
					}
					if (!this.isExtended()) {
						break encodeNow;
					}
					if (this.fitsWithin(
							segmentOutput.getCount() + this.countCodewords2(shiftBuffer.getCount()), 
							this.getCapacity() - 1)) {
						break encodeNow;
					}
					break closeFirst;
				}
				try {
					if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
						this.exitEncodingMode(this.getEncodingType(), segmentOutput);
						this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
					}
				} catch (BarCodeException ex26) {
					throw rethrow(ex26);
				}
				this.encodeAnsiX12(shiftBuffer, segmentOutput);
				if (testLic == 0) {
					break closeFirst;
				}
				break done;
			}
			segmentOutput = this.closeSegment(segmentOutput);
			if (this.isExtended() && !this.fitsWithin(
					segmentOutput.getCount() + this.countCodewords2(shiftBuffer.getCount()), 
					this.getCapacity() - 1)) {
				break done;
			}
			if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
				this.exitEncodingMode(this.getEncodingType(), segmentOutput);
				this.enterEncodingMode(DataMatrixEncodingType.ANSIX12, segmentOutput);
			}
			this.encodeAnsiX12(shiftBuffer, segmentOutput);
		}
		// With FNC1 enabled, the final buffer passes through flushBuffer before it is returned.
		if (this.isFnc1()) {
			segmentOutput = this.flushBuffer(segmentOutput);
		}
		return segmentOutput;
	}

	/**
	 * Estimates the codewords for count X12 values: two per full triple, plus 3 for one leftover
	 * and 5 for two. For example, 7 values give 4 + 3 = 7 and 8 give 4 + 5 = 9.
	 */
	private int countCodewords2(final int count) {
		int n = 0;
		n += count / 3 * 2;
		try {
			if (count % 3 == 0) {
				return n;
			}
			n += 3;
			if (count % 3 == 1) {
				return n;
			}
		} catch (BarCodeException ex) {
			throw rethrow(ex);
		}
		++n;
		return n + 1;
	}

	/**
	 * Widens a signed byte to 0..255, e.g. (byte) -24 to 232.
	 */
	private static int toUnsigned9(byte b) {
		int i = b;
		if (i < 0) {
			i += 256;
		}
		return i;
	}

	/**
	 * Writes each whole triple as two codewords: 1600*v1 + 40*v2 + v3 + 1, high byte then low
	 * byte. For example, "ABC" gives 14, 15, 16, so 22400 + 600 + 16 + 1 = 23017, written as 89
	 * and 233. The caller chooses the mode before the call.
	 */
	private void encodeAnsiX12(final ByteBuffer buffer, ByteBuffer segmentOutputbuffer) {
		final int count = buffer.getCount();
		// When this value is 0 the loops run to completion, and a count divisible by three returns
		// without leaving the current mode; a nonzero value stops each loop after one pass.
		final int testLic = BarCode.getMaskValue();
		final int remainder = buffer.getCount() % 3;
		try {
			if (remainder == 0) {
				int j = 0;
				while (j < count) {
					int in = 1600 * toUnsigned9(buffer.getByte(j));
					in += 40 * toUnsigned9(buffer.getByte(j + 1));
					in += toUnsigned9(buffer.getByte(j + 2)) + 1;
					segmentOutputbuffer.write((byte)(in / 256));
					segmentOutputbuffer.write((byte)(in % 256));
					j += 3;
					if (testLic != 0) {
						break;
					}
				}
				if (testLic == 0) {
					return;
				}
			}
		} catch (BarCodeException ex23) {
			throw rethrow(ex23);
		}
		int j = buffer.getCount() - remainder;
		int k = 0;
		while (k < j) {
			int in = 1600 * toUnsigned9(buffer.getByte(k));
			in += 40 * toUnsigned9(buffer.getByte(k + 1));
			in += toUnsigned9(buffer.getByte(k + 2)) + 1;
			segmentOutputbuffer.write((byte)(in / 256));
			segmentOutputbuffer.write((byte)(in % 256));
			k += 3;
			if (testLic != 0) {
				break;
			}
		}
		try {
			// Leftover values cannot be packed, so the mode is left and each one is written as an
			// ASCII codeword, character code + 1.
			if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
				this.exitEncodingMode(this.getEncodingType(), segmentOutputbuffer);
			}
		} catch (BarCodeException ex24) {
			throw rethrow(ex24);
		}
		k = 0;
		while (k < remainder) {
			try {
				// Back-mapping: 0 (CR, 13) to 14, 1 ('*', 42) to 43, 2 ('>', 62) to 63, 3 (space,
				// 32) to 33, 4..13 plus 45 giving '0' + 1 = 49 onward, and 14..39 plus 52 giving
				// 'A' + 1 = 66 onward.
				if (toUnsigned9(buffer.getByte(j + k)) == 0)
    		  segmentOutputbuffer.write((byte)14);
			} catch (BarCodeException ex25) {
				throw rethrow(ex25);
			}
			try {
				if (toUnsigned9(buffer.getByte(j + k)) == 1)
					segmentOutputbuffer.write((byte)43);
			} catch (BarCodeException ex31) {
				throw rethrow(ex31);
			}
			try {
				if (toUnsigned9(buffer.getByte(j + k)) == 2)
					segmentOutputbuffer.write((byte)63);
			} catch (BarCodeException ex30) {
				throw rethrow(ex30);
			}
			try {
				if (toUnsigned9(buffer.getByte(j + k)) == 3)
					segmentOutputbuffer.write((byte)33);
			} catch (BarCodeException ex29) {
				throw rethrow(ex29);
			}
			try {
				if (toUnsigned9(buffer.getByte(j + k)) >= 4 && 
						toUnsigned9(buffer.getByte(j + k)) <= 13)
					
					segmentOutputbuffer.write((byte)
							(toUnsigned9(buffer.getByte(j + k)) + 45));
			} catch (BarCodeException ex28) {
				throw rethrow(ex28);
			}
			try {
				if (toUnsigned9(buffer.getByte(j + k)) >= 14 && 
						toUnsigned9(buffer.getByte(j + k)) <= 39)
					
					segmentOutputbuffer.write((byte)
							(toUnsigned9(buffer.getByte(j + k)) + 52));
			} catch (BarCodeException ex27) {
				throw rethrow(ex27);
			}
			k++;
			if (testLic != 0) {
				break;
			}
		}
	}

	/**
	 * Returns its argument, so each throw rethrow(ex) throws the same exception again.
	 */
	private static BarCodeException rethrow(final BarCodeException ex) {
		return ex;
	}

	/**
	 * A one-character string has its character XORed with ' ' (32); longer strings pass through
	 * unchanged to unscrambleString.
	 */
	private static char[] toMangledChars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			final int n = 0;
			charArray[n] ^= ' ';
		}
		return charArray;
	}

	/**
	 * XORs each character in place with n XOR a mask chosen by position modulo 7, then returns the
	 * interned String.
	 */
	private static String unscrambleString(final int n, final char[] array) {
		final int length = array.length;
		char[] array2 = array;
		int n2 = n;
		for (int i = 0; i < length; ++i) {
			final char[] array3 = array2;
			final int n3 = i;
			array3[n3] ^= (char) (n2 ^ ((i % 7 == 0) ? 90 : ((i % 7 == 1) ? 37 : ((i % 7 == 2) ? 14 : ((i % 7 == 3) ? 103 : ((i % 7 == 4) ? 66 : ((i % 7 == 5) ? 103 : 32)))))));
			array2 = array3;
		}
		return new String(array2).intern();
	}
}
