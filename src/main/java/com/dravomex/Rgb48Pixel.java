/*
 * One RGB pixel with a plain int per channel; the constructor and setters store whatever they are
 * given, so keeping values in a range such as 0..65535 is up to the caller.
 */
package com.dravomex;

public class Rgb48Pixel {

    int red;
    int green;
    int blue;

    public Rgb48Pixel(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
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
}
