package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

/**
 * <P>
 * Node of the color tree built by OctreeBuilderRgba. Each node points to 0 or
 * more of its 16 children, one for every combination of the lower or upper
 * half of the red, green, blue and alpha ranges of the node.
 * </P>
 * 
 * <P>
 * Its children are each 1/2 the width of its parent node in every component.
 * </P>
 * 
 * <UL>
 * <LI><B>Level &lt; Depth</B> - Parent node with one or more children.
 * <LI><B>Level == Depth</B> - Leaf node with pixels mapped to it.
 * <LI><B>pixelCount &gt; 0</B> - Node with palette entry mapped to it.
 * </UL>
 * 
 */

public class ColorTreeNode {

	OctreeBuilderRgba palette;// pointer to the global palette.

	ColorTreeNode[] children;// stores children

	ColorTreeNode parent;

	int numChildren;// number of children

	int level;// depth in the tree

	int index; // position within the parent (a child of 'parent', at
				// child[index])

	int pixelCount;

	int minDistance; // distance at which to consider reduction

	int sumRed;// the sum of the colors mapped to this node (colors will be
				// averaged when
				// colorized)

	int sumGreen;

	int sumBlue;

	int sumAlpha;

	int paletteIndex; // index of the final colorized color

	int midRed;// the center of this node's color range

	int midGreen;

	int midBlue;

	int midAlpha;

	/**
	 * 16 = 2^4 slots, one bit per component: bit 0 red, bit 1 green, bit 2 blue, bit 3 alpha.
	 */
	static int childSlots = 16;

	OctreeQuantizerRgba settings;

	/*
	 * Creates a child node and registers it at the given index of its parent.
	 */

	ColorTreeNode(ColorTreeNode myparent, int myindex, int mylevel,
			OctreeQuantizerRgba settings) {

		Enums[] arrEnum = Dither.getCache();

		this.settings = null;

		Enums[] arrEnum2 = arrEnum;

		this.settings = settings;

		palette = myparent.palette;

		parent = myparent;

		children = new ColorTreeNode[ColorTreeNode.childSlots];

		index = myindex;

		level = mylevel;

		// Every created node counts toward the leaf count, not only nodes at the depth.
		palette.setLeafCount(palette.getLeafCount() + 1);

		// A node created at the current depth reserves a palette entry immediately.
		if (level == palette.getDepth()) {
			palette.setPaletteSize(palette.getPaletteSize() + 1);
		}

		// The child links itself into its parent. Reusing an occupied slot would overwrite the old
		// child while still incrementing numChildren.
		myparent.numChildren++;

		myparent.children[myindex] = this;

		// Set the mid red, green, blue and alpha values for this node.
		int r = (1 << (settings.getMaxDepth() - mylevel)) >> 1;

		// The offset is half this node's width. For example, with maxDepth 8 and level 1, (1 << 7)
		// >> 1 = 64, so a root centre of 128 gives child centres of 64 or 192 in each component.
		midRed = myparent.midRed + (((myindex & 1) > 0) ? r : -r);

		midGreen = myparent.midGreen + (((myindex & 2) > 0) ? r : -r);

		midBlue = myparent.midBlue + (((myindex & 4) > 0) ? r : -r);
		midAlpha = myparent.midAlpha + (((myindex & 8) > 0) ? r : -r);

		if (null != arrEnum2) {
			Enums.setRegistry(new Enums[4]);
		}
	}

	/*
	 * Creates the root node of the tree.
	 */
	ColorTreeNode(OctreeBuilderRgba newpalette, OctreeQuantizerRgba octreeSettings) {
		this.settings = null;

		this.settings = octreeSettings; // set octree quantising settings

		palette = newpalette;

		// The root is its own parent, so parent is non-null for every live node.
		parent = this;

		children = new ColorTreeNode[ColorTreeNode.childSlots];

		index = 0;

		level = 0;

		minDistance = Integer.MAX_VALUE;

		// With maxValue 255 this gives 128, the centre of the full range.
		midRed = (octreeSettings.getMaxValue() + 1) >> 1;

		midGreen = (octreeSettings.getMaxValue() + 1) >> 1;

		midBlue = (octreeSettings.getMaxValue() + 1) >> 1;

		midAlpha = (octreeSettings.getMaxValue() + 1) >> 1;
	}

	/*
	 * Detaches this node from its parent, merging its pixel count and color
	 * sums into the parent.
	 */
	void remove() {

		// Counts and sums move to the parent so the colours still contribute to its average.
		// Afterwards the node has no palette or parent and must not be used again.
		parent.numChildren--;

		parent.pixelCount += pixelCount;

		parent.sumRed += sumRed;

		parent.sumGreen += sumGreen;

		parent.sumBlue += sumBlue;

		parent.sumAlpha += sumAlpha;

		parent.children[index] = null;

		// Only the leaf count drops here; the palette size is not touched.
		palette.setLeafCount(palette.getLeafCount() - 1);

		palette = null;
		parent = null;
	}

