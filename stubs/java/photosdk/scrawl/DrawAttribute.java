// Replacement of the photo-edit library's DrawAttribute (photosdk, a source-only library that no registry
// serves): the kind of pen that DrawMosaicView.setBrushBitmap takes.
package photosdk.scrawl;

public class DrawAttribute {
    public enum DrawStatus {
        PEN_WATER
    }
}
