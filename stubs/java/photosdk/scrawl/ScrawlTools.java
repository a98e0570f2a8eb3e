// Replacement of the photo-edit library's ScrawlTools (photosdk, a source-only library that no registry
// serves). The editor keeps a field of this type and draws with DrawMosaicView, so it holds nothing more.
package photosdk.scrawl;

public class ScrawlTools {
}
