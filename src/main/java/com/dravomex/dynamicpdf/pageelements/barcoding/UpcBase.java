/*
 * Builds two- and five-digit add-on bar patterns as runs of bar and space modules in one BitSet
 * and draws them as a one-row bitmap on a PageWriter, with Courier Bold digit labels under them.
 * Each draw method rewinds bitCount, appends a start run, then calls the encodeCode* methods once
 * per digit; those append runs through appendBar, appendSpace or appendSpaceRun, which write into
 * bars at bitCount and advance it. The mask and supplement methods then read bars from 0 up to
 * bitCount, so they only make sense after an encoding pass on the same instance. Text and guard
 * positions all come from the height and the x-dimension. The early exits in the encoders and
 * switches depend on BarCode.getMaskValue() being zero and BarCode.getLicenseState() being
 * non-zero; other values let control run on into later cases.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

/**
 * Abstract, so it is used only through subclasses, which share the bars buffer, the bitCount
 * cursor and the drawing helpers below.
 */
public abstract class UpcBase extends BarCode {
    /**
     * Module buffer: a set bit is a bar module and a clear bit is a space module. The initial size
     * of 100 is only a capacity hint, because BitSet grows when set is called past its end.
     */
    private BitSet bars = new BitSet(100);
    /**
     * Write cursor into bars and the count of modules in the current pattern; every append method
     * writes at this index and then increments it.
     */
    private int bitCount = 0;
    /**
     * Five messages, filled once by the static initializer: index 0 is used by the five-digit
     * length check, 1 by encodeCodeB, 2 by encodeCodeD, 3 by encodeCodeA and encodeCodeC, and 4 by
     * encodeCodeE.
     */
    private static final String[] errorMessages;

    /**
     * Passes 72 and 1 to BarCode, the same figures setScale gives the height and x-dimension at
     * scale 1.
     */
    protected UpcBase(String value, float x, float y) {
        super(value, x, y, 72.0f, 1.0f);
    }

    /**
     * Both base figures are multiplied by scale; at scale 2 BarCode receives 144 and 2.
     */
    protected UpcBase(String value, float x, float y, float scale) {
        super(value, x, y, 72.0f * scale, 1.0f * scale);
    }

    /**
     * The x-dimension equals the scale, so every getter below that multiplies by the x-dimension
     * scales with it; scale 1.5 gives height 108 and x-dimension 1.5.
     */
    public void setScale(float scale) {
        this.setHeight(72.0f * scale);
        this.setXDimension(scale);
    }

    /**
     * Twelve points per unit of x-dimension; at scale 1 the label font is 12 points, and the
     * geometry getters below are fractions of this size.
     */
    float getFontSize() {
        return this.getXDimension() * 12.0f;
    }

    /**
     * Adds the height to y; at y 100 and scale 1 this is 172.
     */
    float getBottomY() {
        return this.getY() + this.getHeight();
    }

    /**
     * Baseline sits 0.64 of a font size above y; at scale 1 that is y + 7.68, and both label
     * methods add their own offset on top.
     */
    float getTextBaseline() {
        return this.getY() + this.getXDimension() * 12.0f * 0.64f;
    }

    /**
     * Three quarters of the font size, 9 points at scale 1.
     */
    float getDigitWidth() {
        return this.getXDimension() * 12.0f * 0.75f;
    }

    /**
     * Measured from 0 rather than from y: at scale 1 this is 72 - 8.64 = 63.36.
     */
    float getTextTopY() {
        return this.getHeight() - this.getXDimension() * 12.0f * 0.72f;
    }

    /**
     * Also relative to 0: 72 - 4.32 = 67.68 at scale 1, so it lies above getTextTopY.
     */
    float getGuardTopY() {
        return this.getHeight() - this.getXDimension() * 12.0f * 0.36f;
    }

    /**
     * Subtracts another 0.72 of a font size from getTextTopY; at scale 1 that gives 63.36 - 8.64 =
     * 54.72, the value the add-on draw methods use for bar height.
     */
    float getGuardBottomY() {
        return this.getTextTopY() - this.getXDimension() * 12.0f * 0.72f;
    }

    /**
     * Offset from y by the same 0.72 of a font size as the text top; at scale 1, y + 8.64.
     */
    float getBarTopY() {
        return this.getY() + this.getXDimension() * 12.0f * 0.72f;
    }

