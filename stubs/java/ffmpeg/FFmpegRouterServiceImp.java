/*
 * Stand-in (stubs/) for the FFmpeg component's transcoder; see Initializer.
 */
package ffmpeg;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterParam;

public class FFmpegRouterServiceImp {

    /** No transcoder here: the video is not compressed (code 1), so its caller sends the original. */
    public void onCompress(@RouterParam("videoPath") String videoPath, @RouterParam("outPath") String outPath, RouterCallback callback) {
        callback.callback(new RouterCallback.Result(1, "no transcoder", ""));
    }
}
