/*
 * Quantizes a grid of pixels that have alpha, using a color tree in three calls that must run in
 * order. buildTree sends each pixel down the tree by comparing red, green, blue and alpha with the
 * node's midpoints, and adds it to the count and four channel sums of the node where it stops.
 * reduceTree merges nodes until the palette count fits maxColors. createPalette sizes the palette
 * from that count and lets the tree walk fill it. The builder passes itself to the root node, and
 * the owner supplies the memory limit, the maximum depth and the per-level weights.
 */
package com.dravomex;

public class OctreeBuilderRgba {
	Rgb32Pixel[][] pixels;

	int maxColors;

	Rgb32Pixel[] palette;

	ColorTreeNode root;

	int depth;

	int paletteSize;

	int leafCount;

	OctreeQuantizerRgba owner;

	OctreeBuilderRgba(Rgb32Pixel[][] pixels, int maxColors, OctreeQuantizerRgba owner) {
		boolean z = EnumHolder.getEnums() != null;

		this.pixels = pixels;
		this.maxColors = maxColors;

		this.owner = owner;

		// Divides maxColors by 4 until it reaches 0, counting the steps, then clamps. 16 or more
		// colors gives depth 5, and fewer gives 2. For 64, the sequence 16, 4, 1, 0 raises depth
		// to 5, which drops to 4 and is then set to 5.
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

		this.root = new ColorTreeNode(this, owner);
	}

	void buildTree() {
		Rgb32Pixel[][] pixels = this.pixels;
		boolean z = EnumHolder.getEnums() != null;
		int h = pixels.length;
		// Needs at least one row, and takes every row to be as wide as the first.
		int w = pixels[0].length;
		for (int y = h; y-- > 0;) {
			for (int x = w; x-- > 0;) {
				Rgb32Pixel pixelData = pixels[y][x];
				int r = toUnsigned(pixelData.getRed());
				int g = toUnsigned(pixelData.getGreen());
				int b = toUnsigned(pixelData.getBlue());
				// The float alpha is scaled and truncated: 1.0 gives 255, and 0.5 gives 127.
				int a = (int) (pixelData.getAlphaValue() * 255.0F);
				// Once the leaf count passes the owner's limit, the tree is pruned and all later
				// pixels descend one level less.
				if (this.leafCount > this.owner.getMemoryLimit()) {
					this.root.prune();
					this.depth = this.depth - 1;
				}
				int level = 1;
				ColorTreeNode node = this.root;
				while (level <= this.depth) {
					// Four bits select one of 16 children: red, green, blue and alpha at bits 0 to
					// 3. For r = 200, g = 10, b = 130, a = 255 against midpoints of 127, the index
					// is 1 | 0 | 4 | 8 = 13.
					int childIndex = (r > node.getMidRed() ? 1 : 0) << 0 | (g > node.getMidGreen() ? 1 : 0) << 1 | (b > node
							                                                                                               .getMidBlue() ? 1 : 0) << 2 | (a > node
							                                                                                                                                                                .getMidAlpha() ? 1 : 0) << 3;

					// The constructor's result is not kept; the next line reads the child back
					// from the parent's array.
					if (node.getChildren()[childIndex] == null)
						new ColorTreeNode(node, childIndex, level, this.owner);

					node = node.getChildren()[childIndex];
					// Each visit adds 1 << (9 - level) from the owner, so a level-2 node gains
					// 128.
					node.setMinDistance(node.getMinDistance() +
							                    this.owner.bitMasks[level]);
					level++;
					if (z)
						break;
				}
				node.setPixelCount(node.getPixelCount() + 1);
				node.setSumRed(node.getSumRed() + r);
				node.setSumGreen(node.getSumGreen() + g);
				node.setSumBlue(node.getSumBlue() + b);
				node.setSumAlpha(node.getSumAlpha() + a);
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
			// paletteSize is zeroed before each pass. The count that reduceTo leaves decides
			// whether another pass runs, and the level it returns is where the next pass starts.
			level = this.root.reduceTo(level, 2147483647);
			if (z)
				break;
		}
	}

	void createPalette() {
		// The array is sized from the count before the count is zeroed; averageIntoPalette then
		// overwrites the black, transparent placeholders.
		this.palette = new Rgb32Pixel[this.paletteSize];
		boolean z = EnumHolder.getEnums() != null;
		int i = 0;
		while (i < this.palette.length) {
			this.palette[i] = new Rgb32Pixel((byte) 0, (byte) 0, (byte) 0,
					0.0F);

			i++;
			if (z) {
				break;
			}

		}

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

	/**
	 * Maps a signed byte to 0..255: -1 becomes 255 and -128 becomes 128.
	 */
	private static int toUnsigned(byte sgn) {
		int u = sgn;
		if (u < 0) {
			u += 256;
		}
		return u;
	}
}