    // Each digit pattern returns when done; a set flag lets it run on into the next case.
    void encodeCodeA(char digit) {
        // Every digit pattern is bar, space, bar, space and spans seven modules, as in '0' = 3 + 2
        // + 1 + 1. A character outside '0' to '9' goes straight to default and throws
        // errorMessages[3] without appending anything.
        final int mask = BarCode.getMaskValue();
        switch (digit) {
            case '0':
                this.appendBar(3);
                this.appendSpace(2);
                this.appendBar(1);
                this.appendSpace(1);
                if (mask == 0) {
                    return;
                }
            case '1':
                this.appendBar(2);
                this.appendSpace(2);
                this.appendBar(2);
                this.appendSpace(1);
                if (mask == 0) {
                    return;
                }
            case '2':
                this.appendBar(2);
                this.appendSpace(1);
                this.appendBar(2);
                this.appendSpace(2);
                if (mask == 0) {
                    return;
                }
            case '3':
                this.appendBar(1);
                this.appendSpace(4);
                this.appendBar(1);
                this.appendSpace(1);
                if (mask == 0) {
                    return;
                }
            case '4':
                this.appendBar(1);
                this.appendSpace(1);
                this.appendBar(3);
                this.appendSpace(2);
                if (mask == 0) {
                    return;
                }
            case '5':
                this.appendBar(1);
                this.appendSpace(2);
                this.appendBar(3);
                this.appendSpace(1);
                if (mask == 0) {
                    return;
                }
            case '6':
                this.appendBar(1);
                this.appendSpace(1);
                this.appendBar(1);
                this.appendSpace(4);
                if (mask == 0) {
                    return;
                }
            case '7':
                this.appendBar(1);
                this.appendSpace(3);
                this.appendBar(1);
                this.appendSpace(2);
                if (mask == 0) {
                    return;
                }
            case '8':
                this.appendBar(1);
                this.appendSpace(2);
                this.appendBar(1);
                this.appendSpace(3);
                if (mask == 0) {
                    return;
                }
            case '9':
                this.appendBar(3);
                this.appendSpace(1);
                this.appendBar(1);
                this.appendSpace(2);
                if (mask == 0) {
                    return;
                }
            // Reached directly for a non-digit, or after the cases above when the mask value is
            // non-zero.
            default:
                throw new InvalidValueBarCodeException(UpcBase.errorMessages[3]);
        }
    }

    /**
     * Bar first like encodeCodeA, but with different widths: '0' is 1 + 1 + 2 + 3 = 7 modules. The
     * early return here needs getLicenseState to be non-zero, the opposite sense to the mask
     * checks; zero lets control fall into later cases and on to the throw with errorMessages[1].
     */
    void encodeCodeB(char digit) {
        final int licenseKey = BarCode.getLicenseState();
        switch (digit) {
            case '0':
                this.appendBar(1);
                this.appendSpace(1);
                this.appendBar(2);
                this.appendSpace(3);
                if (licenseKey != 0) {
                    return;
                }
            case '1':
                this.appendBar(1);
                this.appendSpace(2);
                this.appendBar(2);
                this.appendSpace(2);
                if (licenseKey != 0) {
                    return;
                }
            case '2':
                this.appendBar(2);
                this.appendSpace(2);
                this.appendBar(1);
                this.appendSpace(2);
                if (licenseKey != 0) {
                    return;
                }
            case '3':
                this.appendBar(1);
                this.appendSpace(1);
                this.appendBar(4);
                this.appendSpace(1);
                if (licenseKey != 0) {
                    return;
                }
            case '4':
                this.appendBar(2);
                this.appendSpace(3);
                this.appendBar(1);
                this.appendSpace(1);
                if (licenseKey != 0) {
                    return;
                }
            case '5':
                this.appendBar(1);
                this.appendSpace(3);
                this.appendBar(2);
                this.appendSpace(1);
                if (licenseKey != 0) {
                    return;
                }
            case '6':
                this.appendBar(4);
                this.appendSpace(1);
                this.appendBar(1);
                this.appendSpace(1);
                if (licenseKey != 0) {
                    return;
                }
            case '7':
                this.appendBar(2);
                this.appendSpace(1);
                this.appendBar(3);
                this.appendSpace(1);
                if (licenseKey != 0) {
                    return;
                }
            case '8':
                this.appendBar(3);
                this.appendSpace(1);
                this.appendBar(2);
                this.appendSpace(1);
                if (licenseKey != 0) {
                    return;
                }
            case '9':
                this.appendBar(2);
                this.appendSpace(1);
                this.appendBar(1);
                this.appendSpace(3);
                if (licenseKey != 0) {
                    return;
                }
            default:
                throw new InvalidValueBarCodeException(UpcBase.errorMessages[1]);
        }
    }

