package com.dravomex.dynamicpdf;

public class AutoInheritableDimensions extends InheritableDimensions{

	private boolean inherit;
	private AutoPageDimensions pageDimensions;
	private Dimensions cropBox;
	
	/**
	 * Class constructor
	 * @param pageDimensions The Dimensions object that is inherited.
	 */
	AutoInheritableDimensions(AutoPageDimensions pageDimensions)
	{
		super(pageDimensions.getCropBox().getLeft(), pageDimensions.getCropBox().getTop(), pageDimensions.getCropBox().getRight(), pageDimensions.getCropBox().getBottom());
		inherit = true;
		this.cropBox = pageDimensions.getCropBox();
		this.pageDimensions=pageDimensions;
	}	

	/**
	 * Class constructor
	 * @param pageDimensions The Dimensions object that is inherited.
	 * @param bounds The dimensions of the object that is not inherited.
	 */
	AutoInheritableDimensions(AutoPageDimensions pageDimensions, Dimensions bounds)
	{
		super(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
		inherit = false;
		this.cropBox = pageDimensions.getCropBox();
		this.pageDimensions=pageDimensions;

	}	

	/**Gets a Boolean property that indicates whether or not the dimensions are inherited from another object.
	 * @return Whether or not the dimensions are inherited.
	 */
	@Override
	public boolean getInherit() {
		return inherit;
	}

	/**Sets a Boolean property that indicates whether or not the dimensions are inherited from another object.
	 * @param inherit Whether or not the dimensions are inherited.
	 */
	@Override
	public void setInherit(boolean inherit) {
		this.inherit=inherit;
	}

	@Override
	public Dimensions getInheritsFrom () {
		if(pageDimensions.getCropBox().getInherit())
		{
			return pageDimensions.getMediaBox();
		}
		else{return pageDimensions.getCropBox();}
	}

}
