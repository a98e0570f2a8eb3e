/*
 * Callback contract through which a fragment adds or removes one file from the set to be sent,
 * each call returning a boolean.
 */
package com.lanlatec.im.activity.fragment.myfile.presenter;

import com.lanlatec.im.bean.IMSendFileEntity;

public interface OnFragmentInteractionListener {

    /**
     * 添加一个要发送的文件
     *
     * @param sendFileEntity
     */
    boolean onAddCheck(IMSendFileEntity sendFileEntity);

    /**
     * 移除一个要发送的文件
     *
     * @param sendFileEntity
     */
    boolean onRemoveCheck(IMSendFileEntity sendFileEntity);
}