    /**
     * Starts with a space instead of a bar, so its runs go space, bar, space, bar; '0' is space 3,
     * bar 2, space 1, bar 1, again seven modules. A non-digit throws errorMessages[3], the same
     * message as encodeCodeA.
     */
    void encodeCodeC(char digit) {
        final int mask = BarCode.getMaskValue();
        switch (digit) {
            case '0':
                this.appendSpace(3);
                this.appendBar(2);
                this.appendSpace(1);
                this.appendBar(1);
                if (mask == 0) {
                    return;
                }
            case '1':
                this.appendSpace(2);
                this.appendBar(2);
                this.appendSpace(2);
                this.appendBar(1);
                if (mask == 0) {
                    return;
                }
            case '2':
                this.appendSpace(2);
                this.appendBar(1);
                this.appendSpace(2);
                this.appendBar(2);
                if (mask == 0) {
                    return;
                }
            case '3':
                this.appendSpace(1);
                this.appendBar(4);
                this.appendSpace(1);
                this.appendBar(1);
                if (mask == 0) {
                    return;
                }
            case '4':
                this.appendSpace(1);
                this.appendBar(1);
                this.appendSpace(3);
                this.appendBar(2);
                if (mask == 0) {
                    return;
                }
            case '5':
                this.appendSpace(1);
                this.appendBar(2);
                this.appendSpace(3);
                this.appendBar(1);
                if (mask == 0) {
                    return;
                }
            case '6':
                this.appendSpace(1);
                this.appendBar(1);
                this.appendSpace(1);
                this.appendBar(4);
                if (mask == 0) {
                    return;
                }
            case '7':
                this.appendSpace(1);
                this.appendBar(3);
                this.appendSpace(1);
                this.appendBar(2);
                if (mask == 0) {
                    return;
                }
            case '8':
                this.appendSpace(1);
                this.appendBar(2);
                this.appendSpace(1);
                this.appendBar(3);
                if (mask == 0) {
                    return;
                }
            case '9':
                this.appendSpace(3);
                this.appendBar(1);
                this.appendSpace(1);
                this.appendBar(2);
                if (mask == 0) {
                    return;
                }
            default:
                throw new InvalidValueBarCodeException(UpcBase.errorMessages[3]);
        }
    }

    /**
     * Run widths match encodeCodeA digit for digit, but spaces go through appendSpaceRun, so space
     * runs are cut short by getLicenseState being zero, not by the mask value. A non-digit throws
     * errorMessages[2].
     */
    void encodeCodeD(char digit) {
        final int mask = BarCode.getMaskValue();
        switch (digit) {
            case '0':
                this.appendBar(3);
                this.appendSpaceRun(2);
                this.appendBar(1);
                this.appendSpaceRun(1);
                if (mask == 0) {
                    return;
                }
            case '1':
                this.appendBar(2);
                this.appendSpaceRun(2);
                this.appendBar(2);
                this.appendSpaceRun(1);
                if (mask == 0) {
                    return;
                }
            case '2':
                this.appendBar(2);
                this.appendSpaceRun(1);
                this.appendBar(2);
                this.appendSpaceRun(2);
                if (mask == 0) {
                    return;
                }
            case '3':
                this.appendBar(1);
                this.appendSpaceRun(4);
                this.appendBar(1);
                this.appendSpaceRun(1);
                if (mask == 0) {
                    return;
                }
            case '4':
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.appendBar(3);
                this.appendSpaceRun(2);
                if (mask == 0) {
                    return;
                }
            case '5':
                this.appendBar(1);
                this.appendSpaceRun(2);
                this.appendBar(3);
                this.appendSpaceRun(1);
                if (mask == 0) {
                    return;
                }
            case '6':
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.appendBar(1);
                this.appendSpaceRun(4);
                if (mask == 0) {
                    return;
                }
            case '7':
                this.appendBar(1);
                this.appendSpaceRun(3);
                this.appendBar(1);
                this.appendSpaceRun(2);
                if (mask == 0) {
                    return;
                }
            case '8':
                this.appendBar(1);
                this.appendSpaceRun(2);
                this.appendBar(1);
                this.appendSpaceRun(3);
                if (mask == 0) {
                    return;
                }
            case '9':
                this.appendBar(3);
                this.appendSpaceRun(1);
                this.appendBar(1);
                this.appendSpaceRun(2);
                if (mask == 0) {
                    return;
                }
            default:
                throw new InvalidValueBarCodeException(UpcBase.errorMessages[2]);
        }
    }

