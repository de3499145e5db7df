/*
 * Field names match the form fields that updateNotifySettings sends.
 */
package cn.branonex.qingmang.model;

/** Notification switches: 0 on, 1 off. */
public class NotifySettings {
    public int m_switch;
    public int mp_switch;
    public int msg_switch;
    public int tag_switch;
}
