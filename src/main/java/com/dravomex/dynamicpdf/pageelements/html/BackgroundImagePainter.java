/*
 * Paints an element's background image into a PDF content stream through OperatorWriter, clipping
 * every piece of the image to the area it must cover. render picks a path from the fixed-position
 * flag, and applyBackgroundPosition first rewrites position keywords on the element's text style
 * into percentage offsets. A switch on the repeat value then leads to single-image, horizontal,
 * vertical, spaced or two-way tiling, and each of these ends in drawTile, which emits one clipped,
 * scaled image draw. A tiled background can span several calls: inProgress, remaining, offsetX and
 * offsetY carry the source position from one call to the next, and remaining shrinks by
 * tileSpacing on each call until it is about zero. A mode read from StyleBase decides whether
 * switch cases stop at their own break or fall through, and how far several loops run.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Draws the background image of a layout element, clipped and tiled according to the
 * background repeat and position settings of the element.
 */
public class BackgroundImagePainter
{
    /**
     * Image painted by every path; its width and height are multiplied by 0.75 to give the tile
     * units used in all geometry below.
     */
    private ImageData image;
    /**
     * Width of the strip a non-fixed paint covers and the amount taken off remaining per call; it
     * stays zero until setTileSpacing is called, and with zero remaining never falls, so
     * inProgress stays set.
     */
    private float tileSpacing;
    /**
     * Source x within the image where the next continuing paint starts; saved at the end of a call
     * and read back while inProgress is set.
     */
    private float offsetX;
    /**
     * Source y within the image where the next continuing paint starts, saved and read back
     * together with offsetX.
     */
    private float offsetY;
    /**
     * Element whose text style supplies repeat, alignment, offsets and position units; replaced on
     * every render call and rewritten by applyBackgroundPosition.
     */
    private LayoutElement style;
    /**
     * Set after the first paint of a sequence and cleared once remaining drops to 0.01 or below;
     * while set, the tiling paths resume from offsetX and offsetY instead of recomputing a start
     * from the style.
     */
    private boolean inProgress = false;
    /**
     * When set, render goes through renderByRepeat, and the tiling paths neither save offsets
     * between calls nor narrow the painted width to tileSpacing.
     */
    private boolean positionFixed = false;

    /**
     * Width still to paint in the current sequence; set to the clip width on the first paint and
     * reduced by tileSpacing per call.
     */
    private float remaining;
    /**
     * Holds the caller's bytes only for images with a side of at most ThresholdForImageResize
     * pixels; stays null for larger images.
     */
    private byte[] imageBytes = null;
    /**
     * Becomes true the first time renderByRepeat meets an image at or under the threshold in a
     * repeated direction; nothing here clears it.
     */
    private boolean resized = false;
    /**
     * Pixel size at or below which an image side counts as small, both for keeping imageBytes and
     * for markResized.
     */
    public static final int ThresholdForImageResize = 5;

    /**
     * The image is dereferenced at once, so it must not be null here.
     */
    public BackgroundImagePainter(ImageData image, byte[] imageBytes)
    {
        this.image = image;

        // Both sides above 5 pixels keep imageBytes null; an image such as 4 by 200 keeps the
        // bytes because one side is at or under the threshold.
        if (this.image.getWidth() > BackgroundImagePainter.ThresholdForImageResize
                && this.image.getHeight() > BackgroundImagePainter.ThresholdForImageResize)
        {
        }
        else
        {
            this.imageBytes = imageBytes;
        }
    }

    ImageData getImage()
    {
        return image;
    }

    boolean isPositionFixed()
    {
        return positionFixed;
    }

    /**
     * Decides in render whether renderByRepeat or renderRepeatMode runs, and whether tiling paths
     * save offsets between calls.
     */
    void setPositionFixed(boolean isfixed)
    {
        positionFixed = isfixed;
    }

    boolean isInProgress()
    {
        return inProgress;
    }

    /**
     * Lets a caller end or restart a multi-call sequence; clearing it makes the next paint
     * recompute its start from the style.
     */
    void setInProgress(boolean isInprogress)
    {
        inProgress = isInprogress;
    }

    /**
     * Covers a width by height area at (startX, startY) with rows of tiles, where the first row
     * starts at source (offsetX, offsetY) inside the image and each later row and each later
     * column restart at source 0. The area is filled from the top row down and each row from left
     * to right; every tile is clipped by drawTile, so partial tiles at the edges show only their
     * visible part. A zero or negative height draws nothing.
     */
    void tileBackground(
            OperatorWriter writer,
            float offsetX,
            float offsetY,
            float startX,
            float startY,
            float width,
            float height)
    {
        // Each position represents the upper left corner
        // of a tile to be drawn.
        float x = offsetX;
        // y is the source row for the current band; it drops to 0 after the first band so later
        // bands start at the top of the image.
        float y = offsetY;
        // A nonzero mode stops the inner loop after one extra tile and the outer loop after the
        // first band.
        int state = StyleBase.getAltMode();
        float usedHeight = 0;
        float usedWidth = 0;
        // Starts at 0 so the first pass through the loop leaves currentY at startY; later passes
        // move down by the height of the band just drawn.
        float cropHeight = 0;
        // Image size in tile units: a 200 by 100 pixel image gives 150 by 75.
        float imageWidth = image.getWidth() * 0.75F;
        float imageHeight = image.getHeight() * 0.75F;
        float currentX = startX;
        float currentY = startY;
        // Keep drawing until we exceed the height specified.
        while (usedHeight < height)
        {
            // Increment to the new Y position
            currentY += cropHeight;
            // First tile of a row shows from source x to the image's right edge, but never more
            // than the width left; with imageWidth 100, offsetX 30 and width 250 this is 70.
            float cropWidth = clampExtent(imageWidth, x, width - usedWidth);
            float lastWidth = cropWidth;
            float drawnWidth = cropWidth;
            // Band height is the rest of the image below y, capped by the height still to fill;
            // with imageHeight 100, y 40 and 250 left it is 60, and later bands are 100 until the
            // last one takes what is left.
            cropHeight = clampLength(imageHeight, y, height - usedHeight);

            // Draw the first tile of the row
            drawTile(writer, createTile(x, y, cropWidth, cropHeight), currentX, currentY);

            // The following tiles of a row start at 0 within the image
            float sourceX = 0;
            // Next tile begins right after the first one; continuing the example, later tiles are
            // 100 and then 80 wide, so drawnWidth reaches exactly 250.
            float nextX = currentX + lastWidth;
            // Keep drawing until we exceed the width specified.
            while (drawnWidth < width)
            {
                // Every tile after the first takes a full image width from source x 0, cut to the
                // width still uncovered.
                float nextWidth = clampExtent(imageWidth, sourceX, width - drawnWidth);
                drawTile(writer, createTile(sourceX, y, nextWidth, cropHeight), nextX, currentY);
                lastWidth = nextWidth;
                nextX += lastWidth;
                drawnWidth += lastWidth;
                // With a nonzero mode only one tile follows the first in each row.
                if (state != 0)
                {
                    break;
                }
            }

            // Update the height used
            usedHeight += cropHeight;

            // Reset to begin drawing again on the x boundary
            currentX = startX;
            // Each band starts again at the left edge and at the caller's horizontal source
            // offset.
            usedWidth = 0;
            x = offsetX;

            // Only the first row starts on the y boundary,
            // subsequent rows always start at 0,y
            y = 0;
            // With a zero mode the loop ends only when the used height reaches the requested
            // height.
            if (state != 0)
            {
                return;
            }
        }
    }

