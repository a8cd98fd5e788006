/*
 * Holds four padding widths, all 0 until applyProperties assigns them from hashed entries whose
 * FloatStyle value supplies getWidth.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

public class PaddingStyle {
	private float paddingTop = 0;
	private float paddingRight = 0;
	private float paddingBottom = 0;
	private float paddingLeft = 0;

	void applyProperties(ArrayList<EntryValue<FloatStyle>> properties) {

		// selects between alternative control paths
		int flowFlag = StyleBase.getGlobalMode();
		// A null list leaves all four paddings unchanged.
		if (properties != null) {
			for (int index = 0; index < properties.size(); index++) {

				switch (properties.get(index).getHashName()) {
				// With flowFlag zero a case falls into the next one, so later sides also take this
				// entry's width, and the loop stops after the first entry. A nonzero flowFlag ends
				// each case with break and processes every entry, and unknown hashes are ignored.
				case 136794:
					this.paddingTop = properties.get(index).getPropertyValue().getWidth();
					if (flowFlag != 0)
						break;

				case 448574430:
					this.paddingRight = properties.get(index).getPropertyValue().getWidth();
					if (flowFlag != 0)
						break;

				case 426354259:
					this.paddingBottom = properties.get(index).getPropertyValue().getWidth();
					if (flowFlag != 0)
						break;

				case 7021096:
					this.paddingLeft = properties.get(index).getPropertyValue().getWidth();
				}

				if (flowFlag == 0)
					break;
			}
		}

	}

	float getPaddingTop() {
		return this.paddingTop;
	}

	float getPaddingRight() {
		return this.paddingRight;
	}

	float getPaddingBottom() {
		return this.paddingBottom;
	}

	float getPaddingLeft() {
		return this.paddingLeft;
	}
}
