package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

/**
 * Node of the octree built by OctreeBuilderRgb. Each node points to 0 or more
 * of its 8 children, one for every combination of the lower or upper half of
 * the red, green and blue ranges of the node.
 * Its children are each 1/2 the width, height and depth of its parent node.
 * 
 * Level &lt; Depth - Parent node with one or more children. Level == Depth -
 * Leaf node with pixels mapped to it. pixelCount &gt; 0 - Node with palette
 * entry mapped to it.
 *
 */

public class OctreeNode {

	// pointer to the global palette.
	OctreeBuilderRgb state;

	// stores children
	OctreeNode[] children;

	OctreeNode parent;
	// number of children.
	int numChildren;

	// position within the parent (a child of 'parent', at
	// child[index])
	int index;

	// depth in the tree
	int level;

	// distance at which to consider reduction
	int minDistance;

	// base red color
	int midRed;
	// base green color
	int midGreen;
	// base blue color
	int midBlue;

	int pixelCount;
	// Sum red color
	int sumRed;
	// sum green color
	int sumGreen;
	// sum blue color
	int sumBlue;

	// index of the final colorized color.
	int paletteIndex;

	// octree quantising settings
	OctreeQuantizerRgb settings = null;

	/*
	 * Creates the root node of the tree.
	 */
	OctreeNode(OctreeBuilderRgb myState, OctreeQuantizerRgb octreeSettings) {
		settings = octreeSettings; // set octree quantising settings

		state = myState;

		// The root is its own parent, so parent is non-null for every live node.
		parent = this;

		// There are 8 = 2^3 slots, one bit per component: bit 0 red, bit 1 green, bit 2 blue.
		children = new OctreeNode[8];

		index = 0;

		level = 0;

		minDistance = Integer.MAX_VALUE;

		// With maxValue 255 this gives 128, the centre of the full range.
		midRed = (octreeSettings.getMaxValue() + 1) >> 1;

		midGreen = (octreeSettings.getMaxValue() + 1) >> 1;

		midBlue = (octreeSettings.getMaxValue() + 1) >> 1;
	}

	/*
	 * Creates a child node and registers it at the given index of its parent.
	 */

	OctreeNode(OctreeNode myParent, int myIndex, int myLevel, OctreeQuantizerRgb octreeSettings) {

		Enums[] arrEnum = Dither.getCache();
		// pointer to the octree settings
		settings = octreeSettings;
		// create node state pointing to the global State
		state = myParent.state;
		// create the child array
		children = new OctreeNode[8];
		// set the parent
		parent = myParent;
		// set the index
		index = myIndex;

		Enums[] arrEnum2 = arrEnum;
		// set the level
		level = myLevel;

		// increment the leaf count
		state.setLeafCount(state.getLeafCount() + 1);

		// A node created at the current depth reserves a palette entry immediately. The leaf count
		// above grows for every node.
		if (myLevel == state.getDepth()) {
			state.setPaletteSize(state.getPaletteSize() + 1);
		}
		// count this node as a child of the parent
		myParent.numChildren++;
		// register this node at its index in the parent
		myParent.children[myIndex] = this;

		// Set the mid red, green, and blue values for this node.

		int r = (1 << (octreeSettings.getMaxDepth() - myLevel)) >> 1;

		// The offset is half this node's width. For example, with maxDepth 8 and level 2, (1 << 6)
		// >> 1 = 32, so a parent centre of 64 gives 32 or 96.
		midRed = myParent.midRed + (((myIndex & 1) > 0) ? r : -r);

		midGreen = myParent.midGreen + (((myIndex & 2) > 0) ? r : -r);

		midBlue = myParent.midBlue + (((myIndex & 4) > 0) ? r : -r);
		if (Enums.getRegistry() == null) {

			Dither.setCache(new Enums[5]);
		}
	}

