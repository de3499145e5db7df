/*
 * A flat record: the link to pass on as a string, an integer reward and the rule texts in order.
 */
package cn.branonex.qingmang.model.task;

import java.util.List;

/** The signed-in user's invitation: the link to pass on, the reward per invitee and the rules. */
public class InviteData {
    public String url;
    public int reward;
    public List<String> rules;
}
