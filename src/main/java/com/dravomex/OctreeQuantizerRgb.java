/*
 * Holds the fixed settings that RGB octree quantization reads: a leaf limit of 8388608, a maximum
 * depth of 9, a table of squares and per-level weights. Each quantizeImage call runs the build,
 * reduce and palette steps on a new OctreeBuilderRgb.
 */
package com.dravomex;

public class OctreeQuantizerRgb {
	int maxValue;

	int memoryLimit;

	int maxDepth;

	int[] squareTable;

	int[] bitMasks;

	public OctreeQuantizerRgb() {
		boolean z = EnumHolder.getEnums() != null;
		this.maxValue = 255;
		this.memoryLimit = 8388608;
		this.maxDepth = 9;
		// Index d + 255 holds d * d for d from -255 to 255; d = -3 reads index 252, which holds 9.
		this.squareTable = new int[this.maxValue +
				                           this.maxValue +
				                           1];
		int i = -this.maxValue;
		while (i <= this.maxValue) {
			this.squareTable[i + this.maxValue] = i * i;
			i++;
			if (z)
				break;
		}
		this.bitMasks = new int[this.maxDepth + 1];
		i = 0;
		while (i < this.maxDepth + 1) {
			// Weights are 1 << (9 - i), so they run 512, 256, down to 1 at level 9.
			this.bitMasks[i] = 1 << this.maxDepth - i;
			i++;
			if (z)
				return;
		}
	}

	public Rgb32Pixel[] quantizeImage(Rgb32Pixel[][] pixels, int maxColors) {
		OctreeBuilderRgb tree = new OctreeBuilderRgb(pixels, maxColors, this);
		tree.buildTree();
		tree.reduceTree();
		tree.createPalette();
		return tree.palette;
	}

	int getMaxValue() {
		return this.maxValue;
	}

	int getMemoryLimit() {
		return this.memoryLimit;
	}

	int getMaxDepth() {
		return this.maxDepth;
	}

	int[] getSquareTable() {
		return this.squareTable;
	}

	int[] getBitMasks() {
		return this.bitMasks;
	}
}
