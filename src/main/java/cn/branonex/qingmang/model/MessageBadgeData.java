package cn.branonex.qingmang.model;

/** The signed-in user's unread counts that the badges show. */
public class MessageBadgeData {
    /** Unread messages. */
    public int msg_num;
}
