/*
 * Defines the base type for script-specific shapers and a factory that picks one from a run's
 * script value. Each hook method is an empty default that a subclass can replace. The
 * normalization mode, precedence, zero-width-marks mode and fallback flag are plain fields read
 * back through their getters. Composition and decomposition checks go straight to
 * UnicodeTextUtils. The create method switches on the run's script value and returns a fresh
 * subclass instance on each call, so callers never share shaper state.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntHolder;

public abstract class ComplexShaper
{
	/**
	 * Field defaults are the default normalization mode, precedence 0, no zero-width-mark handling
	 * and fallback off, until a setter or a constructor changes them.
	 */
	ShapeNormalizationMode normalizationMode = ShapeNormalizationMode.HB_OT_SHAPE_NORMALIZATION_MODE_DEFAULT;
	int precedence;
	ZeroWidthMarksMode zeroWidthMarks = ZeroWidthMarksMode.HB_OT_SHAPE_ZERO_WIDTH_MARKS_NONE;
	boolean fallback;
	
	public void collect_features(GlyphRun3 config_)
	{
		//do nothing
	}
	
	public void override_features(GlyphRun3 config_)
	{
		//do nothing
	}
	
	public void data_create(GlyphRun3 config_)
	{
		//do nothing
	}
	
	void attach(Object object)
	{
		//do nothing
	}
	
	void setupRequest(ShapeContext ctx,String usedScriptSet_selection)
	{
		//do nothing
	}
	
	void setupShape(ShapeContext ctx)
	{
		//do nothing
	}
	
	void prepareShape(ShapeContext ctx)
	{
		//do nothing
	}
	
	ShapeNormalizationMode getNormalizationMode()
	{
		return this.normalizationMode;	
	}
	
	void setNormalizationMode(ShapeNormalizationMode normalizationMode_)
	{
		this.normalizationMode = normalizationMode_;
	}
	
	/**
	 * Returns the result of UnicodeTextUtils.decompose for ab_, with the parts left in the holders
	 * a and b.
	 */
	boolean checkRange(int ab_,IntHolder a, IntHolder b)
	{
		return UnicodeTextUtils.decompose(ab_, a, b);
	}
	
	/**
	 * Asks UnicodeTextUtils.composeByTable to join a and b, with any composed value placed in the
	 * holder ab, and returns its result.
	 */
	boolean checkAt(ShapeContext ctx_,int a,int b,IntHolder ab)
	{
		return UnicodeTextUtils.composeByTable(ab, a, b);
	}
	
	void setup_masks(ShapeContext ctx)
	{
		//do nothing
	}
    
	int getPrecedence()
	{
		return this.precedence;
	}
	
	void setPrecedence(int precedence_)
	{
		this.precedence = precedence_;
	}
	
	void applyRange(GlyphRun3 config_,ShapingBuffer buf,int a,int b)
	{
		//do nothing
	}
	
	ZeroWidthMarksMode getZeroWidthMarks()
	{
		return this.zeroWidthMarks;
	}
	
	void setZeroWidthMarks(ZeroWidthMarksMode zeroWidthMarks_)
	{
		this.zeroWidthMarks = zeroWidthMarks_;
	}
	
	boolean isFallback()
	{
		return this.fallback;
	}
	
	void setFallback(boolean fallback_)
	{
		this.fallback = fallback_;
	}
	
	/**
	 * Allocates a new shaper on each call, so a caller can configure it without affecting others;
	 * scripts not listed fall to the default branch.
	 */
	static ComplexShaper create(GlyphRun3 config_)
	{
		// cases are script tags packed into four-byte integers
		switch (config_.props.getScript().getValue())
		{
	        case 1633971309:
	        case 1634885986:
	        case 1835101796:
	        case 1835101801:
	        case 1836019303:
	        case 1852534639:
	        case 1885888871:
	        case 1885891696:
	        case 1937338979:
			{
				// Because && binds before ||, this falls back when the first mapped script is DFLT
				// and the segment script is not Arab, or when the direction with its low bit
				// cleared is not 4; directions 4 and 5 both pass that test, and 6 does not.
				if (config_.getMap().getScripts()[0].getValue() == createTag('D', 'F', 'L', 'T')
						&& config_.getMap().getSegmentProps().getScript().getValue() != createTag('A', 'r', 'a', 'b')
						|| (config_.getMap().getSegmentProps().getDirection().getValue() & ~1) != 4)
				{
					return new FallbackShaper();
				}
				
				return new ArabicShaper2();
			}
            case 1634234221:
            case 1650551913:
            case 1650553963:
            case 1651010419:
            case 1651663208:
            case 1651861353:
            case 1651861604:
            case 1667328877:
            case 1667785069:
            case 1685418092:
            case 1701280112:
            case 1735549294:
            case 1751215727:
            case 1752002151:
            case 1784772193:
            case 1801546857:
            case 1802002802:
            case 1802006378:
            case 1802791017:
            case 1818324577:
            case 1818587235:
            case 1818848610:
            case 1835100266:
            case 1835102819:
            case 1836016745:
            case 1836344681:
            case 1852143457:
            case 1919577703:
            case 1935766898:
            case 1936224868:
            case 1936286820:
            case 1936289380:
            case 1937075812:
            case 1937337455:
            case 1952540514:
            case 1952541554:
            case 1952541797:
            case 1952544372:
            case 1952869991:
            case 1952935015:
            case 1953067624:
                return new DefaultShaper();
            case 1650814567:
            case 1684371041:
            case 1735748210:
            case 1735750261:
            case 1802396769:
            case 1835825517:
            case 1869773153:
            case 1936289384:
            case 1952542060:
            case 1952803957:
                return new IndicShaper();
            case 1751215719:
                return new UniversalShaper();
            case 1751474802:
                return new HebrewShaper();
            case 1802005874:
                return new FallbackShaper();
            case 1818324847:
            case 1952997737:
                return new ThaiShaper();
            case 1836674418:
                return new FallbackShaper();
            case 1953063540:
                return new KhmerShaper();
            // Scripts not listed get a fallback shaper with precedence 0, marks zeroed
            // BY_GDEF_LATE and the fallback flag set to true.
            default:
            {
                return new FallbackShaper(ShapeNormalizationMode.HB_OT_SHAPE_NORMALIZATION_MODE_DEFAULT, /* 0x00 */0,ZeroWidthMarksMode.HB_OT_SHAPE_ZERO_WIDTH_MARKS_BY_GDEF_LATE, true);
            }
		}
	}
	
    public static int createTag(char ch0, char ch1, char ch2, char ch3)
    {
        // Puts the first char in the top byte, so 'D','F','L','T' (0x44, 0x46, 0x4C, 0x54) yield
        // 0x44464C54; only chars up to 0x7F stay in their own byte, since the byte cast
        // sign-extends larger ones.
        return (byte)ch0 << 24 | (byte)ch1 << 16 | (byte)ch2 << 8 | (byte)ch3;
    }
}