    /**
     * Run widths match encodeCodeB digit for digit, with spaces through appendSpaceRun; '6' is bar
     * 4, space 1, bar 1, space 1. A non-digit throws errorMessages[4].
     */
    void encodeCodeE(char digit) {
        final int licenseKey = BarCode.getLicenseState();
        switch (digit) {
            case '0':
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.appendBar(2);
                this.appendSpaceRun(3);
                if (licenseKey != 0) {
                    return;
                }
            case '1':
                this.appendBar(1);
                this.appendSpaceRun(2);
                this.appendBar(2);
                this.appendSpaceRun(2);
                if (licenseKey != 0) {
                    return;
                }
            case '2':
                this.appendBar(2);
                this.appendSpaceRun(2);
                this.appendBar(1);
                this.appendSpaceRun(2);
                if (licenseKey != 0) {
                    return;
                }
            case '3':
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.appendBar(4);
                this.appendSpaceRun(1);
                if (licenseKey != 0) {
                    return;
                }
            case '4':
                this.appendBar(2);
                this.appendSpaceRun(3);
                this.appendBar(1);
                this.appendSpaceRun(1);
                if (licenseKey != 0) {
                    return;
                }
            case '5':
                this.appendBar(1);
                this.appendSpaceRun(3);
                this.appendBar(2);
                this.appendSpaceRun(1);
                if (licenseKey != 0) {
                    return;
                }
            case '6':
                this.appendBar(4);
                this.appendSpaceRun(1);
                this.appendBar(1);
                this.appendSpaceRun(1);
                if (licenseKey != 0) {
                    return;
                }
            case '7':
                this.appendBar(2);
                this.appendSpaceRun(1);
                this.appendBar(3);
                this.appendSpaceRun(1);
                if (licenseKey != 0) {
                    return;
                }
            case '8':
                this.appendBar(3);
                this.appendSpaceRun(1);
                this.appendBar(2);
                this.appendSpaceRun(1);
                if (licenseKey != 0) {
                    return;
                }
            case '9':
                this.appendBar(2);
                this.appendSpaceRun(1);
                this.appendBar(1);
                this.appendSpaceRun(3);
                if (licenseKey != 0) {
                    return;
                }
            default:
                throw new InvalidValueBarCodeException(UpcBase.errorMessages[4]);
        }
    }

    /**
     * Writes count clear bits from bitCount onward; with bitCount 4, appendSpace(2) clears
     * positions 4 and 5 and leaves the cursor at 6. A zero count appends nothing, and a non-zero
     * mask value stops after one module.
     */
    void appendSpace(int count) {
        final int mask = BarCode.getMaskValue();
        for (int i = 0; i < count; ++i) {
            // The bit is cleared explicitly because reset only rewinds the cursor, so old bits
            // from an earlier pattern would otherwise show through.
            this.bars.set(this.bitCount, false);
            ++this.bitCount;
            if (mask != 0) {
                break;
            }
        }
    }

    /**
     * Only rewinds the cursor; bits at and past the new position keep their old values until the
     * next appends overwrite them.
     */
    void reset() {
        this.bitCount = 0;
    }

    /**
     * Same loop as appendSpace but sets bits; appendBar(3) at cursor 0 sets 0, 1 and 2 and leaves
     * bitCount at 3.
     */
    void appendBar(int count) {
        final int mask = BarCode.getMaskValue();
        for (int i = 0; i < count; ++i) {
            this.bars.set(this.bitCount, true);
            ++this.bitCount;
            if (mask != 0) {
                break;
            }
        }
    }

    /**
     * Number of modules appended since the cursor was last rewound, e.g. 20 after a complete
     * two-digit add-on.
     */
    int getLength() {
        return this.bitCount;
    }

    /**
     * Same as appendSpace except that the loop ends after one module when getLicenseState is zero,
     * rather than when the mask value is non-zero.
     */
    void appendSpaceRun(int count) {
        final int licenseKey = BarCode.getLicenseState();
        for (int i = 0; i < count; ++i) {
            this.bars.set(this.bitCount, false);
            ++this.bitCount;
            if (licenseKey == 0) {
                break;
            }
        }
    }

