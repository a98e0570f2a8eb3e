/*
 * Stand-in (stubs/) for the FFmpeg component (CorComponentFFmpeg) that the chat's video send calls:
 * FFmpeg's native transcoder can't be had here, so it compresses nothing and says so (code 1), and
 * the chat then sends the original video, as it does when a compression fails.
 */
package ffmpeg;

import android.app.Application;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;

public class Initializer extends CorComponentBase {

    @Override
    public void onCreate(Application application) {
        CorRouter.getCorRouter().regist(new ServiceStub<FFmpegRouterService>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
    }
}
