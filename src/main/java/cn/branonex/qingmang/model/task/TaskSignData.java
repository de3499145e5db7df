/*
 * Binds the envelope's data to SignInfo, so a task-centre reply maps into one object. Every field
 * is private with a getter and no setter, so nothing in this code changes the values a reply
 * carried. TodaySign tells how far the streak has got and whether today is counted, while
 * SignTaskItem serves both the streak days and the daily tasks.
 */
package cn.branonex.qingmang.model.task;

import java.util.List;

/** The task centre: balance, sign-in streak, the streak's rewards and the daily tasks. */
public class TaskSignData extends TaskResponse<TaskSignData.SignInfo> {

    /**
     * Read-only from outside: its lists and today_sign stay null when the reply leaves them out.
     */
    public static class SignInfo {
        private int gold;
        private TodaySign today_sign;
        /**
         * Streak days, one SignTaskItem per day; their task_id can be set against TodaySign's
         * last_id to tell reached days from those still ahead.
         */
        private List<SignTaskItem> sign_task;
        /**
         * The same item type as the streak, so here task_id identifies a task rather than a day.
         */
        private List<SignTaskItem> daily_task;

        public int getGold() {
            return gold;
        }

        public TodaySign getToday_sign() {
            return today_sign;
        }

        public List<SignTaskItem> getSign_task() {
            return sign_task;
        }

        public List<SignTaskItem> getDaily_task() {
            return daily_task;
        }

        /** last_id: the streak's last day reached; signed: whether today counted already. */
        public static class TodaySign {
            private int last_id;
            private boolean signed;

            public int getLast_id() {
                return last_id;
            }

            public boolean isSigned() {
                return signed;
            }
        }

        /** A streak day (task_id is the day) or a daily task, with its reward. */
        public static class SignTaskItem {
            private int task_id;
            private String title;
            /**
             * The item's reward, counted like the balance in gold.
             */
            private int activity_gold;
            /**
             * Whether the day or task is already done; set only by the reply.
             */
            private boolean finished;

            public int getTask_id() {
                return task_id;
            }

            public String getTitle() {
                return title;
            }

            public int getActivity_gold() {
                return activity_gold;
            }

            public boolean isFinished() {
                return finished;
            }
        }
    }
}
