// Stand-in for Google Play services common's images.Size: a width and a height in pixels.
package com.google.android.gms.common.images;

/**
 * Immutable width and height.
 */
public final class Size {

    private final int width;

    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * No equals here, unlike the real Size: equal dimensions don't make equal objects.
     */
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
