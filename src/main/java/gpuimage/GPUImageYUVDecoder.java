/*
 * Declares two native converters that fill an int array from YUV bytes of the given size; the
 * static block loads the YUVDecoder library when the class initializes.
 */
package gpuimage;

public class GPUImageYUVDecoder {

    static {
        System.loadLibrary("YUVDecoder");
    }
    public static native void YUVtoARBG(byte[] data, int width, int height, int[] rgb);

    public static native void YUVtoRBGA(byte[] data, int width, int height, int[] rgb);
}
