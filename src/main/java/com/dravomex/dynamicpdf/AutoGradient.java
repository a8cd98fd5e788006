package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.GradientWriteState;
import com.dravomex.dynamicpdf.io.PageWriter;

public class AutoGradient extends Gradient {
	private float angle;


	/**
	 * Class constructor
	 *
	 * @param angle  The direction of the gradient.
	 * @param colorFrom  The starting color.
	 * @param colorTo  The ending color.
	 */

	public AutoGradient(float angle, RgbColor colorFrom, RgbColor colorTo)
	{
		super(0, 0, 0, 0, colorFrom, colorTo);

		this.angle = angle;
	}
	/**
	 * Class constructor
	 *
	 * @param angle  The direction of the gradient.
	 * @param colorFrom  The starting color.
	 * @param colorTo  The ending color.
	 */
	public AutoGradient(float angle, CmykColor colorFrom, CmykColor colorTo)
	{
		super(0, 0, 0, 0, colorFrom, colorTo);
		this.angle = angle;
	}
	/**
	 * Class constructor
	 *
	 * @param angle  The direction of the gradient.
	 * @param colorFrom  The starting color.
	 * @param colorTo  The ending color.
	 */

	public AutoGradient(float angle, Grayscale colorFrom, Grayscale colorTo)
	{
		super(0, 0, 0, 0, colorFrom, colorTo);
		this.angle = angle;
	}
	/**Gets the direction of the gradient.
	 * @return angle  The direction of the gradient.
	 */
	public float getAngle() {
		return this.angle;
	}
	/**Sets the direction of the gradient.
	 * @param angle  The direction of the gradient.
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}



	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Gradient#drawFill(com.dravomex.dynamicpdf.io.PageWriter)
	 */
	@Override
	public void drawFill(PageWriter writer)
	{
		String[] names = Resource.getNames();
		if (writer.getGradientWriteState() == null)
		{
			writer.setGradientWriteState(new GradientWriteState(this, null));
			if (names == null)
				writer.getGradientWriteState().setFillGradient(this);
		}
		else
			writer.getGradientWriteState().setFillGradient(this);
		super.drawFill(writer);
	}
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Gradient#drawStroke(com.dravomex.dynamicpdf.io.PageWriter)
	 */
	@Override
	public void drawStroke(PageWriter writer)
	{
		String[] names = Resource.getNames();
		if (writer.getGradientWriteState() == null)
		{
			writer.setGradientWriteState(new GradientWriteState(null, this));
			if (names == null)
				writer.getGradientWriteState().setStrokeGradient(this);
		}
		else
			writer.getGradientWriteState().setStrokeGradient(this);
		super.drawStroke(writer);
	}
	/**
	 * Averages the two gradient colors.
	 */
	@Override
	public RgbColor toRgbColor()
	{
		RgbColor rgbColor1 = getColor1().toRgbColor();
		RgbColor rgbColor2 = getColor2().toRgbColor();
		float r = rgbColor1.getR() + rgbColor2.getR();
		float g = rgbColor1.getG() + rgbColor2.getG();
		float b = rgbColor1.getB() + rgbColor2.getB();
		return new RgbColor(r / 2, g / 2, b / 2);
	}
}
