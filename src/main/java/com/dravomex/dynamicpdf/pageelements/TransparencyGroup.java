package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A group of page elements drawn with one opacity (0 to 1) and blend mode.
 */
public class TransparencyGroup extends Group
{
	private float alpha;
	private BlendMode blendMode;

	public TransparencyGroup(float alpha)
	{
		this(alpha, BlendMode.NORMAL);
	}

	public TransparencyGroup(float alpha, BlendMode blendMode)
	{
		this.alpha = alpha;
		this.blendMode = blendMode;
	}

	@Override
	public void draw(PageWriter writer)
	{
		writer.setGraphicsMode();
		writer.write_q_(false);
		writer.write_gs(new TransparencyResource(this, alpha, alpha, blendMode));
		super.draw(writer);
		writer.setGraphicsMode();
		writer.write_Q(false);
	}

	/**
	 * The graphics state of a stroking and a filling opacity and a blend mode (watermarks).
	 */
	public static class Transparency extends TransparencyResource
	{
		public Transparency(float strokeAlpha, float fillAlpha, BlendMode blendMode)
		{
			super(null, fillAlpha, strokeAlpha, blendMode);
		}
	}
}
