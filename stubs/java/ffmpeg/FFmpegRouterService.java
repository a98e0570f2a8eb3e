/*
 * Stand-in (stubs/) for the FFmpeg component's routes; see Initializer.
 */
package ffmpeg;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;

public interface FFmpegRouterService extends RouterService {

    /** Compresses the video at videoPath into outPath: code 0 when done, 1 when not. */
    @RouterUri("method")
    @RouterImp(impClass = FFmpegRouterServiceImp.class)
    void onCompress(@RouterParam("videoPath") String videoPath, @RouterParam("outPath") String outPath, RouterCallback callback);
}
