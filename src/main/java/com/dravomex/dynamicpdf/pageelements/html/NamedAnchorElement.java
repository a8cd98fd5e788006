package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Implements handling for the HTML anchor element.
 */
class NamedAnchorElement extends BaseHtmlElement {

	private String name2 = null;
	private String target = null;
	private HtmlArea area;
	
	public HtmlArea getArea() {
		return area;
	}
	
	public void setArea(HtmlArea area) {
		this.area = area;
	}
	
	/**
	 * Initializes a new instance of NamedAnchorElement.
	 */
	NamedAnchorElement() {
		name2 = null;
		target = null;
	}
	
	NamedAnchorElement(HtmlReader k, RenderContext context) {
		int handlerReady =BaseHtmlElement.getNegatedFlag();

		while (!k.atEnd()) {
			otherAttribute: {
				targetAttribute: {
					name2Attribute: {
						contentAttribute: {
							switch (k.nextToken()) {
								case 3407:
									if (super.getName() == null) {
										super.setName(k.readName());
										if (handlerReady ==0)break;
									}
									continue;
								case 2183269:
									break targetAttribute;
								case 13141935:
									break name2Attribute;
								case 144877216:
									break contentAttribute;
								case 545266181:
									break;
								default:
									break otherAttribute;
							}
							if (super.getAttributes() != null) continue;
							super.setAttributes(k.readAttributes());
							if (handlerReady !=0) continue;
						}
						if (super.getContent() != null) continue;
						String content = k.readContent();
						if (content!= null) {
							super.setContent(new SelectorQuery(context.internChars(content.toCharArray(), 0, content.length())));
						}
						if (handlerReady !=0) continue;
					}
					if (name2 != null) continue;
					name2 = k.readValue();
					if (handlerReady !=0) continue;
				}
				if (target == null) {
					target = k.readValue();
					target = "#" + target;
					HtmlAreaMetrics areaMetrics = new HtmlAreaMetrics();
					if (!k.getDocument().getTable().containsKey(target)) {
						k.getDocument().getTable().put(target, areaMetrics);
					}
					if (handlerReady !=0) continue;
				}
				k.skipToken();
				if (handlerReady !=0) continue;
			}
			super.addAttribute(k);
			if (handlerReady == 0)break;
		}
		k.finish();
	}
	
	/**
	 * Returns the reference name of this anchor.
	 * @return String - a name specifying the qualified anchor reference.
	 */
	String getName2()
	{
		return name2;
	}
	
	/**
	 * Returns the target of the qualified anchor reference.
	 * @return String - the anchor target.
	 */
	public String getTarget() {
		return target;
	}
	
	@Override
	public int getKind() {
		return 1;
	}
	
	/**
	 * Returns the string label of this element.
	 * @return String - an empty string.
	 */
	@Override
	public String getLabel() {
		return "";
	}
}
