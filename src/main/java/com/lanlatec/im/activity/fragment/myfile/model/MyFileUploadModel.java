package com.lanlatec.im.activity.fragment.myfile.model;

import android.content.Context;

/** The files that the user sent from this device. */
public class MyFileUploadModel extends MyFileChatModel {

    public MyFileUploadModel(Context context) {
        super(context, 0);
    }
}
