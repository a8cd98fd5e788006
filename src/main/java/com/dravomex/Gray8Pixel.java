/*
 * Wraps one 8-bit grayscale sample in a signed byte; getColor sign-extends it, so a stored 200
 * reads back as -56 and needs masking with 0xFF to get 0..255.
 */
package com.dravomex;

public class Gray8Pixel {

    byte color;

    public Gray8Pixel(byte color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(byte color) {
        this.color = color;
    }
}
