package com.dravomex.dynamicpdf.text;

/** The direction and script of a run of text being shaped. */
public class SegmentProps
{
	private HarfBuzzDirection direction;
	private ScriptTag script;

	SegmentProps(HarfBuzzDirection direction, ScriptTag script)
	{
		this.direction = direction;
		this.script = script;
	}

	HarfBuzzDirection getDirection()
	{
		return direction;
	}

	ScriptTag getScript()
	{
		return script;
	}
}
