package com.solsavan.networkutil.process;

import okhttp3.RequestBody;

/**
 * An upload: the body from setRequestBody() is sent by uploadFile(), whose answer becomes the
 * package's netResult; no answer is a failure.
 */
public abstract class SingUploadNetWorkTask extends NetFileTransferTask {

    public abstract RequestBody setRequestBody();

    public abstract String uploadFile(RequestBody requestBody);

    @Override
    boolean transfer(NetFileTransferControl control) {
        String result = uploadFile(setRequestBody());
        mFileSubPackage.setNetResult(result);
        if (result != null) {
            mFileSubPackage.setPos(mFileSubPackage.getEnd());
        }
        return result != null;
    }
}