	/*
	 * Recursively removes all nodes at the depth of the tree, merging their
	 * pixel counts and color sums into their parents.
	 */
	void prune() {

		Enums[] arrEnum = Dither.getCache();

		// This is a parent node
		if ((numChildren) != 0) {
			// Go down to the leaves and recursively remove the leaves below
			// all of our nodes
			for (int i = 0; i < ColorTreeNode.childSlots; ++i) {
				if (null != children[i]) {
					children[i].prune();
				}
				if (null != arrEnum) {
					break;
				}
			}
		}

		// This is the leaf
		if ((level) == palette.getDepth()) {
			// Children are pruned first, so their counts land in this node before it is itself
			// tested and merged upward.
			remove();
		}
	}

	/**
	 * Recursively removes the nodes whose minimum distance is within
	 * widthAtMaxDepth, counts a palette entry for every remaining node holding
	 * pixels, and returns the smallest remaining minimum distance below best.
	 */

	int reduceTo(int widthAtMaxDepth, int best) {
		int colorDifference;
		Enums[] arrEnum = Dither.getCache();
		if ((numChildren) != 0) {
			for (int i = 0; i < ColorTreeNode.childSlots; ++i) {
				if (null != children[i]) {
					best = children[i].reduceTo(widthAtMaxDepth, best);
				}
				if (null != arrEnum) {
					break;
				}
			}
		}

		// Children are reduced first, so their merged pixels are in pixelCount before this node is
		// counted.
		if ((minDistance) <= widthAtMaxDepth) {
			remove();
			if (null == arrEnum) {
				return best;
			}
		}
		if ((pixelCount) != 0) {
			// We have real pixels - save a palette entry for them
			palette.setPaletteSize(palette.getPaletteSize() + 1);
		}
		colorDifference = minDistance;
		if (colorDifference < best) {
			best = colorDifference;
		}

		return best;
	}

	/*
	 * Create palette entries from the added pixels: every node holding pixels
	 * writes the average of its colors into the palette and records the index.
	 */
	void averageIntoPalette() {

		Enums[] arrEnum = Dither.getCache();

		int r;
		int g;
		int b;
		int a;
		if ((numChildren) != 0) {
			for (int i = 0; i < ColorTreeNode.childSlots; ++i) {
				if (null != children[i]) {
					children[i].averageIntoPalette();
				}
				if (null != arrEnum) {
					break;
				}
			}
		}

		// Average in our pixels (if colors were added to this node)
		if ((pixelCount) != 0) {
			// This is a rounded average. For example, a sum of 10 over 4 pixels gives (10 + 2) / 4
			// = 3.
			r = (sumRed + ((pixelCount) >> 1)) / pixelCount;
			g = (sumGreen + ((pixelCount) >> 1)) / pixelCount;
			b = (sumBlue + ((pixelCount) >> 1)) / pixelCount;
			a = (sumAlpha + ((pixelCount) >> 1)) / pixelCount;

			palette.palette[palette.getPaletteSize()].setRed((byte) r);
			palette.palette[palette.getPaletteSize()].setGreen((byte) g);
			palette.palette[palette.getPaletteSize()].setBlue((byte) b);
			// Alpha is stored as a fraction of 255, e.g. 128 becomes about 0.502.
			palette.palette[palette.getPaletteSize()].setAlphaValue(a / 255F);
			// Indexes are handed out children first, in slot order. The palette array must already
			// hold paletteSize entries.
			paletteIndex = palette.getPaletteSize(); // final color

			palette.setPaletteSize(palette.getPaletteSize() + 1);
		}
	}

	int getMidRed() {
		return midRed;
	}

	void setMidRed(int midRed) {
		this.midRed = midRed;
	}

	int getMidGreen() {
		return midGreen;
	}

	void setMidGreen(int midGreen) {
		this.midGreen = midGreen;
	}

	int getMidBlue() {
		return midBlue;
	}

	void setMidBlue(int midBlue) {
		this.midBlue = midBlue;
	}

	int getMidAlpha() {
		return midAlpha;
	}

	void setMidAlpha(int midAlpha) {
		this.midAlpha = midAlpha;
	}

	ColorTreeNode[] getChildren() {
		return children;
	}

	void setChildren(ColorTreeNode[] children) {
		this.children = children;
	}

	int getPaletteIndex() {
		return paletteIndex;
	}

	void setPaletteIndex(int paletteIndex) {
		this.paletteIndex = paletteIndex;
	}

	ColorTreeNode getParent() {
		return parent;
	}

	void setParent(ColorTreeNode parent) {
		this.parent = parent;
	}

	int getNumChildren() {
		return numChildren;
	}

	void setNumChildren(int numChildren) {
		this.numChildren = numChildren;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	int getMinDistance() {
		return minDistance;
	}

	void setMinDistance(int minDistance) {
		this.minDistance = minDistance;
	}

	int getPixelCount() {
		return pixelCount;
	}

	void setPixelCount(int pixelCount) {
		this.pixelCount = pixelCount;
	}

	int getSumRed() {
		return sumRed;
	}

	void setSumRed(int sumRed) {
		this.sumRed = sumRed;
	}

	int getSumGreen() {
		return sumGreen;
	}

	void setSumGreen(int sumGreen) {
		this.sumGreen = sumGreen;
	}

	int getSumBlue() {
		return sumBlue;
	}

	void setSumBlue(int sumBlue) {
		this.sumBlue = sumBlue;
	}

	int getSumAlpha() {
		return sumAlpha;
	}

	void setSumAlpha(int sumAlpha) {
		this.sumAlpha = sumAlpha;
	}

}
