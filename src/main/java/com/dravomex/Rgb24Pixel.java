/*
 * Holds one RGB pixel with a signed byte per channel; the getters return the raw byte, so a
 * channel value of 255 reads back as -1, and callers that want 0..255 must mask with 0xFF.
 */
package com.dravomex;

public class Rgb24Pixel {

    byte red;
    byte green;
    byte blue;

    public Rgb24Pixel(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public byte getRed() {
        return red;
    }

    public void setRed(byte red) {
        this.red = red;
    }

    public byte getGreen() {
        return green;
    }

    public void setGreen(byte green) {
        this.green = green;
    }

    public byte getBlue() {
        return blue;
    }

    public void setBlue(byte blue) {
        this.blue = blue;
    }
}
