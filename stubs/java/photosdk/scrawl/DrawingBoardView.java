// Replacement of the photo-edit library's DrawingBoardView (photosdk, a source-only library that no registry
// serves). The editor keeps a field of this type and draws with DrawMosaicView, so it holds nothing more.
package photosdk.scrawl;

import android.content.Context;
import android.view.View;

public class DrawingBoardView extends View {
    public DrawingBoardView(Context context) {
        super(context);
    }
}
