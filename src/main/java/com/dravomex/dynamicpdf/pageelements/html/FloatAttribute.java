/*
 * Reads one token hash from the parser and maps it to a ReferenceAttribute holding a Clear value,
 * which getFloating returns and getRenderer hands out as the renderer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class FloatAttribute extends CssValue {
	private ReferenceAttribute	floating;
	
	public FloatAttribute(StyleParser	parser)
	{
		this.parse(parser);
	}
	
	@Override
	void parse(StyleParser parser) {
		int globalMode = StyleBase.getGlobalMode();
		
		// Each case falls through to the next one while the global mode is set
		switch (parser.readTokenHash())
		{
			case 7021096:
				floating = new ReferenceAttribute(Clear.Left);
				if (globalMode == 0)
					return;
				
			case 448574430:
				floating = new ReferenceAttribute(Clear.Right);
				if (globalMode == 0)
					return;
				
			case 12428921:
				floating = new ReferenceAttribute(Clear.Both);
				if (globalMode == 0)
					return;
				
			case 2250341:
				floating = new ReferenceAttribute(Clear.None);
				if (globalMode == 0)
					return;
				
			// Gives Clear.None like hash 2250341 but also marks it important.
			case 505607249:
				floating = new ReferenceAttribute(Clear.None);
				floating.setImportant(true);
				if (globalMode == 0)
					return;
				
			// Reached for any hash not listed, and also from every case above whenever the global
			// mode is nonzero, leaving Clear.None.
			default:
				floating = new ReferenceAttribute(Clear.None);
				break;
		}
	}
	
	public ReferenceAttribute getFloating(){
		return floating;
	}
	
	@Override
	public int getHashName2()
	{
		return 503613957;
	}
	
	@Override
	StyleBase getRenderer() {
		return floating;
	}

}
