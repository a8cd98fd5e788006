/*
 * Quantizes a grid of RGB pixels with a color octree, in three calls that must run in order.
 * buildTree sends each pixel down the tree and adds it to the count and channel sums of the node
 * where it stops. reduceTree merges nodes until the palette count fits maxColors. createPalette
 * sizes the palette from that count and lets the tree walk fill it. The builder passes itself to
 * the root node, and its depth, paletteSize and leafCount have package-level setters. The owner
 * supplies the memory limit, the maximum depth and the per-level weights.
 */
package com.dravomex;

public class OctreeBuilderRgb {
	Rgb32Pixel[][] pixels;

	int maxColors;

	Rgb32Pixel[] palette;

	OctreeNode root;

	int depth;

	int paletteSize;

	int leafCount;

	OctreeQuantizerRgb owner;

	OctreeBuilderRgb(Rgb32Pixel[][] pixels, int maxColors, OctreeQuantizerRgb owner) {
		this.pixels = pixels;
		boolean z = EnumHolder.getEnums() != null;

		this.maxColors = maxColors;

		this.owner = owner;

		// Counts how many divisions by 4 bring maxColors to 0, then clamps. Any maxColors of 16 or
		// more gives depth 5, and smaller values give 2. For 256, the sequence 64, 16, 4, 1, 0
		// raises depth to 6, which then drops to 5.
		this.depth = 1;
		int i = maxColors;
		while (i != 0) {
			i /= 4;
			this.depth = this.depth + 1;
			if (z)
				break;
		}
		if (this.depth > 1) {
			this.depth = this.depth - 1;
			if (this.depth > 2)
				this.depth = 5;
		}
		// The owner's maxDepth caps the depth, and 2 is the floor.
		if (this.depth > owner.getMaxDepth()) {

			this.depth = owner.getMaxDepth();
			if (z && this.depth < 2)
				this.depth = 2;
		} else if (this.depth < 2) {
			this.depth = 2;
		}

		this.root = new OctreeNode(this, owner);
	}

	void buildTree() {
		Rgb32Pixel[][] pixels = this.pixels;
		int h = pixels.length;
		// Needs at least one row, and takes every row to be as wide as the first.
		int w = pixels[0].length;
		boolean z = EnumHolder.getEnums() != null;
		for (int y = h; y-- > 0;) {
			for (int x = w; x-- > 0;) {
				Rgb32Pixel pixelData = pixels[y][x];
				int r = pixelData.getRed() & 0xFF;
				int g = pixelData.getGreen() & 0xFF;
				int b = pixelData.getBlue() & 0xFF;
				// Once the leaf count passes the owner's limit, the tree is pruned and all later
				// pixels descend one level less.
				if (this.leafCount > this.owner.getMemoryLimit()) {
					this.root.prune();
					this.depth = this.depth - 1;
				}
				int level = 1;
				OctreeNode node = this.root;
				while (level <= this.depth) {
					// Bit 0 is red, bit 1 green and bit 2 blue; each bit is set when that channel
					// is above the node's midpoint. With r = 200, g = 10, b = 130 against
					// midpoints of 127, the child is 1 | 0 | 4 = 5.
					int childIndex = (r > node.getMidRed() ? 1 : 0) << 0 | (g > node.getMidGreen() ? 1 : 0) << 1 | (b > node
							                                                                                               .getMidBlue() ? 1 : 0) << 2;

					// The constructor's result is not kept; the next line reads the child back
					// from the parent's array.
					if (node.getChildren()[childIndex] == null)
						new OctreeNode(node, childIndex, level, this.owner);

					node = node.getChildren()[childIndex];
					// Each visit adds the owner's weight for this level, 1 << (9 - level): 256 at
					// level 1 and 16 at level 5.
					node.setMinDistance(node.getMinDistance() +
							                    this.owner.bitMasks[level]);
					level++;
					if (z)
						break;
				}
				// Only the node where the descent stops gets the pixel's count and channel sums.
				node.setPixelCount(node.getPixelCount() + 1);
				node.setSumRed(node.getSumRed() + r);
				node.setSumGreen(node.getSumGreen() + g);
				node.setSumBlue(node.getSumBlue() + b);
				if (z)
					break;
			}
			if (z)
				return;
		}
	}

	void reduceTree() {
		boolean z = EnumHolder.getEnums() != null;
		int level = 1;
		while (this.paletteSize > this.maxColors) {
			this.paletteSize = 0;
			// paletteSize is zeroed before each pass. The count that reduceTo leaves behind
			// decides whether another pass runs, and the level it returns is where the next pass
			// starts.
			level = this.root.reduceTo(level, 2147483647);
			if (z)
				break;
		}
	}

	void createPalette() {
		// Entries start as black with alpha 0. The count is zeroed only after the array is sized,
		// and averageIntoPalette then writes in the averaged colors.
		this.palette = new Rgb32Pixel[this.paletteSize];
		for (int i = 0; i < this.palette.length; i++)
			this.palette[i] = new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0, 0.0F);
		this.paletteSize = 0;
		this.root.averageIntoPalette();
	}

	int getDepth() {
		return this.depth;
	}

	void setDepth(int depth) {
		this.depth = depth;
	}

	int getPaletteSize() {
		return this.paletteSize;
	}

	void setPaletteSize(int paletteSize) {
		this.paletteSize = paletteSize;
	}

	int getLeafCount() {
		return this.leafCount;
	}

	void setLeafCount(int leafCount) {
		this.leafCount = leafCount;
	}
}
