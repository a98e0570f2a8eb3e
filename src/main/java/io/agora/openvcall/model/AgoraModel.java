/*
 * Mutable record for one call or chat message, holding identifiers, names, content, two int type
 * codes and three boolean flags, and passable between Android components as a Parcelable. A Parcel
 * is read back by position, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order with matching types. CREATOR is the hook the platform uses to rebuild instances
 * and arrays. toString prints every field for logging.
 */
package io.agora.openvcall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AgoraModel implements Parcelable {
    private long id;
    private String imVid;//第三方设备识别id
    private String imMsgid;//消息id
    private String agoraHome;//发送主页聊天信息昵称
    private String content;//消息发送内容
    private int imType;//消息类型
    private int callType;//呼叫类型
    private String agoraType;//通话状态
    private String myId;//自己ID
    private String myName;//自己昵称
    private String otherId;//发送的目标ID
    private String otherName;//对方昵称
    private String groupId;//群聊通话id
    private String groupName;//群聊名称
    /**
     * Boolean fields have no Parcel primitive in this class and travel as single bytes (see
     * writeToParcel).
     */
    private boolean isAnswer;
    private boolean isCallSuccess;
    private boolean callReturnl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImVid() {
        return imVid;
    }

    public void setImVid(String imVid) {
        this.imVid = imVid;
    }

    public String getImMsgid() {
        return imMsgid;
    }

    public void setImMsgid(String imMsgid) {
        this.imMsgid = imMsgid;
    }

    public String getAgoraHome() {
        return agoraHome;
    }

    public void setAgoraHome(String agoraHome) {
        this.agoraHome = agoraHome;
    }

    public int getImType() {
        return imType;
    }

    public void setImType(int imType) {
        this.imType = imType;
    }

    public String getAgoraType() {
        return agoraType;
    }

    public void setAgoraType(String agoraType) {
        this.agoraType = agoraType;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    /**
     * The accessors drop the field's "is" prefix in the usual boolean bean style, so
     * setAnswer(true) sets isAnswer.
     */
    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public boolean isCallSuccess() {
        return isCallSuccess;
    }

    public void setCallSuccess(boolean callSuccess) {
        isCallSuccess = callSuccess;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public boolean isCallReturnl() {
        return callReturnl;
    }

    public void setCallReturnl(boolean callReturnl) {
        this.callReturnl = callReturnl;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    @Override
    public String toString() {
        return "AgoraModel{" +
                "id=" + id +
                ", imVid='" + imVid + '\'' +
                ", imMsgid='" + imMsgid + '\'' +
                ", agoraHome='" + agoraHome + '\'' +
                ", content='" + content + '\'' +
                ", imType=" + imType +
                ", callType=" + callType +
                ", agoraType='" + agoraType + '\'' +
                ", myId='" + myId + '\'' +
                ", myName='" + myName + '\'' +
                ", otherId='" + otherId + '\'' +
                ", otherName='" + otherName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", isAnswer=" + isAnswer +
                ", isCallSuccess=" + isCallSuccess +
                ", callReturnl=" + callReturnl +
                '}';
    }

    /**
     * Leaves every string null, both ints 0 and all flags false; callers fill the record through
     * the setters.
     */
    public AgoraModel() {
    }

    /**
     * Required by the Parcelable contract: Android looks this field up by name to unmarshal
     * instances, so it must stay public, static and named CREATOR.
     */
    public static final Creator<AgoraModel> CREATOR = new Creator<AgoraModel>() {
        @Override
        public AgoraModel createFromParcel(Parcel source) {
            return new AgoraModel(source);
        }

        @Override
        public AgoraModel[] newArray(int size) {
            // Only allocates the array; its elements stay null until the caller fills them.
            return new AgoraModel[size];
        }
    };


    @Override
    public int describeContents() {
        // 0 means the flattened contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire order. Adding, removing or reordering a field here needs the same
        // change in the Parcel constructor, otherwise every later read picks up the wrong value or
        // type.
        dest.writeLong(this.id);
        // Parcel.writeString accepts null, so unset string fields come back as null rather than
        // empty.
        dest.writeString(this.imVid);
        dest.writeString(this.imMsgid);
        dest.writeString(this.agoraHome);
        dest.writeString(this.content);
        dest.writeInt(this.imType);
        dest.writeInt(this.callType);
        dest.writeString(this.agoraType);
        dest.writeString(this.myId);
        dest.writeString(this.myName);
        dest.writeString(this.otherId);
        dest.writeString(this.otherName);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        // true is written as 1 and false as 0.
        dest.writeByte(this.isAnswer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCallSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.callReturnl ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly writeToParcel's sequence: one long, four strings, two ints, seven strings,
     * then three bytes.
     */
    protected AgoraModel(Parcel in) {
        this.id = in.readLong();
        this.imVid = in.readString();
        this.imMsgid = in.readString();
        this.agoraHome = in.readString();
        this.content = in.readString();
        this.imType = in.readInt();
        this.callType = in.readInt();
        this.agoraType = in.readString();
        this.myId = in.readString();
        this.myName = in.readString();
        this.otherId = in.readString();
        this.otherName = in.readString();
        this.groupId = in.readString();
        this.groupName = in.readString();
        // Any nonzero byte decodes as true, which matches the 1 written for true.
        this.isAnswer = in.readByte() != 0;
        this.isCallSuccess = in.readByte() != 0;
        this.callReturnl = in.readByte() != 0;
    }

}
