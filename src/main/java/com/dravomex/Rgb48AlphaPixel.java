/*
 * Holds one RGB pixel with int channels and a float alpha; none of the values are range-checked.
 * When the Enums registry is null, its constructor also writes the static shared array of
 * Rgb32Pixel, so creating one of these can change state seen by every Rgb32Pixel.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Rgb48AlphaPixel {

    /**
     * Ints rather than bytes, so channel values above 255 are stored unchanged and read back as
     * positive numbers.
     */
    int red;
    int green;
    int blue;
    float alphaValue;

    public Rgb48AlphaPixel(int red, int green, int blue, float alphaValue) {
        Enums[] r = Rgb32Pixel.getSharedEnums();
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alphaValue = alphaValue;
        if (Enums.getRegistry() == (Enums[]) null) {
            Rgb32Pixel.setSharedEnums(new Enums[5]);
        }
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    /**
     * @return the alphaValue
     */
    public float getAlphaValue() {
        return alphaValue;
    }

    /**
     * @param alphaValue the alphaValue to set
     */
    public void setAlphaValue(float alphaValue) {
        this.alphaValue = alphaValue;
    }
}
