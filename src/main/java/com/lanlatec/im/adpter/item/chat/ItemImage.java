/*
 * Binds a picture message. The picture comes from the local file when it exists, otherwise from
 * the download path that LogicEngine builds from the file's sha. A tap opens the image viewer with
 * this one picture.
 */
package com.lanlatec.im.adpter.item.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMImageViewPagerActivity;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMMessage;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.FileInfo;
import com.solsavan.media.MediaResource;

import java.io.File;
import java.util.Collections;

/** A picture: the local file, else the file service's copy; a tap opens it in the image viewer. */
public class ItemImage extends ItemContent {

    private ImageView mImage;

    public ItemImage(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder, mPosstion, mData);
    }

    @Override
    protected void onBindView() {
        mImage = mHolder.getView(R.id.message_chat_image);
    }

    /**
     * Example: a path naming an existing file is returned as is; an empty path or a missing file
     * gives LogicEngine's download path for the sha.
     */
    private String url(IMFileInfo file) {
        if (!TextUtils.isEmpty(file.getPath()) && new File(file.getPath()).isFile()) {
            return file.getPath();
        }
        return LogicEngine.getMchlDownLoadPath(file.getSha());
    }

    @Override
    public void onSetContentView() {
        IMFileInfo file = mData.getIMFileInfo();
        if (file == null) {
            return;
        }
        mMessageContent.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        // The transformation gets half of MAX_WIDTH and whether the message was sent
        // (sendOrReceive 0).
        ImageDisplayUtil.setImgByUrl(mImage, url(file), null, ImageDisplayUtil.IMAGE_SIZE.S, -1,
                new IMBitmapTransformation(mHolder.mContext, MAX_WIDTH / 2, sendOrReceive == 0));
    }

    @Override
    public void onClickContentView() {
        IMFileInfo file = mData.getIMFileInfo();
        if (file == null) {
            return;
        }
        MediaResource resource = new MediaResource();
        resource.setNetPath(url(file));
        // The size is passed as a string and the fourth argument as null.
        resource.setFileInfo(new FileInfo(file.getSha(), file.getName(), String.valueOf(file.getSize()), null, file.getWidth(), file.getHeight()));
        // setCanTranspond is true only when the message's status equals 1.
        resource.setCanTranspond(mData.getStatus() == 1);
        // A one-item list opened at index 0.
        IMImageViewPagerActivity.startMe(mHolder.mContext, Collections.singletonList(resource), false, 0, null);
    }
}
