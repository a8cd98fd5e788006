package com.dravomex.dynamicpdf.pageelements.html;

class CachedImage {

  /**
   * Constructor
   *
   */
  CachedImage(BackgroundImagePainter image, int size) {
    this.image = image;
    this.size = size;
  }

  /**
   * Gets the CachedImage image
   *
   * @return Background image painter.
   */
  BackgroundImagePainter getImage() {
    return image;
  }

  /**
   * Sets the CachedImage image
   *
   * @param image
   */
  void setImage(BackgroundImagePainter image) {
    this.image = image;
  }

  /**
   * Gets reference counter for CacheImage
   */
  int getRefCount() {
    return refCount;
  }

  /**
   * Sets reference counter for CacheImage
   *
   * @param refCount
   */
  void setRefCount(int refCount) {
    this.refCount = refCount;
  }

  /**
   * Returns pin flag
   */
  boolean isPinned() {
    return pinned;
  }

  /**
   * Sets pin flag for CacheImage
   *
   * @param pinned
   */
  void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  /**
   * Gets size of image
   */
  int getSize() {
    return size;
  }

  /**
   * Sets size of image
   *
   * @param size
   */
  void setSize(int size) {
    this.size = size;
  }

  // region Fields
  private BackgroundImagePainter image;
  private int refCount = 1;
  private boolean pinned = false;
  private byte[] data;
  private int size;
  // endregion

}
