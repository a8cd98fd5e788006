package com.dravomex.dynamicpdf.text;

/**
 * The shaping plan of one run: its segment properties, the feature map built for the font and
 * those properties, the lookups compiled from it, and the script shaper chosen for it.
 */
class GlyphRun3
{
	SegmentProps props;
	private FontContainer font;
	private FeatureMapBuilder map;
	private LookupApplier lookups = new LookupApplier();
	private ComplexShaper shaper;

	GlyphRun3(FontContainer font, SegmentProps props)
	{
		this.font = font;
		this.props = props;
	}

	/** Starts the feature map; the script shaper is chosen from the script the map found. */
	FeatureMapBuilder createMapBuilder(FontContainer font)
	{
		map = new FeatureMapBuilder(font, props);
		shaper = ComplexShaper.create(this);
		return map;
	}

	/** Compiles the features added to the map into the lookups to apply. */
	void compile()
	{
		map.populate(lookups);
	}

	FeatureMapBuilder getMap()
	{
		return map;
	}

	LookupApplier getLookups()
	{
		return lookups;
	}

	ComplexShaper getShaper()
	{
		return shaper;
	}

	FontContainer getFont()
	{
		return font;
	}

	/** Whether the font positions marks with a GPOS 'mark' feature. */
	boolean hasGposMark()
	{
		return lookups.getFeatureIndex(ComplexShaper.createTag('m', 'a', 'r', 'k')) != 0;
	}

	boolean isEmpty()
	{
		return !hasGposMark();
	}
}
