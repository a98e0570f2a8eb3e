package com.solsavan.networkutil.interfaces;

import com.solsavan.entity.FileSubPackage;

/**
 * Follows one file transfer, on the main thread.
 */
public interface SingNetFileTransferListener {

    void onFileTransferLoading(FileSubPackage fileSubPackage);

    void onFileTransferSuccess(FileSubPackage fileSubPackage);

    void onFileTransferFailed(FileSubPackage fileSubPackage);
}
