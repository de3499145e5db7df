/*
 * Two fields only: the name to show and a whole count of oil drops.
 */
package cn.branonex.qingmang.model.task;

/** A user in a leaderboard or an invitee: the oil drops counted for them. */
public class TaskUser {
    public String nickname;
    public int gold;
}