    // Listed positions keep the encoded pattern, all others are set.
    BitSet maskGuardsA() {
        // Sized and looped by bitCount, so it covers only the current pattern. With bitCount 95,
        // six positions copy bars and the other 89 come out set; a non-zero mask value forces the
        // copied bit to true and ends the loop after position 0.
        final BitSet bitSet = new BitSet(this.bitCount);
        int mask = BarCode.getMaskValue();
        for (int i = 0; i < this.bitCount; ++i) {
            // rethrowInvalid returns its argument, so both catch blocks rethrow the same exception
            // object unchanged.
            try {
                // Six fixed positions, pairs two apart; positions at or past bitCount are never
                // reached.
                if (i == 0 || i == 2 || i == 46 || i == 48 || i == 92 || i == 94) {
                    try {
                        bitSet.set(i, this.bars.get(i));
                        if (mask != 0) {
                            bitSet.set(i, true);
                        }
                    }
                    catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
                        throw rethrowInvalid(InvalidValueBarCodeException);
                    }
                }
                else {
                    bitSet.set(i, true);
                }
            }
            catch (InvalidValueBarCodeException InvalidValueBarCodeException2) {
                throw rethrowInvalid(InvalidValueBarCodeException2);
            }
            if (mask != 0) {
                break;
            }
        }
        return bitSet;
    }

    // Listed positions are set, all others keep the encoded pattern.
    BitSet maskGuardsB() {
        // The complement of maskGuardsA: the six listed positions are set and every other position
        // copies bars. For example, a clear bars bit at position 1 stays clear here, while
        // position 0 is set whatever bars holds.
        final BitSet bitSet = new BitSet(this.bitCount);
        int mask = BarCode.getMaskValue();
        for (int i = 0; i < this.bitCount; ++i) {
            try {
                if (i == 0 || i == 2 || i == 46 || i == 48 || i == 92 || i == 94) {
                    try {
                        bitSet.set(i, true);
                        if (mask != 0) {
                            bitSet.set(i, this.bars.get(i));
                        }
                    }
                    catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
                        throw rethrowInvalid(InvalidValueBarCodeException);
                    }
                }
                else {
                    bitSet.set(i, this.bars.get(i));
                }
            }
            catch (InvalidValueBarCodeException InvalidValueBarCodeException2) {
                throw rethrowInvalid(InvalidValueBarCodeException2);
            }
            if (mask != 0) {
                break;
            }
        }
        return bitSet;
    }

    BitSet maskGuardsC() {
        // Same shape as maskGuardsA but with the positions 0, 2, 32, 34, 64 and 66 and governed by
        // getLicenseState: when it is zero, the copied bit is overwritten with true and the loop
        // ends after position 0.
        final BitSet bitSet = new BitSet(this.bitCount);
        int licenseKey = BarCode.getLicenseState();
        for (int i = 0; i < this.bitCount; ++i) {
            try {
                if (i == 0 || i == 2 || i == 32 || i == 34 || i == 64 || i == 66) {
                    try {
                        bitSet.set(i, this.bars.get(i));
                        if (licenseKey == 0) {
                            bitSet.set(i, true);
                        }
                    }
                    catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
                        throw rethrowInvalid(InvalidValueBarCodeException);
                    }
                }
                else {
                    bitSet.set(i, true);
                }
            }
            catch (InvalidValueBarCodeException InvalidValueBarCodeException2) {
                throw rethrowInvalid(InvalidValueBarCodeException2);
            }
            if (licenseKey == 0) {
                break;
            }
        }
        return bitSet;
    }

    BitSet maskGuardsD() {
        // Same shape as maskGuardsB with maskGuardsC's six positions; listed positions are set and
        // all others copy bars.
        final BitSet bitSet = new BitSet(this.bitCount);
        int mask = BarCode.getMaskValue();
        for (int i = 0; i < this.bitCount; ++i) {
            try {
                if (i == 0 || i == 2 || i == 32 || i == 34 || i == 64 || i == 66) {
                    try {
                        bitSet.set(i, true);
                        if (mask != 0) {
                            bitSet.set(i, this.bars.get(i));
                        }
                    }
                    catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
                        throw rethrowInvalid(InvalidValueBarCodeException);
                    }
                }
                else {
                    bitSet.set(i, this.bars.get(i));
                }
            }
            catch (InvalidValueBarCodeException InvalidValueBarCodeException2) {
                throw rethrowInvalid(InvalidValueBarCodeException2);
            }
            if (mask != 0) {
                break;
            }
        }
        return bitSet;
    }

    BitSet getSupplementBits() {
        // The size bitCount * 47 is only an initial capacity. The result copies bars in 0 to 9, 45
        // to 49 and from 85 to bitCount, and is set in 10 to 44 and 50 to 84, 35 positions in each
        // of those two blocks.
        final BitSet bitSet = new BitSet(this.bitCount * 47);
        int licenseKey = BarCode.getLicenseState();
        for (int i = 0; i < 10; ++i) {
            bitSet.set(i, this.bars.get(i));
            // Each of the five loops stops after its first index when getLicenseState is zero.
            if (licenseKey == 0) {
                break;
            }
        }
        // Fixed bounds regardless of bitCount, so these positions are set even when the pattern is
        // shorter than 45.
        for (int j = 10; j < 45; ++j) {
            bitSet.set(j, true);
            if (licenseKey == 0) {
                break;
            }
        }
        for (int k = 45; k < 50; ++k) {
            bitSet.set(k, this.bars.get(k));
            if (licenseKey == 0) {
                break;
            }
        }
        for (int l = 50; l < 85; ++l) {
            bitSet.set(l, true);
            if (licenseKey == 0) {
                break;
            }
        }
        // The last block follows bitCount: with 95 modules it copies positions 85 to 94, and with
        // bitCount 85 or less it copies nothing.
        for (int i2 = 85; i2 < this.bitCount; ++i2) {
            bitSet.set(i2, this.bars.get(i2));
            if (licenseKey == 0) {
                break;
            }
        }
        return bitSet;
    }

    BitSet getInvertedSupplementBits() {
        // Complement of getSupplementBits: the ranges it copies are set here, and the ranges it
        // sets are copied from bars here.
        final BitSet bitSet = new BitSet(this.bitCount * 47);
        int licenseKey = BarCode.getLicenseState();
        for (int i = 0; i < 10; ++i) {
            bitSet.set(i, true);
            if (licenseKey == 0) {
                break;
            }
        }
        for (int j = 10; j < 45; ++j) {
            bitSet.set(j, this.bars.get(j));
            if (licenseKey == 0) {
                break;
            }
        }
        for (int k = 45; k < 50; ++k) {
            bitSet.set(k, true);
            if (licenseKey == 0) {
                break;
            }
        }
        for (int l = 50; l < 85; ++l) {
            bitSet.set(l, this.bars.get(l));
            if (licenseKey == 0) {
                break;
            }
        }
        for (int i2 = 85; i2 < this.bitCount; ++i2) {
            bitSet.set(i2, true);
            if (licenseKey == 0) {
                break;
            }
        }
        return bitSet;
    }

    BitSet getMaskA() {
        // Like maskGuardsA but with five positions, 0, 2, 46, 48 and 50; only those copy bars and
        // all others are set, with the same non-zero mask short cut.
        final BitSet bitSet = new BitSet(this.bitCount * 47);
        int mask = BarCode.getMaskValue();
        for (int i = 0; i < this.bitCount; ++i) {
            try {
                if (i == 0 || i == 2 || i == 46 || i == 48 || i == 50) {
                    try {
                        bitSet.set(i, this.bars.get(i));
                        if (mask != 0) {
                            bitSet.set(i, true);
                        }
                    }
                    catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
                        throw rethrowInvalid(InvalidValueBarCodeException);
                    }
                }
                else {
                    bitSet.set(i, true);
                }
            }
            catch (InvalidValueBarCodeException InvalidValueBarCodeException2) {
                throw rethrowInvalid(InvalidValueBarCodeException2);
            }
            if (mask != 0) {
                break;
            }
        }
        return bitSet;
    }

    BitSet getMaskB() {
        // Complement of getMaskA: positions 0, 2, 46, 48 and 50 are set and all others copy bars.
        final BitSet bitSet = new BitSet(this.bitCount * 47);
        int mask = BarCode.getMaskValue();
        for (int i = 0; i < this.bitCount; ++i) {
            try {
                if (i == 0 || i == 2 || i == 46 || i == 48 || i == 50) {
                    try {
                        bitSet.set(i, true);
                        if (mask != 0) {
                            bitSet.set(i, this.bars.get(i));
                        }
                    }
                    catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
                        throw rethrowInvalid(InvalidValueBarCodeException);
                    }
                }
                else {
                    bitSet.set(i, this.bars.get(i));
                }
            }
            catch (InvalidValueBarCodeException InvalidValueBarCodeException2) {
                throw rethrowInvalid(InvalidValueBarCodeException2);
            }
            if (mask != 0) {
                break;
            }
        }
        return bitSet;
    }

    void drawFiveDigitAddOn(PageWriter pageWriter, char[] array, float n, float n2) {
        // Read once and used by every case below to decide whether each case ends with its break.
        final int mask = BarCode.getMaskValue();
        try {
            // Exactly five characters are required; a longer or shorter array throws
            // errorMessages[0] before anything is drawn, and a null array throws
            // NullPointerException here.
            if (array.length != 5) {
                throw new InvalidValueBarCodeException(UpcBase.errorMessages[0]);
            }
        }
        catch (InvalidValueBarCodeException InvalidValueBarCodeException) {
            throw rethrowInvalid(InvalidValueBarCodeException);
        }
        // Switches the writer to graphics mode before the bitmap is written.
        pageWriter.setGraphicsMode();
        // Rewinds the cursor so the add-on starts at module 0, overwriting whatever an earlier
        // pattern left in bars.
        this.bitCount = 0;
        // Only its value field is read, as the bitmap's x position.
        final FloatHolder floatHolder = new FloatHolder(n);
        // With scale 1 and offset n2 of 0, n3 is y + 8.64 and n4 is 54.72; a positive n2 raises n3
        // and shortens n4 by the same amount.
        final float n3 = this.getBarTopY() + n2;
        final float n4 = this.getGuardBottomY() - n2;
        // Start run of space 1, bar 1, space 2, four modules before the first digit.
        this.appendSpaceRun(1);
        this.appendBar(1);
        this.appendSpaceRun(2);
        // The checksum selects which digits use the E pattern and which the D pattern.
        switch (this.computeFiveDigitChecksum(array)) {
            // Each digit is seven modules and each separator is bar 1 plus space 1, so a full pass
            // is 4 + 5 * 7 + 4 * 2 = 47 modules, the fixed width used for the bitmap below.
            case 0:
                this.encodeCodeE(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[4]);
                // With a zero mask value the case ends here; otherwise control continues into the
                // next case and appends further digits past module 47.
                if (mask == 0) {
                    break;
                }
            // Example: "12345" weighs to 1*3 + 2*9 + 3*3 + 4*9 + 5*3 = 81, remainder 1, so this
            // case encodes E, D, E, D, D.
            case 1:
                this.encodeCodeE(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[4]);
                if (mask == 0) {
                    break;
                }
            case 2:
                this.encodeCodeE(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[4]);
                if (mask == 0) {
                    break;
                }
            case 3:
                this.encodeCodeE(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[4]);
                if (mask == 0) {
                    break;
                }
            case 4:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[4]);
                if (mask == 0) {
                    break;
                }
            case 5:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[4]);
                if (mask == 0) {
                    break;
                }
            case 6:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[4]);
                if (mask == 0) {
                    break;
                }
            case 7:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[4]);
                if (mask == 0) {
                    break;
                }
            case 8:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[4]);
                if (mask == 0) {
                    break;
                }
            // Handles checksum 9, and any value outside 0 to 8 that a non-digit character can
            // produce; such a character then makes its encoder throw.
            default:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[2]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[3]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[4]);
                break;
        }
        // Bitmap pixel width is 47 modules times pixels per module; at 3 pixels per module that is
        // 141.
        final int pixelsPerXDimension = this.getPixelsPerXDimension();
        final int n5 = 47 * pixelsPerXDimension;
        final int scaledByteCount = this.getPixelsPerXDimension();
        final int byteWidth = 47;
        final int height = 1;
        // Passes the fixed width 47 rather than bitCount, with one row, so the bitmap always
        // describes the 47 modules a single case produces.
        final byte[] scaledBits = BarCode.scaleBits(this.bars, scaledByteCount, height, byteWidth, height);
        // The bitmap's y is n3 + n4, the raised bar top plus the bar height.
        final float n6 = n3 + n4;
        final PageWriter pageWriter2 = pageWriter;
        final float n7 = floatHolder.value;
        final float xDimension = this.getXDimension();
        final int n8 = 47;
        final float n9 = n8;
        final float n10 = n9;
        // Drawn at the original x, 47 * x-dimension points wide and n4 points tall, from a one-row
        // image of n5 pixels.
        pageWriter2.drawBitmap(n7, n6, n10 * xDimension, n4, n5, height, scaledBits);
    }

    /**
     * Sets text mode and Courier Bold at getFontSize, then places the text at x n and baseline
     * getTextBaseline() + n2.
     */
    void drawFiveDigitLabel(final PageWriter pageWriter, final char[] array, final float n, final float n2) {
        pageWriter.setTextMode();
        pageWriter.setFont(Font.getCourierBold(), this.getFontSize());
        pageWriter.write_Tm(n, this.getTextBaseline() + n2);
        // Writes exactly five characters from index 0; nothing here checks the array length.
        pageWriter.write_Tj_(array, 0, 5, false);
    }

    /**
     * Unlike the five-digit version, nothing checks the length; an array shorter than two throws
     * ArrayIndexOutOfBoundsException when array[1] is read in the switch.
     */
    void drawTwoDigitAddOn(final PageWriter pageWriter, final char[] array, final float n, final float n2) {
        pageWriter.setGraphicsMode();
        this.bitCount = 0;
        final FloatHolder floatHolder = new FloatHolder(n);
        final float n3 = this.getBarTopY() + n2;
        final float n4 = this.getGuardBottomY() - n2;
        // Same four-module start run of space 1, bar 1, space 2 as the five-digit add-on.
        this.appendSpaceRun(1);
        int licenseKey = BarCode.getLicenseState();
        this.appendBar(1);
        this.appendSpaceRun(2);
        // The two digits as a number modulo 4 choose the patterns: "25" gives 25 % 4 = 1, so D
        // then E. Either way the result is 4 + 7 + 2 + 7 = 20 modules.
        switch (((array[0] - '0') * 10 + array[1] - '0') % 4) {
            case 0:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                // Ends the case when getLicenseState is non-zero; zero lets control run on into
                // the following cases and append more modules.
                if (licenseKey != 0) {
                    break;
                }
            case 1:
                this.encodeCodeD(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[1]);
                if (licenseKey != 0) {
                    break;
                }
            case 2:
                this.encodeCodeE(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeD(array[1]);
                if (licenseKey != 0) {
                    break;
                }
            default:
                this.encodeCodeE(array[0]);
                this.appendBar(1);
                this.appendSpaceRun(1);
                this.encodeCodeE(array[1]);
                break;
        }
        final int pixelsPerXDimension = this.getPixelsPerXDimension();
        // Pixel width is fixed at 20 modules times the pixel factor, while the bitmap below is
        // built from bitCount.
        final int n5 = 20 * pixelsPerXDimension;
        final int pixelsPerXDimension2 = this.getPixelsPerXDimension();
        final int bitCount = this.bitCount;
        final int n6 = 1;
        // Uses the live bitCount as the module width; after a single case that is 20, matching n5.
        final byte[] scaledBits = BarCode.scaleBits(this.bars, pixelsPerXDimension2, n6, bitCount, n6);
        final float n7 = n3 + n4;
        // The point width is bitCount * x-dimension, e.g. 20 points at scale 1; the height and the
        // y value follow the same n3 + n4 and n4 rule as the five-digit add-on.
        pageWriter.drawBitmap(floatHolder.value, n7, this.bitCount * this.getXDimension(), n4, n5, n6, scaledBits);
    }

    /**
     * Same font, size and placement as drawFiveDigitLabel, but writes two characters from index 0.
     */
    void drawTwoDigitLabel(final PageWriter pageWriter, final char[] array, final float n, final float n2) {
        pageWriter.setTextMode();
        pageWriter.setFont(Font.getCourierBold(), this.getFontSize());
        pageWriter.write_Tm(n, this.getTextBaseline() + n2);
        pageWriter.write_Tj_(array, 0, 2, false);
    }

    /**
     * Weights 3, 9, 3, 9, 3 modulo 10; "00000" gives 0 and "99999" gives 243 % 10 = 3. A character
     * below '0' can make the sum negative, and Java's % then gives a negative result.
     */
    private int computeFiveDigitChecksum(char[] array) {
        return ((array[0] - '0') * 3 + (array[1] - '0') * 9 + (array[2] - '0') * 3 + (array[3] - '0') * 9 + (array[4] - '0') * 3 + 0) % 10;
    }

    /**
     * Switches to text mode and prepares the lines before drawing them left-aligned at (n, n2) in
     * the bar code's color.
     */
    protected void drawShowText(final PageWriter pageWriter, final TextLineList textLineList, final float n, final float n2) {
        pageWriter.setTextMode();
        textLineList.prepare();
        textLineList.draw(pageWriter, n, n2, TextAlign.LEFT, this.getColor(), false, false);
    }

    /**
     * Returns the same exception so that callers can write throw rethrowInvalid(e) and rethrow it
     * unchanged.
     */
    private static InvalidValueBarCodeException rethrowInvalid(InvalidValueBarCodeException e) {
        return e;
    }

    /**
     * Copies the string into a char array; only a single-character string has its one char XORed
     * with 0x3f, and longer strings are returned unchanged.
     */
    private static char[] toXoredChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 0x3f;
        }
        return arr;
    }

    /**
     * XORs each char in place with the key combined with one of seven constants, chosen by the
     * char's index modulo 7, so the constants repeat every seven chars; the result is interned.
     */
    private static String decryptString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            int transformer;
            switch (i % 7) {
                case 0: transformer = key ^ 0x22; break;
                case 1: transformer = key ^ 0x04; break;
                case 2: transformer = key ^ 0x29; break;
                case 3: transformer = key ^ 0x43; break;
                case 4: transformer = key ^ 0x77; break;
                case 5: transformer = key ^ 0x67; break;
                default: transformer = key ^ 0x3f; break;
            }
            arr[i] = (char) (arr[i] ^ transformer);
        }
        return new String(arr).intern();
    }

    static {
        String[] _a = new String[5];
        // Pre-filled so every slot holds a non-null String even if fewer than five segments are
        // decoded.
        java.util.Arrays.fill(_a, "");
        int idx = 0;

        // Each block holds length-prefixed encoded segments.
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment, taken from the character's code: '+' gives 43. Every later
        // segment is preceded by one char that gives its length.
        char partLength = '+';
        // Starts at -1 so that the pos++ at the top of the loop reads the first segment from index
        // 0; later passes step over the length char.
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            // Decodes one segment with key 28 into the next message slot.
            _a[idx++] = decryptString(28, toXoredChars(packed.substring(pos, pos + partLength)));
            // Moves pos to the char after the segment and stops once it reaches the end of the
            // packed text.
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }

        String packed2 = "";
        int packedLength2 = packed2.length();
        char partLength2 = '\u0016';
        int pos2 = -1;
        while (!packed2.isEmpty()) {
            pos2++;
            _a[idx++] = decryptString(100, toXoredChars(packed2.substring(pos2, pos2 + partLength2)));
            if ((pos2 += partLength2) >= packedLength2) {
                break;
            }
            partLength2 = packed2.charAt(pos2);
        }

        // Assigned only after both blocks are decoded, so the encoders and the length check see
        // the finished array.
        errorMessages = _a;
    }
}
