/*
 * Reads one token hash and maps it to a MarkerHolder naming a BoxSide, exposed through getSide and
 * as the renderer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class SideAttribute extends CssValue {
	private MarkerHolder side;
	/**
	 * Leaves side null, so getSide and getRenderer return null until parse runs.
	 */
	SideAttribute()
	{
		
	}
	SideAttribute(StyleParser parser)
	{
		parse(parser);
	}
	
	@Override
	void parse(StyleParser parser)
	{
		int globalMode = StyleBase.getGlobalMode();
		
		// Each case falls through to the next one while the global mode is set
		switch (parser.readTokenHash())
		{
			case 136794:
				side = new MarkerHolder(BoxSide.Top);
				if (globalMode == 0)
					return;
				
			case 448574430:
				side = new MarkerHolder(BoxSide.Right);
				if (globalMode == 0)
					return;
				
			case 426354259:
				side = new MarkerHolder(BoxSide.Bottom);
				if (globalMode == 0)
					return;
				
			case 7021096:
				side = new MarkerHolder(BoxSide.Left);
				if (globalMode == 0)
					return;
				
			// Same side as the default, BoxSide.Top, but marked important.
			case 505607249:
				side = new MarkerHolder(BoxSide.Top);
				side.setImportant(true);
				if (globalMode == 0)
					return;
				
			// Any other hash, and the fall-through from above when the global mode is nonzero,
			// ends at BoxSide.Top.
			default:
				side = new MarkerHolder(BoxSide.Top);
				break;
		}
	}
	
	public MarkerHolder getSide(){
		return side;
	}
	
	@Override
	public int getHashName2()
	{
		return 275611842;
	}
	
	@Override
	StyleBase getRenderer() {
		return side;
	}

}