    /**
     * Entry point for painting a background into the given clip box; the style is stored first so
     * every later step reads the same element.
     */
    void render(
            LayoutElement style,
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        int state = StyleBase.getAltMode();
        this.style = style;

        // A clip box of zero width or height paints nothing and leaves all tiling state untouched.
        if (clipWidth == 0 || clipHeight == 0)
        {
            return;
        }
        // A fixed background is painted through renderByRepeat; with a zero mode nothing else
        // runs, otherwise renderRepeatMode also paints.
        if (isPositionFixed() == true)
        {
            renderByRepeat(writer, clipLeft, clipTop, clipWidth, clipHeight);
            if (state == 0)
                return;
        }

        // Non-fixed path; unlike renderByRepeat it sends repeat value 0 to spaced tiling.
        renderRepeatMode(writer, clipLeft, clipTop, clipWidth, clipHeight);
    }

    /**
     * Emits one image draw: the full image is scaled and placed so that the tile's source point
     * (tile x, tile y) falls on (startX, startY), and a clip rectangle the size of the tile hides
     * the rest. For example, a tile with x 30 drawn at startX 10 places the image origin at -20
     * and shows only from 10 rightwards for the tile's width.
     */
    private static void drawTile(OperatorWriter writer, ImageTile tile, float startX, float startY)
    {
        float imageWidth = tile.getImage().getWidth() * 0.75F;
        float imageHeight = tile.getImage().getHeight() * 0.75F;
        // Subtracting the tile's source offset moves the image origin left and up so the wanted
        // part lines up with the start point.
        float pdfStartX = writer.getDimensions()
                .getPdfX(startX - tile.getX(), writer.getRelativeTo(), writer.getIgnoreMargins());
        float pdfStartY = writer.getDimensions()
                .getPdfY(startY - tile.getY(), writer.getRelativeTo(), writer.getIgnoreMargins());
        // Draw this tile...
        writer.write_q_(false);
        // Clip to the visible part of the tile
        writer.write_re(pdfStartX + tile.getX(),
                pdfStartY - tile.getY() - tile.getHeight(),
                tile.getWidth(),
                tile.getHeight());
        // W followed by n makes the rectangle the clipping path without painting it, so only the
        // tile's part of the image shows.
        writer.write_W();
        writer.write_n();
        // Adjust current transform matrix to the image size
        writer.write_cm(
                imageWidth,
                0,
                0,
                imageHeight,
                pdfStartX,
                pdfStartY - imageHeight);
        // Paint image
        writer.write_Do(tile.getImage());
        // The q and Q pair wraps the clip and the cm matrix, so neither carries over to the next
        // tile or to later drawing.
        writer.write_Q(false);
    }

    /**
     * Draws tiles along one row until the width x is covered, starting at source x y within the
     * image and wrapping the source back to 0 whenever it reaches the image's right edge. currentY
     * and sourceY are read from their holders, and the source x where the next crop would begin is
     * written into sourceX. The last tile drawn is returned, or the passed tile if x is zero on
     * entry.
     */
    private ImageTile placeTiles(
            OperatorWriter writer,
            float imageWidth,
            ImageTile tile,
            float cropWidth,
            float cropHeight,
            float x,
            float currentX,
            FloatHolder currentY,
            float y,
            FloatHolder sourceY,
            boolean isFirstTile,
            FloatHolder sourceX)
    {
        // Unlike most methods here this reads the global mode, and with a zero global mode the
        // loop stops after a single tile.
        int state = StyleBase.getGlobalMode();
        boolean first = true;

        // x is the width still to be covered, y the x position within the image
        while (x != 0)
        {
            // When isFirstTile is false the first tile is shifted right by the passed cropWidth,
            // which lets a caller pass the row's left edge and the width of a tile it has already
            // drawn there.
            if (!first || !isFirstTile)
            {
                currentX += cropWidth;
            }
            first = false;
            // Crop runs from the source x to the image's right edge, cut to the width still to
            // cover; cutting to x makes the last subtraction give exactly 0, which ends the loop.
            cropWidth = imageWidth - y;
            if (cropWidth > x)
            {
                cropWidth = x;
            }
            tile = createTile(y, sourceY.value, cropWidth, cropHeight);
            if (tile != null)
            {
                drawTile(writer, tile, currentX, currentY.value);
            }
            // Example with imageWidth 100, x 250 and source x 40: crops of 60, 100 and 90 are
            // drawn, the source wraps to 0 twice and ends at 90.
            y += cropWidth;
            if (y >= imageWidth)
            {
                y = 0;
            }

            x -= cropWidth;
            // The source x where the next crop would start is handed back.
            sourceX.value = y;
            if (state == 0)
                break;
        }
        return tile;
    }

