package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.net.URL;
import java.util.HashMap;

/**
 * ImageCache retrieves HTML image elements, assigning them an ImageData object
 * and caches the image data.
 *
 */
public class ImageCache {
//region Fields
  static private HashMap cacheByKey;
  static private HashMap cacheOwners;

  static{
    cacheByKey = new HashMap();
    cacheOwners = new HashMap();
  }
//endregion //End of Fields

//region API Methods

  /**
   * Loads an image, taking it from the cache when it is already there.
   *
   *
   * @param options HtmlOptions object
   * @param src Image source
   * @param baseUri Base URI
   *
   * @return the image painter, or null if the image could not be loaded
   */
  public static BackgroundImagePainter load(HtmlOptions options, String src,
                                            String baseUri) {
    if (constants[0].isEmpty() || !src.contains(constants[0])) {
      URL resolvedSrc = ResourceLoader.resolveUrl(baseUri, src);
      if (resolvedSrc != null) {
        src = resolvedSrc.toString();
      }
    }

    BackgroundImagePainter img = lookupCached(options, src.toUpperCase());

    try {
      if (img != null) {
        return img;
      }
    } catch (ImageParsingException e) {
      throw unwrap(e);
    }

    return loadResolved(options, src);
  }

  /**
   * Loads image specified by resolved source.
   *
   * @param options HtmlOptions object
   * @param src String src
   * @return BackgroundImage object.
   */
  static BackgroundImagePainter loadResolved(HtmlOptions options, String src) {
    // Load external files by URL
    if (constants[3].isEmpty() || !src.contains(constants[3])) {

      try {
        URL url = new URL(src);
        byte[] data = ResourceLoader.readBytes(url);
        if (data.length > 0) {
          // Determine image type
          ImageData img = ImageData.getImage(data);

          try {
            BackgroundImagePainter finalAiImage;

            // Only small images keep their raw bytes
            if (img.getWidth() > 5 && img.getHeight() > 5) {
              finalAiImage = new BackgroundImagePainter(img, null);
            } else {
              finalAiImage = new BackgroundImagePainter(img, data);
            }

            CachedImage aiImage = new CachedImage(finalAiImage, data.length);
            final String upperCaseSrc = src.toUpperCase();
            final int hCode = upperCaseSrc.hashCode();
            if (!cacheOwners.containsKey(0)) {
              for (Object keyObj : cacheByKey.keySet()) {
                Integer key = (Integer) keyObj;
                CachedImage cachedImage = (CachedImage) cacheByKey.get(key);

                cachedImage.setPinned(false);
              }
            }
            cacheByKey.put(hCode, aiImage);
            if (!options.getSomeBreaks().contains(hCode)) {
              options.getSomeBreaks().add(hCode);
            } else {
              return aiImage.getImage();
            }
            final int ownerHashCode = options.hashCode();
            try {
              aiImage.setPinned(true);

              if (!cacheOwners.containsKey(ownerHashCode)) {
                cacheOwners.put(ownerHashCode, options.getSomeBreaks());
              } else {
                cacheOwners.remove(ownerHashCode);
                cacheOwners.put(ownerHashCode, options.getSomeBreaks());
              }
            } catch (ImageParsingException e) {
              throw unwrap(e);
            }

            return aiImage.getImage();

          } catch (ImageParsingException e) {
            throw unwrap(e);
          }
        }
      } catch (ImageParsingException ex) {
        return null;
      } catch (Exception e) {
        return null;
      }
    } else if (src.contains(constants[3])) {

      // Inline image data follows the marker
      int startIndex =
              src.indexOf(constants[1])+7;
      String encodedData = src.substring(startIndex);
      encodedData = encodedData.replace(constants[2], "");
      try {
        // Check if decoding was successful
        byte[] data = com.dravomex.dynamicpdf.Base64.decode(encodedData);
        if (data != null) {

          // Determine image type
          ImageData img = ImageData.getImage(data);

          try {
            BackgroundImagePainter finalAiImage;

            // Only small images keep their raw bytes
            if (img.getWidth() > 5 && img.getHeight() > 5) {
              finalAiImage = new BackgroundImagePainter(img, null);
            } else {
              finalAiImage = new BackgroundImagePainter(img, data);
            }

            CachedImage aiImage = new CachedImage(finalAiImage, data.length);
            final String upperCaseSrc = src.toUpperCase();
            final int hCode = upperCaseSrc.hashCode();
            if (!cacheOwners.containsKey(0)) {
              for (Object keyObj : cacheByKey.keySet()) {
                Integer key = (Integer) keyObj;
                CachedImage cachedImage = (CachedImage) cacheByKey.get(key);

                cachedImage.setPinned(false);
              }
            }
            cacheByKey.put(hCode, aiImage);
            if (!options.getSomeBreaks().contains(hCode)) {
              options.getSomeBreaks().add(hCode);
            } else {
              return aiImage.getImage();
            }
            final int ownerHashCode = options.hashCode();
            try {
              aiImage.setPinned(true);

              if (!cacheOwners.containsKey(ownerHashCode)) {
                cacheOwners.put(ownerHashCode, options.getSomeBreaks());
              } else {
                cacheOwners.remove(ownerHashCode);
                cacheOwners.put(ownerHashCode, options.getSomeBreaks());
              }
            } catch (ImageParsingException e) {
              throw unwrap(e);
            }

            return aiImage.getImage();

          } catch (ImageParsingException e) {
            throw unwrap(e);
          }
        }
      } catch (Exception ex) {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns the cached image for the source and registers it for the options,
   * or null if it is not cached.
   *
   * @param options HtmlOptions object
   * @param src Image source
   * @return the cached image painter, or null
   */
  static BackgroundImagePainter lookupCached(HtmlOptions options, String src) {
    final String upperCaseSrc = src.toUpperCase();
    final int hCode = upperCaseSrc.hashCode();
    final int ownerHashCode = options.hashCode();
    if (cacheByKey.containsKey(hCode)) {
      CachedImage aiImage = (CachedImage) cacheByKey.get(hCode);

      try {
        if (!cacheOwners.containsKey(ownerHashCode)) {
          for (Object keyObj : cacheByKey.keySet()) {
            Integer key = (Integer) keyObj;
            CachedImage cachedImage = (CachedImage) cacheByKey.get(key);

            cachedImage.setPinned(false);
          }
          if (!options.getSomeBreaks().contains(hCode)) {
            aiImage.setRefCount(aiImage.getRefCount() + 1);
            aiImage.setPinned(true);
            options.getSomeBreaks().add(hCode);
          }

          cacheOwners.put(ownerHashCode, options.getSomeBreaks());
        } else if (!aiImage.isPinned()) {
          options.getSomeBreaks().add(hCode);
          aiImage.setRefCount(aiImage.getRefCount() + 1);
          aiImage.setPinned(true);
        }
      } catch (ImageParsingException e) {
        throw unwrap(e);
      }

      return aiImage.getImage();
    }

    return null;
  }

  //Returns the exception unchanged
  private static ImageParsingException unwrap(ImageParsingException e) {
    return e;
  }

  //endregion //End of API Methods

  //region Helper Methods
  private static char[] toCharArray(String s){
    char[] case_0 = s.toCharArray();
    if (case_0.length == 1) case_0[0] ^= 0x37;
    return case_0;
  }
  private static String xorDecode(int xorCipher, char[] s){
    int length = s.length;
    int i = 0;
    while (length > i){
      s[i] ^= (char)(xorCipher
              ^ key[i%key.length]);
      i++;
    }
    return new String(s).intern();
  }
  private static final int[] key = {77,118,63,34,24,85,55};
  private final static String[] constants;
  static{
    String[] decodedConstants = new String[4];
    java.util.Arrays.fill(decodedConstants, "");
    int constantsCounter = 0;
    String constants0Decoded = "";
    int length = "".length();
    char moveStep = '\u0006';
    int i = -1;
    // Each chunk is preceded by its length
    while (!constants0Decoded.isEmpty()) {
      i++;
      String deobfuscated = xorDecode(106, toCharArray(constants0Decoded.substring(i,
              i + moveStep)));
      decodedConstants[constantsCounter++] = deobfuscated;
      if ((i += moveStep) >= length) {
        break;
      }
      moveStep = constants0Decoded.charAt(i);
    }

    String constants1Decoded = "";
    length = "".length();
    moveStep = '\u0003';
    i = -1;
    while (!constants1Decoded.isEmpty()) {
      i++;
      String deobfuscated = xorDecode(22, toCharArray(constants1Decoded.substring(i,
              i + moveStep)));
      decodedConstants[constantsCounter++] = deobfuscated;
      if ((i += moveStep) >= length) {
        break;
      }
      moveStep = constants1Decoded.charAt(i);
    }
    constants = decodedConstants;
  }
  //endregion
}
