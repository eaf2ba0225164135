/*
 * Mutable height-and-width pair used as the target size for artwork decoding.
 */
package com.mitara.drivingmode.smartisanmusic.artwork;

public class ImageSize {

    private int height;
    private int width;
    /**
     * Height comes first, unlike the usual width-then-height order.
     */
    public ImageSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
