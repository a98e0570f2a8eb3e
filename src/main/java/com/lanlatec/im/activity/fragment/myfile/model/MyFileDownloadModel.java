package com.lanlatec.im.activity.fragment.myfile.model;

import android.content.Context;

/** The files received in the user's chats and downloaded to this device. */
public class MyFileDownloadModel extends MyFileChatModel {

    public MyFileDownloadModel(Context context) {
        super(context, 1);
    }
}
