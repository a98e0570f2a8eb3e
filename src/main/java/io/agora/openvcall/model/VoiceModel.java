/*
 * Plain holder that pairs a numeric uid with a display name and an optional image path. The
 * two-argument constructor leaves mImgPath null, so callers must handle a missing path.
 */
package io.agora.openvcall.model;

public class VoiceModel {


    private int mUid;
    private String mUname;
    private String mImgPath;


    public VoiceModel(int uid, String uname) {
        mUid = uid;
        mUname = uname;
    }

    public VoiceModel(int uid, String uname, String imgPath) {
        mUid = uid;
        mUname = uname;
        mImgPath = imgPath;
    }

    /**
     * The accessor names keep the field's m prefix, as in getmUid and setmUid.
     */
    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }


    public String getmUname() {
        return mUname;
    }

    public void setmUname(String mUname) {
        this.mUname = mUname;
    }

    public String getmImgPath() {
        return mImgPath;
    }

    public void setmImgPath(String mImgPath) {
        this.mImgPath = mImgPath;
    }
}
