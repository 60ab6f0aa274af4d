/*
 * Holds one chat-room message as a plain serializable record: sender details, text and command,
 * client and server times, content kind, delivery state, member role, file name, layout id and
 * several flags. Every field is read and written only through its own getter and setter. The
 * constant groups list the codes for message direction, content kind, send status and member role,
 * but no code here checks that a field holds one of them.
 */
package com.telnovel.palmchat.ui.activity.chattingroom.model;

import java.io.Serializable;

public class ChattingRoomMessagesBean implements Serializable {
    /**
     * Kept fixed so that serialized instances still load after the class changes; changing it
     * makes older serialized beans fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3617873695099833817l;
    /**
     * These direction codes reuse the values 0 and 1, as do MSG_TEXT/MSG_IMAGE and
     * STATUS_SENDING/STATUS_SEND_SUCCESS, so a bare number only has meaning together with the
     * field it is read from.
     */
    public static final int MESSAGE_FROM = 0; //收到一条消息
    public static final int MESSAGE_TO = 1; // 发送一条消息

    /**
     * Because this is 0, a bean made with the no-argument constructor counts as a text message
     * until msg_type is set.
     */
    public static final int MSG_TEXT = 0; // 文字、emoji表情消息or本地默认表情
    public static final int MSG_IMAGE = 1; // 图片
    public static final int MSG_VOICE = 2; // 语音
    public static final int MSG_VIDEO = 3; // 视频
    public static final int MSG_LOCATION = 4; // 位置
    public static final int MSG_DEFAULT_EMOTION = 5; //仅发送本地默认表情
    public static final int MSG_FRIEND_REQUEST = 6; //好友请求
    public static final int MSG_CARD = 7; // 名片
    public static final int MSG_MEMBER_JOIN = 8; //成员加入
    public static final int MSG_PRIVATE_REQUEST = 9; //私聊请求

    /**
     * Only the unsent and failed states are negative. A new bean's send_status starts at the int
     * default 0, which equals STATUS_SENDING and not STATUS_UNSENT, so callers must set the status
     * explicitly.
     */
    public static final int STATUS_UNSENT = -1; // 未发送or新建
    public static final int STATUS_SEND_FAIL = -2;// 发送失败
    public static final int STATUS_SENDING = 0; // 发送中
    public static final int STATUS_SEND_SUCCESS = 1;// 发送成功

    /**
     * Role codes start at 1, so an identity that was never set stays 0 and matches none of them.
     */
    public static final int IDENTITY_CREATOR = 0x01; //创建者
    public static final int IDENTITY_ADMINISTRATOR = 0x02;//管理员
    public static final int IDENTITY_COMMON = 0x03;//普通成员

    private int _id;
    private String room_id;
    private String from_uuid;
    private String from_name;
    private String from_sex;
    private int from_age;
    private int r;
    private int g;
    private int b;
    private String msg;
    private String command;
    private long client_time;
    private long server_time;
    private int msg_type;
    private int send_type;
    private int send_status;
    private int identity;//角色（创建者、管理员、普通成员）
    private String filename;
    /**
     * Neither constructor sets this, so it stays 0 until setLayoutId is called.
     */
    private int layoutId;
    private boolean isBM;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    private boolean position;

    private boolean isUp;

    public ChattingRoomMessagesBean() {
    }

    /**
     * Sets only the type, text and client time. Strings stay null, numbers 0 (including
     * server_time and send_status) and booleans false until their setters run.
     */
    public ChattingRoomMessagesBean(int msg_type, String msg, long client_time) {
        this.msg_type = msg_type;
        this.msg = msg;
        this.client_time = client_time;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getFrom_uuid() {
        return from_uuid;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_sex() {
        return from_sex;
    }

    public void setFrom_sex(String from_sex) {
        this.from_sex = from_sex;
    }

    public int getFrom_age() {
        return from_age;
    }

    public void setFrom_age(int from_age) {
        this.from_age = from_age;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getClient_time() {
        return client_time;
    }

    public void setClient_time(long client_time) {
        this.client_time = client_time;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isBM() {
        return isBM;
    }

    public void setBM(boolean BM) {
        isBM = BM;
    }

    public boolean isPosition() {
        return position;
    }

    public void setPosition(boolean position) {
        this.position = position;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }
}
