/*
 * Holds one RGB pixel as signed bytes plus a float alpha, together with a static Enums array
 * shared by the whole class. The constructor and static block here read that array, and it is
 * replaced through the public setter, which the Rgb48AlphaPixel constructor also calls.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class Rgb32Pixel {

    /**
     * Signed bytes: values 128..255 are held as -128..-1, and the getters return them that way.
     */
    byte red;
    byte green;
    byte blue;
    /**
     * Float alpha with no range check in the constructor or setter.
     */
    float alphaValue;
    /**
     * One array for all instances; null until something sets it.
     */
    private static Enums[] sharedEnums;

    static {
        if (getSharedEnums() != null) {
            setSharedEnums(new Enums[1]);
        }
    }

    public Rgb32Pixel(byte red, byte green, byte blue, float alphaValue) {
        Enums[] r = getSharedEnums();
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alphaValue = alphaValue;
        if (r != null) {
            Enums.setRegistry(new Enums[1]);
        }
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

    /**
     * @param sharedEnums the sharedEnums to set
     */
    public static void setSharedEnums(Enums[] sharedEnums) {
        // Replaces the array for every user of this class at once.
        Rgb32Pixel.sharedEnums = sharedEnums;
    }

    /**
     * @return the sharedEnums
     */
    public static Enums[] getSharedEnums() {
        return sharedEnums;
    }
}
