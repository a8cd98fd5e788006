package com.dravomex.dynamicpdf.merger;

/**
 * The decoder an image extractor uses for an image's data.
 */
enum ExtractorType
{
    _2BitImageExtractor, _4BitImageExtractor, _8BitIndexedImageExtractor, _8BitAlphaGrayImageExtractor,
    _16BitGrayImageExtractor, _24BitImageExtractor, _32BitImageExtractor, _32BitCMYKImageExtractor,
    _48BitImageExtractor, _64bitImageExtractor, _64bitCMYKImageExtractor, Group3FaxTiffExtractor,
    JpegImageExtractor, PackBitsTiffImageExtractor, UncompressedTiffImageExtractor
}