	/*
	 * Detaches this node from its parent, merging its pixel count and color
	 * sums into the parent.
	 */
	void remove() {

		// Counts and sums move to the parent so these colours survive in its average. After
		// removal, state and parent are null and the node is unusable.
		parent.numChildren--;

		parent.pixelCount += pixelCount;

		parent.sumRed += sumRed;

		parent.sumGreen += sumGreen;

		parent.sumBlue += sumBlue;

		parent.children[index] = null;

		// Only the leaf count drops here; the palette size is left as it is.
		state.setLeafCount(state.getLeafCount() - 1);

		state = null;
		parent = null;
	}

	/**
	 * Recursively removes all nodes at the depth of the tree, merging their
	 * pixel counts and color sums into their parents.
	 */
	void prune() {

		Enums[] arrEnum = Dither.getCache();

		// This is a parent node
		if ((numChildren) != 0) {
			// Go down to the leaves and recursively remove the leaves below all
			// of our nodes
			for (int i = 0; i < 8; ++i) {
				if (null != children[i]) {
					children[i].prune();
				}
				if (null != arrEnum) {
					break;
				}
			}
		}

		// This is the leaf
		if ((level) == state.getDepth()) {
			// Children are pruned before this check, so leaves merge upward before their parent is
			// tested.
			remove();
		}
	}

	/**
	 * Recursively removes the nodes whose minimum distance is within
	 * widthAtMaxDepth, counts a palette entry for every remaining node holding
	 * pixels, and returns the smallest remaining minimum distance below
	 * smallestDistance.
	 */

	int reduceTo(int widthAtMaxDepth, int smallestDistance) {

		int colorDistance;

		Enums[] arrEnum = Dither.getCache();

		if ((numChildren) != 0) {
			for (int i = 0; i < 8; ++i) {
				if (null != children[i]) {
					smallestDistance = children[i].reduceTo(widthAtMaxDepth, smallestDistance);
				}
				if (null != arrEnum) {
					break;
				}
			}
		}

		// Children are reduced first, so pixels merged from them are included when this node's
		// pixelCount is checked.
		if ((minDistance) <= widthAtMaxDepth) {
			remove();
			if (null == arrEnum) {
				return smallestDistance;
			}
		}
		if ((pixelCount) != 0) {
			// We have real pixels - save a palette entry for them
			state.setPaletteSize(state.getPaletteSize() + 1);
		}
		colorDistance = minDistance;
		if (colorDistance < smallestDistance) {
			smallestDistance = colorDistance;
		}

		return smallestDistance;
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
		if ((numChildren) != 0) {
			for (int i = 0; i < 8; ++i) {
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
			// This is a rounded average. For example, a red sum of 7 over 2 pixels gives (7 + 1) /
			// 2 = 4.
			r = (sumRed + ((pixelCount) >> 1)) / pixelCount;
			g = (sumGreen + ((pixelCount) >> 1)) / pixelCount;
			b = (sumBlue + ((pixelCount) >> 1)) / pixelCount;

			state.palette[state.getPaletteSize()].setRed((byte) r);
			state.palette[state.getPaletteSize()].setGreen((byte) g);
			state.palette[state.getPaletteSize()].setBlue((byte) b);
			// RGB palette entries are always fully opaque.
			state.palette[state.getPaletteSize()].setAlphaValue(1f);
			// Indexes are assigned children first, in slot order. The palette array must have room
			// at paletteSize.
			paletteIndex = state.getPaletteSize(); // final color

			state.setPaletteSize(state.getPaletteSize() + 1);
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

	int getPaletteIndex() {
		return paletteIndex;
	}

	void setPaletteIndex(int paletteIndex) {
		this.paletteIndex = paletteIndex;
	}

	OctreeNode[] getChildren() {
		return children;
	}

	void setChildren(OctreeNode[] children) {
		this.children = children;
	}

	OctreeNode getParent() {
		return parent;
	}

	void setParent(OctreeNode parent) {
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
}