    /**
     * Fixed-position dispatcher: resolves the position keywords, then paints according to the
     * repeat value, marking small images as resized on the way. With a zero mode each case stops
     * at its break; with a nonzero mode control falls into every following case.
     */
    private void renderByRepeat(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        int state = StyleBase.getAltMode();
        if (image != null)
        {
            writer.setGraphicsMode();
            applyBackgroundPosition();
            // Repeat value 0 and unknown values go to renderPositioned, 3 to renderSingle, 1 to
            // renderRepeatX and 2 to renderRepeatY.
            switch (style.getTextStyle().getRepeat().getValue())
            {
                case 0:
                {
                    // For two-way tiling an image with either side of 5 pixels or less is marked.
                    if (image.getWidth() <= ThresholdForImageResize
                            || image.getHeight() <= ThresholdForImageResize)
                    {
                        markResized(true, true);
                    }
                    renderPositioned(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                case 3:
                {
                    renderSingle(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                case 1:
                {
                    // Horizontal tiling checks only the image width against the threshold.
                    if (image.getWidth() <= ThresholdForImageResize)
                    {
                        markResized(true, false);
                    }
                    renderRepeatX(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                case 2:
                {
                    // Vertical tiling checks only the image height against the threshold.
                    if (image.getHeight() <= ThresholdForImageResize)
                    {
                        markResized(false, true);
                    }
                    renderRepeatY(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                default:
                {
                    if (image.getWidth() <= ThresholdForImageResize
                            || image.getHeight() <= ThresholdForImageResize)
                    {
                        markResized(true, true);
                    }
                    renderPositioned(writer, clipLeft, clipTop, clipWidth, clipHeight);
                }
            }
        }
    }

    /**
     * Records that a small image was met; the direction arguments do not change the result.
     */
    private void markResized(boolean horizontally, boolean vertically)
    {
        if (!resized)
        {
            resized = true;
        }

    }

    /**
     * Width of the image from offset to its right edge, cut to the width still available; with
     * imageWidth 100, offset 30 and width 50 the result is 50, with width 90 it is 70.
     */
    private float clampExtent(float imageWidth, float offset, float width)
    {
        float extent = imageWidth - offset;
        if (extent > width)
        {
            extent = width;
        }
        return extent;
    }

    /**
     * Same rule as clampExtent for heights: image height minus offset, capped by the height still
     * available.
     */
    private float clampLength(float imageHeight, float offset, float height)
    {
        float length = imageHeight - offset;
        if (length > height)
        {
            length = height;
        }
        return length;
    }

    /**
     * Turns an alignment keyword into x and y percentages stored as the style's offsets, then
     * switches the alignment to ShapeKind.XY and defaults any unset position unit to percentage.
     * Later dispatchers act only on alignment value 9 (repeat-x also on 10).
     */
    private void applyBackgroundPosition()
    {
        int state = StyleBase.getAltMode();
        // Translate the position keyword into x and y percentages
        switch (style.getTextStyle().getAlignment().getValue())
        {
            // Values 0 to 8 form a 3 by 3 grid read row by row: 0, 1 and 2 give y 0 with x 0, 50
            // and 100; 3, 4 and 5 give y 50; 6, 7 and 8 give y 100. Other values keep the current
            // offsets.
            case 0:
            {
                style.getTextStyle().setOffsetX(0f);
                style.getTextStyle().setOffsetY(0f);
                if (state == 0)
                    break;
            }
            case 1:
            {
                style.getTextStyle().setOffsetX(50f);
                style.getTextStyle().setOffsetY(0f);
                if (state == 0)
                    break;
            }
            case 2:
            {
                style.getTextStyle().setOffsetX(100f);
                style.getTextStyle().setOffsetY(0f);
                if (state == 0)
                    break;
            }
            case 6:
            {
                style.getTextStyle().setOffsetX(0f);
                style.getTextStyle().setOffsetY(100f);
                if (state == 0)
                    break;
            }
            case 8:
            {
                style.getTextStyle().setOffsetX(100f);
                style.getTextStyle().setOffsetY(100f);
                if (state == 0)
                    break;
            }
            case 7:
            {
                style.getTextStyle().setOffsetX(50f);
                style.getTextStyle().setOffsetY(100f);
                if (state == 0)
                    break;
            }
            case 3:
            {
                style.getTextStyle().setOffsetX(0f);
                style.getTextStyle().setOffsetY(50f);
                if (state == 0)
                    break;
            }
            case 5:
            {
                style.getTextStyle().setOffsetX(100f);
                style.getTextStyle().setOffsetY(50f);
                if (state == 0)
                    break;
            }
            case 4:
            {
                style.getTextStyle().setOffsetX(50f);
                style.getTextStyle().setOffsetY(50f);
            }
        }
        // The alignment is rewritten after the offsets are set, so the keyword is consumed here
        // and the percentages stored above stay in force.
        style.getTextStyle().setAlignment(ShapeKind.XY);
        // Units that were already set, such as a non-percentage unit, are left unchanged.
        if (style.getTextStyle().getPosition().getWidthUnit() == CssUnit.None)
        {
            style.getTextStyle().getPosition().setWidthUnit(CssUnit.Percentage);
        }
        if (style.getTextStyle().getPosition().getHeightUnit() == CssUnit.None)
        {
            style.getTextStyle().getPosition().setHeightUnit(CssUnit.Percentage);
        }
    }

    /**
     * Converts the style's position percentages into lengths against the given width and height,
     * writing into x and y; 25 percent of a 200 wide area gives 50. A holder whose unit is not a
     * percentage keeps its prior value, so callers choose the fallback by how they initialise the
     * holders.
     */
    private void resolvePercent(
            FloatHolder x,
            FloatHolder y,
            CssUnit unitX,
            CssUnit unitY,
            float width,
            float height)
    {
        // If the position is specified in percentage format...
        if (unitX == CssUnit.Percentage)
        {
            x.value = style.getTextStyle().getPosition().getWidth() / 100f * width;
        }

        if (unitY == CssUnit.Percentage)
        {
            y.value = style.getTextStyle().getPosition().getHeight() / 100f * height;
        }
    }

    /**
     * Works out, for one axis, where tiling must start inside the image so that the background
     * position holds across the area; the image-side start goes into clipX and the placement
     * length into offsetX. Only offsetX and clipX are written; width and imageWidth are read.
     * Callers may pass the same holder for x and offsetX, so x is consumed before offsetX is
     * written.
     */
    private void computeOffsets(
            FloatHolder width,
            FloatHolder imageWidth,
            FloatHolder x,
            FloatHolder offsetX,
            FloatHolder clipX,
            CssUnit xUnit)
    {
        int state = StyleBase.getAltMode();
        if (xUnit == CssUnit.Percentage)
        {
            float percent;
            // With a zero mode a negative percentage is used by its magnitude: 100 - (-20) - 100
            // gives 20.
            if (x.value < 0)
            {
                percent = 100 - x.value - 100;
                if (state != 0)
                    percent = x.value;
            }
            else
            {
                percent = x.value;
            }

            // The same percentage point of the area and of the image are aligned; offsetX is that
            // point in the area and clipX that point in the image.
            offsetX.value = width.value * percent / 100f;
            clipX.value = imageWidth.value * percent / 100f;
            // Example: width 300, imageWidth 100 and 25 percent give offsetX 75 and clipX 25;
            // clipX steps up to 125, and 125 - 75 = 50 is the source x at the area's left edge,
            // since the image then starts at -50.
            if (offsetX.value >= clipX.value)
            {
                while (clipX.value < offsetX.value)
                {
                    clipX.value += imageWidth.value;
                    if (state != 0)
                        break;
                }
                clipX.value = clipX.value - offsetX.value;
                if (state != 0)
                    clipX.value = clipX.value - offsetX.value;
            }
            else
            {
                clipX.value = clipX.value - offsetX.value;
            }
            if (state == 0)
                return;
        }
        // A negative absolute offset means the image starts left of the area, so its magnitude,
        // reduced by whole image widths, is the source x at the edge: -30 with width 100 gives 30.
        if (offsetX.value < 0)
        {
            offsetX.value = -offsetX.value;
            while (offsetX.value > imageWidth.value)
            {
                offsetX.value -= imageWidth.value;
                if (state != 0)
                    break;
            }
            clipX.value = offsetX.value;
            if (state == 0)
                return;
        }
        // A positive offset of 30 with image width 100 leaves the nearest tile starting at -70, so
        // the source x at the edge is 70; offsets larger than the image are first reduced by whole
        // widths.
        while (offsetX.value > imageWidth.value)
        {
            offsetX.value -= imageWidth.value;
            if (state != 0)
                break;
        }
        clipX.value = imageWidth.value - offsetX.value;
    }

    /**
     * Two-way tiling: on the first paint of a sequence the source offsets are computed from the
     * style's position and the whole clip area is tiled. On later calls of the sequence only the
     * saved offsets are read back and nothing is drawn. Each call then stores the offsets (when
     * not fixed) and takes tileSpacing off remaining.
     */
    private void renderRepeatBoth(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        float x;
        float y;
        float imageWidth = image.getWidth() * 0.75F;
        float imageHeight = image.getHeight() * 0.75F;

        float positionY = style.getTextStyle().getOffsetY();
        float positionX = style.getTextStyle().getOffsetX();
        int state = StyleBase.getAltMode();

        // First paint of a sequence; the position is resolved from the style rather than from the
        // saved offsets.
        if (this.inProgress == false)
        {
            remaining = clipWidth;

            FloatHolder clipX = new FloatHolder(clipWidth);
            FloatHolder clipY = new FloatHolder(clipHeight);

            FloatHolder imageSizeX = new FloatHolder(imageWidth);
            FloatHolder imageSizeY = new FloatHolder(imageHeight);

            FloatHolder x2Reverse = new FloatHolder(positionX);
            FloatHolder y2Reverse = new FloatHolder(positionY);

            FloatHolder xPosition = new FloatHolder(0);
            FloatHolder yPosition = new FloatHolder(0);

            // The same holder serves as input position and as length output, so only xPosition and
            // yPosition carry new source offsets; the clip and image holders come back unchanged.
            computeOffsets(clipX, imageSizeX, x2Reverse, x2Reverse, xPosition,
                    style.getTextStyle().getPosition().getWidthUnit());
            computeOffsets(clipY, imageSizeY, y2Reverse, y2Reverse, yPosition,
                    style.getTextStyle().getPosition().getHeightUnit());

            clipWidth = clipX.value;
            clipHeight = clipY.value;

            imageWidth = imageSizeX.value;
            imageHeight = imageSizeY.value;

            x = xPosition.value;
            y = yPosition.value;

            if (this.positionFixed == false)
            {
                // Only a non-fixed background continues over later calls; a fixed one recomputes
                // on every call.
                inProgress = true;
            }

            // The whole clip box is tiled starting at the computed source offsets.
            tileBackground(writer, x, y, clipLeft, clipTop, clipWidth, clipHeight);
            if (state != 0)
            {
                x = offsetX;
                y = offsetY;
            }

        }
        else
        {

            // A continuing call keeps the offsets saved by the previous call.
            x = offsetX;
            y = offsetY;
        }
        // Offsets are wrapped once by a full image size so they stay a source position inside the
        // image.
        if (isPositionFixed() == false)
        {
            offsetX = x;
            offsetY = y;

            if (offsetX >= imageWidth)
            {
                offsetX = offsetX - imageWidth;
            }

            if (offsetY >= imageHeight)
            {
                offsetY = offsetY - imageHeight;
            }
        }

        // The 0.01 margin absorbs float rounding so a sequence whose spacings add up to the clip
        // width still ends.
        remaining = remaining - tileSpacing;
        if (remaining <= 0.01F)
        {
            inProgress = false;
        }
    }

    /**
     * Routes two-way tiling; only alignment value 9 paints, other values draw nothing.
     */
    private void renderPositioned(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        switch (style.getTextStyle().getAlignment().getValue())
        {
            case 9:
            {
                renderRepeatBoth(writer, clipLeft, clipTop, clipWidth, clipHeight);
                break;
            }
        }
    }

    /**
     * Horizontal tiling: one band of the image's height is placed vertically by the position, and
     * tiles are repeated across. The first paint resolves the vertical and horizontal source
     * offsets from the style; later paints reuse the saved ones. A non-fixed call covers only
     * tileSpacing of width, and the offsets and remaining are updated for the next call.
     */
    private void renderRepeatXTiles(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        float imageWidth = image.getWidth() * 0.75F;
        int state = StyleBase.getAltMode();
        float imageHeight = image.getHeight() * 0.75F;
        float cropWidth = imageWidth;
        float cropHeight = imageHeight;
        // The cropLeft and cropTop variables determine the portion of the image to skip across/down
        // before the first visible part of the image is found.
        float cropLeft = 0;
        float cropTop = 0;

        float startY = style.getTextStyle().getOffsetY();
        float startX = style.getTextStyle().getOffsetX();
        boolean doDraw = true;

        // If this is the first paint
        if (this.inProgress == false)
        {
            this.remaining = clipWidth;
            // Percentage positions align the same point of the clip and the image: clipHeight 200,
            // imageHeight 100 at 50 percent gives startY 100 and cropTop 50, so the band starts 50
            // below the clip top with cropTop 0.
            if (style.getTextStyle().getPosition().getHeightUnit() == CssUnit.Percentage)
            {
                // Determine number of pixels
                startY = clipHeight * style.getTextStyle().getOffsetY() / 100f;
                // Determine image offset in pixels
                cropTop = cropHeight * style.getTextStyle().getOffsetY() / 100f;
                if (startY >= cropTop)
                {
                    startY = startY - cropTop;
                    cropTop = 0f;
                    if (state != 0)
                    {
                        startY = cropTop - startY;
                    }
                }
                else
                {
                    // Translate the values
                    startY = cropTop - startY;
                }
            }

            verticalStart:
            {
                // When the band starts at or below the top of the clip, the clip top moves down by
                // startY and the whole image height is used from source row 0.
                if (startY >= cropTop)
                {
                    // Move startY to a position relative to 0
                    startY = startY - cropTop;
                    cropTop = 0f;
                    clipTop = clipTop + startY;
                    if (state == 0)
                        break verticalStart;
                }
                // A negative start means the image begins above the clip, so one image height is
                // added to find the visible part.
                if (startY < 0)
                {
                    // The position is specified relative to the bottom of the image
                    startY = startY + imageHeight;
                }
                if (startY < 0)
                {
                    doDraw = false;
                    if (state == 0)
                        break verticalStart;
                }
                // A positive start above the clip sets the source row to skip before the band
                // becomes visible.
                if (startY > 0)
                {
                    // Determine the starting point within the image to skip
                    cropTop = imageHeight - startY;
                    if (state != 0)
                    {
                        cropTop = startY;
                    }
                }
                else
                {
                    // Start painting immediately
                    cropTop = startY;
                }
            }

            horizontalStart:
            {
                if (doDraw)
                {
                    // Percentage x follows the same rule as y: clipWidth 300, imageWidth 100 at 25
                    // percent gives startX 75 and cropLeft 25, and subtracting gives startX 50
                    // with cropLeft 0.
                    if (style.getTextStyle().getPosition().getWidthUnit() == CssUnit.Percentage)
                    {
                        // Determine number of pixels
                        startX = clipWidth * style.getTextStyle().getOffsetX() / 100f;
                        // Determine image offset in pixels
                        cropLeft = cropWidth * style.getTextStyle().getOffsetX() / 100f;
                        if (startX >= cropLeft)
                        {
                            startX = startX - cropLeft;
                            cropLeft = 0;
                            if (state != 0)
                            {
                                startX = cropLeft - startX;
                            }
                        }
                        else
                        {
                            // Translate the values
                            startX = cropLeft - startX;
                        }
                    }

                    // Continuing the example, cropLeft steps from 0 to 100 and 100 - 50 = 50 is
                    // the source x at the clip's left edge.
                    if (startX >= cropLeft)
                    {
                        while (cropLeft < startX)
                        {
                            cropLeft += imageWidth;
                            if (state != 0)
                                break;
                        }

                        cropLeft = cropLeft - startX;
                        if (state == 0)
                            break horizontalStart;
                    }

                    // A negative start such as -30 is raised to 70, and cropLeft becomes 100 - 70
                    // = 30.
                    while (startX < 0)
                    {
                        startX += imageWidth;
                        if (state != 0)
                            break;
                    }

                    // Determine the starting point within the image to skip
                    cropLeft = imageWidth - startX;
                }
            }

            // Set even for a fixed background; positionFixed only stops the offsets being saved
            // below.
            this.inProgress = true;
            if (state != 0)
            {
                cropLeft = offsetX;
                cropTop = offsetY;
            }
        }
        else
        {
            // Continuing calls take their source offsets from the previous call instead of the
            // style.
            cropLeft = offsetX;
            cropTop = offsetY;
        }

        visibleHeight:
        {
            if (doDraw)
            {
                // The band height is limited to the clip height, then reduced by the skipped
                // source rows and by the space above the band.
                if (cropHeight > clipHeight)
                {
                    cropHeight = clipHeight;
                    if (state == 0)
                        break visibleHeight;
                }
                cropHeight -= cropTop;
                // Determine what still needs to be drawn
                if (cropHeight > clipHeight - startY)
                {
                    cropHeight = clipHeight - startY;
                }
            }
        }

        // A paint that is not fixed covers only the width of one tile spacing
        if (this.positionFixed == false)
        {
            // Each non-fixed call paints one strip of tileSpacing width; the offsets saved below
            // let the next call continue the pattern.
            clipWidth = this.tileSpacing;
        }
        if (doDraw)
        {
            tileBackground(writer, cropLeft, cropTop, clipLeft, clipTop, clipWidth, cropHeight);
        }

        // Offsets are wrapped by one image size so the next call starts inside the image.
        if (isPositionFixed() == false)
        {
            offsetX = cropLeft;
            offsetY = cropTop;
            if (offsetX >= imageWidth)
            {
                offsetX = offsetX - imageWidth;
            }
            if (offsetY >= imageHeight)
            {
                offsetY = offsetY - imageHeight;
            }
        }
        // The 0.01 margin absorbs float rounding so the sequence ends after the expected number of
        // strips.
        remaining = remaining - this.tileSpacing;
        if (remaining <= 0.01F)
        {
            inProgress = false;
        }
    }

    /**
     * Routes horizontal tiling; alignment values 9 and 10 paint, others draw nothing.
     */
    private void renderRepeatX(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        switch (style.getTextStyle().getAlignment().getValue())
        {
            case 9:
            case 10:
            {
                renderRepeatXTiles(writer, clipLeft, clipTop, clipWidth, clipHeight);
                break;
            }
        }
    }

    /**
     * Vertical tiling: resolves a horizontal start from the position, then tiles a column of the
     * resolved width down the full clip height. It reads the global mode rather than the alternate
     * one, and its branches test that mode the opposite way round to renderRepeatXTiles. It never
     * writes offsetX or offsetY and always clears inProgress at the end, so no tiling state
     * carries over to the next call.
     */
    private void renderRepeatYTiles(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        float imageWidth = image.getWidth() * 0.75F;
        float imageHeight = image.getHeight() * 0.75F;
        int state = StyleBase.getGlobalMode();
        float cropWidth = imageWidth;
        float cropHeight = imageHeight;
        // The cropLeft and cropTop variables determine the portion of the image to skip across/down
        // before the first visible part of the image is found.
        float cropLeft = 0;
        float cropTop = 0;
        float startY = style.getTextStyle().getOffsetY();
        float startX = style.getTextStyle().getOffsetX();
        boolean doDraw = true;

        if (this.inProgress == false)
        {
            // Percentage x aligns the same point of clip and image, as in renderRepeatXTiles.
            if (style.getTextStyle().getPosition().getWidthUnit() == CssUnit.Percentage)
            {
                // Determine number of pixels
                startX = clipWidth * style.getTextStyle().getOffsetX() / 100f;
                // Determine image offset in pixels
                cropLeft = cropWidth * style.getTextStyle().getOffsetX() / 100f;
                if (startX >= cropLeft)
                {
                    startX = startX - cropLeft;
                    cropLeft = 0f;
                    if (state == 0)
                    {
                        startX = cropLeft - startX;
                    }
                }
                else
                {
                    // Translate the values
                    startX = cropLeft - startX;
                }
            }

            horizontalStart:
            {
                // A start at or right of the skipped part moves the clip's left edge and uses the
                // image from source column 0.
                if (startX >= cropLeft)
                {
                    startX = startX - cropLeft;
                    cropLeft = 0f;
                    clipLeft = clipLeft + startX;
                    if (state != 0)
                        break horizontalStart;
                }
                if (startX < 0)
                {
                    startX = startX + imageWidth;
                }
                if (startX < 0)
                {
                    doDraw = false;
                    if (state != 0)
                        break horizontalStart;
                }
                if (startX > 0)
                {
                    // Determine the starting point within the image to skip
                    cropLeft = imageWidth - startX;
                    if (state == 0)
                    {
                        cropLeft = startX;
                    }
                }
                else
                {
                    // Start painting immediately
                    cropLeft = startX;
                }
            }

            verticalStart:
            {
                if (doDraw)
                {
                    // The vertical start follows the percentage and wrapping rules of the
                    // horizontal start in renderRepeatXTiles.
                    if (style.getTextStyle().getPosition().getHeightUnit() == CssUnit.Percentage)
                    {
                        // Determine number of pixels
                        startY = clipHeight * style.getTextStyle().getOffsetY() / 100f;
                        // Determine image offset in pixels
                        cropTop = cropHeight * style.getTextStyle().getOffsetY() / 100f;
                        if (startY >= cropTop)
                        {
                            startY = startY - cropTop;
                            cropTop = 0;
                            if (state == 0)
                            {
                                startY = cropTop - startY;
                            }
                        }
                        else
                        {
                            // Translate the values
                            startY = cropTop - startY;
                        }
                    }

                    if (startY >= cropTop)
                    {
                        while (cropTop < startY)
                        {
                            cropTop += imageHeight;
                            if (state == 0)
                                break;
                        }

                        cropTop = cropTop - startY;
                        if (state != 0)
                            break verticalStart;
                    }

                    while (startY < 0)
                    {
                        startY += imageHeight;
                        if (state == 0)
                            break;
                    }

                    // Determine the starting point within the image to skip
                    cropTop = imageHeight - startY;
                }
            }
            // The column width is the image width less the skipped source columns, and it is kept
            // within the clip width.
            if (doDraw)
            {
                if (cropWidth > clipWidth)
                {
                    cropWidth = clipWidth;
                    if (state == 0)
                    {
                        cropWidth -= cropLeft;
                    }
                }
                else
                {
                    cropWidth = cropWidth - cropLeft;
                }

                if (cropHeight > clipHeight)
                {
                    cropHeight = clipHeight;
                }
            }

            // Set here only for the duration of the call; the last statement clears it again.
            this.inProgress = true;
            if (state == 0)
            {
                cropLeft = offsetX;
                cropTop = offsetY;
            }
        }
        else
        {
            // Reached only if a caller set inProgress; cropWidth then stays the full image width.
            cropLeft = offsetX;
            cropTop = offsetY;
        }

        // The column always spans the full clip height; tileBackground fills it with bands from
        // top to bottom.
        if (doDraw)
        {
            tileBackground(
                    writer,
                    cropLeft,
                    cropTop,
                    clipLeft,
                    clipTop,
                    cropWidth,
                    clipHeight);
        }
        // Cleared unconditionally, so every call to this path starts as a first paint.
        this.inProgress = false;
    }

    /**
     * Routes vertical tiling; only alignment value 9 paints, others draw nothing.
     */
    private void renderRepeatY(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        switch (style.getTextStyle().getAlignment().getValue())
        {
            case 9:
            {
                renderRepeatYTiles(writer, clipLeft, clipTop, clipWidth, clipHeight);
                break;
            }
        }
    }

    /**
     * Draws the image once. For alignment 9 the position is resolved against clip and image, and
     * the clip origin is moved or the source is cropped so only the visible part is drawn. For
     * other alignments an image larger than the clip is cut to the clip size. A single drawTile at
     * the end emits the result.
     */
    private void renderSingle(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        float imageWidth = image.getWidth() * 0.75F;
        int state = StyleBase.getAltMode();
        float imageHeight = image.getHeight() * 0.75F;
        // Default tile is the whole image from source (0, 0), used when neither the positioning
        // nor the size check replaces it.
        ImageTile tile = createTile(0, 0, imageWidth, imageHeight);
        sizing:
        {
            switch (style.getTextStyle().getAlignment().getValue())
            {
                case 9:
                {
                    float startY = style.getTextStyle().getOffsetY();
                    float startX = style.getTextStyle().getOffsetX();
                    float tileWidth = imageWidth;
                    float tileHeight = imageHeight;

                    // Position within the clipping bounds
                    FloatHolder widthHeight = new FloatHolder(0);
                    FloatHolder widthHeightAfter = new FloatHolder(0);

                    // Position of the alignment point within the clip; holders stay 0 for
                    // non-percentage units.
                    resolvePercent(
                            widthHeight,
                            widthHeightAfter,
                            style.getTextStyle().getPosition().getWidthUnit(),
                            style.getTextStyle().getPosition().getHeightUnit(),
                            clipWidth,
                            clipHeight);

                    float offsetStart = widthHeight.value;
                    float offsetEnd = widthHeightAfter.value;

                    // Matching position within the image
                    FloatHolder widthHeightBefore = new FloatHolder(0);
                    widthHeight = new FloatHolder(0);

                    // Position of the same alignment point within the image, so subtracting the
                    // two gives where the image's left and top edges fall.
                    resolvePercent(
                            widthHeightBefore,
                            widthHeight,
                            style.getTextStyle().getPosition().getWidthUnit(),
                            style.getTextStyle().getPosition().getHeightUnit(),
                            imageWidth,
                            imageHeight);

                    float imageWidthBefore = widthHeightBefore.value;
                    float imageHeightBefore = widthHeight.value;

                    // Example: clipWidth 300, imageWidth 100 at 50 percent gives 150 - 50 = 100 as
                    // startX; without percentages the raw style offset is used.
                    if (style.getTextStyle().getPosition().getHeightUnit() == CssUnit.Percentage)
                    {
                        startY = offsetEnd - imageHeightBefore;
                    }
                    if (style.getTextStyle().getPosition().getWidthUnit() == CssUnit.Percentage)
                    {
                        startX = offsetStart - imageWidthBefore;
                    }

                    horizontal:
                    {
                        // A start beyond the clip's right edge leaves the full image width and the
                        // resolved source offset as they are.
                        if (startX <= clipWidth)
                        {
                            // A start of -30 with width 100 shows 70 of the image from source x
                            // 30; if that is still wider than the clip, the width is cut to the
                            // clip width.
                            if (startX < 0)
                            {
                                tileWidth = startX + imageWidth;
                                imageWidthBefore = imageWidth - tileWidth;
                                if (!(tileWidth > clipWidth))
                                    break horizontal;
                                tileWidth = clipWidth;
                                if (state == 0)
                                    break horizontal;
                            }
                            // A start of 100 in a 300 wide clip moves the drawing origin right by
                            // 100 and shows min(300 - 100, 100) = 100 from source x 0.
                            clipLeft += startX;
                            tileWidth = clipWidth - startX;
                            if (tileWidth > imageWidth)
                            {
                                tileWidth = imageWidth;
                            }
                            imageWidthBefore = 0;
                        }
                    }

                    vertical:
                    {
                        // The vertical position follows the same rules as the horizontal one,
                        // using heights and clipTop.
                        if (startY <= clipHeight)
                        {
                            if (startY < 0)
                            {
                                tileHeight = startY + imageHeight;
                                imageHeightBefore = imageHeight - tileHeight;
                                if (!(tileHeight > clipHeight))
                                    break vertical;
                                tileHeight = clipHeight;
                                if (state == 0)
                                    break vertical;
                            }
                            clipTop += startY;
                            tileHeight = clipHeight - startY;
                            if (tileHeight > imageHeight)
                            {
                                tileHeight = imageHeight;
                            }
                            imageHeightBefore = 0;
                        }
                    }

                    // With a zero mode this tile is final and the size check below is skipped.
                    tile = createTile(imageWidthBefore, imageHeightBefore, tileWidth, tileHeight);
                    if (state != 0)
                        break;
                    break sizing;
                }
                default:
                    break;
            }

            // An image wider or taller than the clip is cut to the clip: with a zero mode its
            // width becomes the smaller of image and clip width and its height the clip height.
            if (imageHeight > clipHeight || imageWidth > clipWidth)
            {
                float width;
                if (imageWidth > clipWidth)
                {
                    width = clipWidth;
                    if (state != 0)
                    {
                        width = imageWidth;
                    }
                }
                else
                {
                    width = imageWidth;
                }
                // Paint the image if the clipping bounds has width and height
                if (width > 1 && clipHeight > 1)
                {
                    // A clip of 1 unit or less in width or height keeps the default tile.
                    tile = createTile(0, 0, width, clipHeight);
                }
            }
        }

        // If a tile was created
        if (tile != null)
        {
            // Draw the tile
            drawTile(writer, tile, clipLeft, clipTop);
        }
    }

    /**
     * Non-fixed dispatcher; resolves the position keywords and then paints by repeat value: 0 goes
     * to renderSpacedMode, 3 to renderSingle, 1 to renderRepeatX, 2 to renderRepeatY, others to
     * renderPositioned. With a nonzero mode each case falls into the following ones.
     */
    private void renderRepeatMode(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        int state = StyleBase.getAltMode();
        if (image != null)
        {
            writer.setGraphicsMode();
            applyBackgroundPosition();
            // Unlike renderByRepeat, this path never calls markResized.
            switch (style.getTextStyle().getRepeat().getValue())
            {
                case 0:
                {
                    renderSpacedMode(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                case 3:
                {
                    renderSingle(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                case 1:
                {
                    renderRepeatX(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                case 2:
                {
                    renderRepeatY(writer, clipLeft, clipTop, clipWidth, clipHeight);
                    if (state == 0)
                        break;
                }
                default:
                {
                    renderPositioned(writer, clipLeft, clipTop, clipWidth, clipHeight);
                }
            }
        }
    }

    /**
     * Routes spaced tiling; only alignment value 9 paints, others draw nothing.
     */
    private void renderSpacedMode(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        switch (style.getTextStyle().getAlignment().getValue())
        {
            case 9:
            {
                renderSpaced(writer, clipLeft, clipTop, clipWidth, clipHeight);
                break;
            }
        }
    }

    /**
     * Spaced tiling over one or more calls: the first paint aligns the image with the position and
     * tiles rows of width tileSpacing down the clip height. Later calls resume from the saved
     * source offsets. When the clip is no wider than the image, a single cropped tile is drawn
     * instead of rows. Each call takes tileSpacing off remaining, and the sequence ends when it
     * falls to 0.01 or below.
     */
    private void renderSpaced(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        // Determine the width & height of the image
        float imageWidth = image.getWidth() * 0.75F;
        int state = StyleBase.getAltMode();
        float imageHeight = image.getHeight() * 0.75F;
        float positionY = style.getTextStyle().getOffsetY();
        float positionX = style.getTextStyle().getOffsetX();
        painting:
        {
            if (this.inProgress == false)
            {
                // First paint of a sequence: the width to cover is the whole clip width.
                this.remaining = clipWidth;

                // Position within the clipping bounds
                FloatHolder clipOffsetXHolder = new FloatHolder(clipHeight);
                FloatHolder clipOffsetYHolder = new FloatHolder(clipWidth);
                // Where a unit is not a percentage, each holder keeps the value it was created
                // with.
                resolvePercent(clipOffsetXHolder, clipOffsetYHolder,
                        style.getTextStyle().getPosition().getWidthUnit(),
                        style.getTextStyle().getPosition().getHeightUnit(),
                        clipWidth, clipHeight);
                float clipOffsetX = clipOffsetXHolder.value;
                float clipOffsetY = clipOffsetYHolder.value;

                // Matching position within the image
                FloatHolder imageOffsetXHolder = new FloatHolder(positionX);
                // Image-side holders start at the raw style offsets, which are kept for
                // non-percentage units.
                FloatHolder imageOffsetYHolder = new FloatHolder(positionY);
                resolvePercent(imageOffsetXHolder, imageOffsetYHolder,
                        style.getTextStyle().getPosition().getWidthUnit(),
                        style.getTextStyle().getPosition().getHeightUnit(),
                        imageWidth, imageHeight);
                float imageOffsetX = imageOffsetXHolder.value;
                float imageOffsetY = imageOffsetYHolder.value;

                firstTiles:
                {
                    // Determine if images are smaller than the clip region
                    if (clipWidth > imageWidth)
                    {
                        // Tile positions are stepped by whole image widths until one reaches the
                        // clip's alignment point; clipOffsetX 75 and imageOffsetX 25 with width
                        // 100 give tileX 125 and sourceX 50.
                        float tileX = imageOffsetX;
                        float tileY = imageOffsetY;

                        // Determine the starting position X for tiling
                        while (tileX < clipOffsetX)
                        {
                            tileX += imageWidth;
                            if (state != 0)
                                break;
                        }
                        // Saved so every following row starts its first tile at the same source x,
                        // keeping the columns aligned.
                        float sourceX = tileX - clipOffsetX;
                        float firstSourceX = sourceX;

                        // Determine the starting position Y for tiling
                        while (tileY < clipOffsetY)
                        {
                            tileY += imageHeight;
                            if (state != 0)
                                break;
                        }
                        // sourceY is found the same way from the vertical positions, stepping by
                        // image heights.
                        float sourceY = tileY - clipOffsetY;
                        float spacing = this.tileSpacing;
                        float totalHeight = clipHeight;
                        float rowHeight;
                        // The first row takes the image from sourceY downwards, or the whole clip
                        // height when the clip is lower than the image.
                        if (clipHeight < imageHeight)
                        {
                            rowHeight = clipHeight;
                            if (state != 0)
                                rowHeight = imageHeight - sourceY;
                        }
                        else
                        {
                            rowHeight = imageHeight - sourceY;
                        }
                        // Clip width for first column
                        float firstWidth = imageWidth - sourceX;

                        // Draw the first tile
                        ImageTile tile = createTile(sourceX, sourceY, firstWidth, rowHeight);
                        // createTile always returns a new tile, so this first piece is drawn at
                        // the clip's top left.
                        if (tile != null)
                        {
                            drawTile(writer, tile, clipLeft, clipTop);
                        }

                        float currentX = clipLeft;
                        float currentY = clipTop;
                        // A row spans tileSpacing, not the clip width; this is what is left of the
                        // first row after its first tile.
                        float remainingWidth = spacing - firstWidth;
                        // The first row's height is already taken off here, so the row loop below
                        // subtracts only later rows.
                        float remainingHeight = totalHeight - rowHeight;
                        float rowSourceX = 0;
                        float rowSourceY = sourceY;
                        int rowCount = 0;
                        FloatHolder currentYHolder = new FloatHolder(currentY);
                        FloatHolder sourceYHolder = new FloatHolder(rowSourceY);
                        FloatHolder sourceXHolder = new FloatHolder(sourceX);

                        // A single row: finish it right of the first tile
                        if (remainingHeight == 0)
                        {
                            // A single row: the rest of it is drawn starting right after the first
                            // tile.
                            currentX = clipLeft + firstWidth;
                            tile = placeTiles(writer, imageWidth, tile, firstWidth, rowHeight,
                                    remainingWidth, currentX, currentYHolder, rowSourceX,
                                    sourceYHolder, true, sourceXHolder);
                            currentY = currentYHolder.value;
                            rowSourceY = sourceYHolder.value;
                            sourceX = sourceXHolder.value;
                        }
                        // The loop ends when remainingHeight hits exactly 0, which holds because
                        // the last row's height is cut to the height left.
                        while (remainingHeight != 0)
                        {
                            // First pass finishes the first row; isFirstTile false makes
                            // placeTiles move past the tile already drawn at clipLeft.
                            if (rowCount++ == 0)
                            {
                                // Finish the first row
                                tile = placeTiles(writer, imageWidth, tile, firstWidth, rowHeight,
                                        remainingWidth, currentX, currentYHolder, rowSourceX,
                                        sourceYHolder, false, sourceXHolder);
                                currentY = currentYHolder.value;
                                rowSourceY = sourceYHolder.value;
                                sourceX = sourceXHolder.value;
                                if (state == 0)
                                    continue;
                            }
                            // Each later row starts at the left edge with the full spacing width
                            // and the first row's source x.
                            remainingWidth = spacing;
                            currentX = clipLeft;
                            float nextY = currentY + rowHeight;
                            rowSourceX = firstSourceX;
                            float nextSourceY = rowSourceY + rowHeight;
                            // The next row's source starts below the previous one and wraps to 0
                            // at the image's bottom edge.
                            if (nextSourceY == imageHeight)
                            {
                                nextSourceY = 0;
                            }
                            // Later rows use a whole image height, cut to the height left; with
                            // image height 100, clip height 250 and sourceY 40 the rows are 60,
                            // 100 and 90 high.
                            rowHeight += imageHeight;
                            if (rowHeight > imageHeight)
                            {
                                rowHeight = imageHeight;
                            }
                            if (rowHeight >= remainingHeight)
                            {
                                rowHeight = remainingHeight;
                            }
                            currentYHolder = new FloatHolder(nextY);
                            sourceYHolder = new FloatHolder(nextSourceY);
                            tile = placeTiles(writer, imageWidth, tile, firstWidth, rowHeight,
                                    remainingWidth, currentX, currentYHolder, rowSourceX,
                                    sourceYHolder, true, sourceXHolder);
                            currentY = currentYHolder.value;
                            rowSourceY = sourceYHolder.value;
                            sourceX = sourceXHolder.value;
                            // Subtracting the height just used brings the loop exactly to 0 after
                            // the last row.
                            remainingHeight -= rowHeight;
                            if (state != 0)
                                break;
                        }

                        // The source x where the next crop would start and the first row's source
                        // y are saved so the next call continues the pattern.
                        this.offsetX = sourceX;
                        this.offsetY = sourceY;
                        this.inProgress = true;
                        if (state == 0)
                            break firstTiles;
                    }

                    // Clip no wider than the image: the same alignment gives one tile cropped to
                    // the clip width.
                    float tileX = imageOffsetX;
                    float tileY = imageOffsetY;
                    while (tileX < clipOffsetX)
                    {
                        tileX += imageWidth;
                        if (state != 0)
                            break;
                    }
                    float sourceX = tileX - clipOffsetX;
                    while (tileY < clipOffsetY)
                    {
                        tileY += imageHeight;
                        if (state != 0)
                            break;
                    }
                    float sourceY = tileY - clipOffsetY;
                    float rowHeight;
                    if (clipHeight < imageHeight)
                    {
                        rowHeight = clipHeight;
                        if (state != 0)
                            rowHeight = imageHeight - sourceY;
                    }
                    else
                    {
                        rowHeight = imageHeight - sourceY;
                    }
                    // This branch does not set inProgress, so the next call starts a new sequence.
                    drawTile(writer, createTile(sourceX, sourceY, clipWidth, rowHeight), clipLeft,
                            clipTop);
                }
                // With a zero mode the first paint ends here and only the spacing bookkeeping
                // below runs.
                if (state == 0)
                    break painting;
            }

            // Continue from the offsets left by the previous paint
            float savedX = this.offsetX;
            // Continuing call: the source offsets come from the previous call instead of the
            // style.
            float savedY = this.offsetY;
            // Same row tiling as the first paint, starting from the saved source offsets.
            if (clipWidth > imageWidth)
            {
                float sourceX = savedX;
                float sourceY = savedY;
                float firstSourceX = sourceX;
                float spacing = this.tileSpacing;
                float totalHeight = clipHeight;
                float rowHeight;
                if (clipHeight < imageHeight)
                {
                    rowHeight = clipHeight;
                    if (state != 0)
                        rowHeight = imageHeight - sourceY;
                }
                else
                {
                    rowHeight = imageHeight - sourceY;
                }
                float firstWidth = imageWidth - sourceX;
                ImageTile tile = createTile(sourceX, sourceY, firstWidth, rowHeight);
                if (tile != null)
                {
                    drawTile(writer, tile, clipLeft, clipTop);
                }
                float currentX = clipLeft;
                float currentY = clipTop;
                float rowSourceX = 0;
                float rowSourceY = sourceY;
                float remainingWidth = spacing - firstWidth;
                float remainingHeight = totalHeight - rowHeight;
                int rowCount = 0;
                FloatHolder currentYHolder = new FloatHolder(currentY);
                FloatHolder sourceYHolder = new FloatHolder(rowSourceY);
                FloatHolder sourceXHolder = new FloatHolder(sourceX);
                // A single row is finished right of its first tile, as in the first paint.
                if (remainingHeight == 0)
                {
                    currentX = clipLeft + firstWidth;
                    tile = placeTiles(writer, imageWidth, tile, firstWidth, rowHeight,
                            remainingWidth, currentX, currentYHolder, rowSourceX, sourceYHolder,
                            true, sourceXHolder);
                    currentY = currentYHolder.value;
                    rowSourceY = sourceYHolder.value;
                    sourceX = sourceXHolder.value;
                }
                while (remainingHeight != 0)
                {
                    if (rowCount++ == 0)
                    {
                        tile = placeTiles(writer, imageWidth, tile, firstWidth, rowHeight,
                                remainingWidth, currentX, currentYHolder, rowSourceX,
                                sourceYHolder, false, sourceXHolder);
                        currentY = currentYHolder.value;
                        rowSourceY = sourceYHolder.value;
                        sourceX = sourceXHolder.value;
                        if (state == 0)
                            continue;
                    }
                    remainingWidth = spacing;
                    currentX = clipLeft;
                    float nextY = currentY + rowHeight;
                    rowSourceX = firstSourceX;
                    float nextSourceY = rowSourceY + rowHeight;
                    if (nextSourceY == imageHeight)
                    {
                        nextSourceY = 0;
                    }
                    rowHeight += imageHeight;
                    if (rowHeight > imageHeight)
                    {
                        rowHeight = imageHeight;
                    }
                    if (rowHeight >= remainingHeight)
                    {
                        rowHeight = remainingHeight;
                    }
                    currentYHolder = new FloatHolder(nextY);
                    sourceYHolder = new FloatHolder(nextSourceY);
                    tile = placeTiles(writer, imageWidth, tile, firstWidth, rowHeight,
                            remainingWidth, currentX, currentYHolder, rowSourceX, sourceYHolder,
                            true, sourceXHolder);
                    currentY = currentYHolder.value;
                    rowSourceY = sourceYHolder.value;
                    sourceX = sourceXHolder.value;
                    remainingHeight -= rowHeight;
                    if (state != 0)
                        break;
                }
                // Saved for the next call in the sequence, just as after the first paint.
                this.offsetX = sourceX;
                this.offsetY = sourceY;
                if (state == 0)
                    break painting;
            }

            // Clip no wider than the image: one or more tiles are drawn across a single row.
            float sourceX = savedX;
            float sourceY = savedY;
            float rowHeight;
            if (clipHeight < imageHeight)
            {
                rowHeight = clipHeight;
                if (state != 0)
                    rowHeight = imageHeight - sourceY;
            }
            else
            {
                rowHeight = imageHeight - sourceY;
            }
            // Draw a single image
            if (Math.round((double) (sourceX + clipWidth)) <= imageWidth)
            {
                // Reached when the saved source x plus the clip width rounds to at most the image
                // width, so one tile covers the clip; 30.4 + 69.3 = 99.7 rounds to 100, which fits
                // a 100 wide image.
                drawTile(writer, createTile(sourceX, sourceY, clipWidth, rowHeight), clipLeft,
                        clipTop);
                if (state == 0)
                    break painting;
            }

            // Draw multiple images
            float tileWidth = imageWidth - sourceX;
            // Otherwise the first tile runs from the saved source x to the image's right edge, and
            // further tiles continue from source x 0.
            drawTile(writer, createTile(sourceX, sourceY, tileWidth, rowHeight), clipLeft, clipTop);
            float wrappedSourceX = 0;
            while (tileWidth + imageWidth <= clipWidth)
            {
                clipLeft += tileWidth;
                tileWidth += imageWidth;
                drawTile(writer, createTile(wrappedSourceX, sourceY, tileWidth, rowHeight),
                        clipLeft, clipTop);
                if (state != 0)
                    break;
            }
            float lastX = clipLeft + tileWidth;
            if (tileWidth + imageWidth > clipWidth)
            {
                tileWidth = clipWidth - tileWidth;
            }
            drawTile(writer, createTile(wrappedSourceX, sourceY, tileWidth, rowHeight), lastX,
                    clipTop);
        }

        // Each call, first or continuing, uses one tileSpacing of the width that remains.
        this.remaining = this.remaining - this.tileSpacing;
        if (this.remaining <= 0.01F)
        {
            this.inProgress = false;
        }
    }

    /**
     * Routes spaced tiling in the same way as renderSpacedMode; only alignment value 9 paints.
     */
    private void renderSpacedDirect(
            OperatorWriter writer,
            float clipLeft,
            float clipTop,
            float clipWidth,
            float clipHeight)
    {
        switch (style.getTextStyle().getAlignment().getValue())
        {
            case 9:
            {
                renderSpaced(writer, clipLeft, clipTop, clipWidth, clipHeight);
                break;
            }
        }
    }

    /**
     * Wraps this painter's image with a source rectangle in tile units (image pixels times 0.75);
     * drawTile shows only that rectangle.
     */
    ImageTile createTile(float x, float y, float width, float height)
    {
        return new ImageTile(this.image, x, y, width, height);
    }

    /**
     * Sets the strip width a non-fixed call paints and the amount taken off remaining per call; it
     * should be set before a sequence of render calls starts.
     */
    void setTileSpacing(float xSpacing)
    {
        this.tileSpacing = xSpacing;
    }
}
