/*
 * Streams the response body to the local path in 8 KB reads, keeps the package's pos and end
 * current, and asks the control for a progress report about every 64 KB written.
 */
package com.solsavan.networkutil.process;

import com.solsavan.engine.LogicEngine;
import com.solsavan.database.XDbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * A download: the body that getNetResponseBody() opens is written to the package's local path; a
 * file with a sha is recorded in the business database.
 */
public abstract class SingDownNetWorkTask extends NetFileTransferTask {

    public abstract ResponseBody getNetResponseBody();

    @Override
    boolean transfer(NetFileTransferControl control) throws Exception {
        ResponseBody body = getNetResponseBody();
        // No body is a failure, and the local file is not touched.
        if (body == null) {
            return false;
        }
        File file = new File(mFileSubPackage.getLocalPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // contentLength() is -1 when the size is unknown; end is then set from the bytes read once
        // the stream ends.
        long length = body.contentLength();
        if (length > 0) {
            mFileSubPackage.setEnd(length);
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long pos = 0;
            long reported = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                pos += n;
                mFileSubPackage.setPos(pos);
                // Example: when every read fills the buffer, a report goes out every eighth read,
                // at 65536, 131072 and so on; a file under 64 KB gets none.
                if (pos - reported >= 64 * 1024) {
                    control.progress(this, pos);
                    reported = pos;
                }
            }
            if (mFileSubPackage.getEnd() <= 0) {
                mFileSubPackage.setEnd(pos);
            }
        }
        // The record needs the engine's context; without it, or without a sha, the download still
        // succeeds but is not recorded.
        if (mFileSubPackage.getSha() != null && LogicEngine.getInstance().getContext() != null) {
            XDbManager.getInstance(LogicEngine.getInstance().getContext())
                    .insertFileRecord(mFileSubPackage.getSha(), file.getPath(), mFileSubPackage.getFunction());
        }
        return true;
    }
}
