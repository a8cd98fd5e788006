package com.dravomex;

public class Gray8Alpha {

    byte color;
    float alphaValue;

    public Gray8Alpha(byte color, float alphaValue) {
        this.color = color;
        this.alphaValue = alphaValue;
    }

    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(byte color) {
        this.color = color;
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
