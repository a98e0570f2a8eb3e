/*
 * Generic two-way callback whose success and failure types each caller chooses, such as
 * CallBack<AgoraModel,String>.
 */
package io.agora.openvcall;

public interface CallBack<SuccessType,FailType> {
    void successCallBack(SuccessType sucmsg);
    void failCallBack(FailType failMsg);
}
