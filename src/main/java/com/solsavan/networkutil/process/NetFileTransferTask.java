package com.solsavan.networkutil.process;

import com.solsavan.entity.FileSubPackage;
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener;

/**
 * One file transfer that NetFileTransferControl runs: it describes its file with
 * setFileSubPackage() (kept in mFileSubPackage) and transfers it in transfer(), off the main
 * thread; onProgressUpdate and onPostExecute then come on the main thread.
 */
public abstract class NetFileTransferTask {

    protected FileSubPackage mFileSubPackage;
    SingNetFileTransferListener mListener;

    public abstract FileSubPackage setFileSubPackage();

    public abstract SingNetFileTransferListener setSingNetFileTransferListener();

    /** Transfers the file, reporting progress through control.progress(); true when it is done. */
    abstract boolean transfer(NetFileTransferControl control) throws Exception;

    public void onProgressUpdate(long progress) {
    }

    public void onPostExecute(Boolean result) {
    }
}
