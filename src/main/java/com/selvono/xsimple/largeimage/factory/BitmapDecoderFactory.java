/*
 * Supplies a BitmapRegionDecoder on demand, which may throw IOException, plus image info as an int
 * array.
 */
package com.selvono.xsimple.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
    int[] getImageInfo();
}
