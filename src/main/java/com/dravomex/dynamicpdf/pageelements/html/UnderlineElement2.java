/*
 * Builds an element of kind 35 from the attributes of the current tag, reading until
 * scanner.isEnd() and then consuming the end tag. Attribute codes 3407, 545266181 and 144877216
 * fill the name, the attribute set and the content. Each branch skips when its field is already
 * set, so the first value wins. Any other attribute goes to addAttribute.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class UnderlineElement2 extends BaseHtmlElement {

	UnderlineElement2(HtmlReader scanner, RenderContext ctx) {
		int flag = BaseHtmlElement.getNegatedFlag();
		while (!scanner.isEnd()) {
			other: {
				styleContent: {
					// When flag is zero, code 3407 runs on into the attribute-set branch, and code
					// 545266181 runs on into the content branch.
					switch (scanner.attributeCode()) {
						case 3407:
							if (this.getName() == null) {
								this.setName(scanner.readName());
								if (flag == 0) {
									break;
								}
							}
							continue;
						case 144877216:
							break styleContent;
						case 545266181:
							break;
						default:
							break other;
					}
					if (this.getAttributes() != null) {
						continue;
					}
					this.setAttributes(scanner.readAttributes());
					if (flag != 0) {
						continue;
					}
				}
				if (this.getContent() != null) {
					continue;
				}
				String text = scanner.readText();
				if (text != null) {
					// The whole text, from offset 0 to its length, is parsed into selectors and
					// wrapped as the content query.
					this.setContent(new SelectorQuery(ctx.parseSelectors(text.toCharArray(), 0, text.length())));
				}
				if (flag != 0) {
					continue;
				}
			}

			this.addAttribute(scanner);
			if (flag == 0) {
				break;
			}
		}

		// Runs once the attribute loop ends, so the reader is left past this tag.
		scanner.consumeEndTag();
	}

	@Override
	public int getKind() {
		return 35;
	}

	@Override
	public String getLabel() {
		return "";
	}
}
