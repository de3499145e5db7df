/*
 * Sends a finished task for the signed-in user and turns the server's reply into one reward line.
 * The request is asynchronous, and the callback hears once, from onResponse or from onFailure.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import com.dratetia.support.network.ServiceLocator;

import cn.branonex.qingmang.api.TaskApi;
import cn.branonex.qingmang.model.task.TaskSignData;
import cn.branonex.qingmang.utils.account.AccountUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports a finished daily task for the signed-in user; the callback gets the reward's tip, or "" when none. */
public final class TaskUtils {
    private TaskUtils() {
    }

    public interface TaskCallback {
        void onResult(String tips);
    }

    /** tid and pid name the topic and post that finished the task. */
    public static void reportTask(Context context, String tid, final int taskId, String pid, final TaskCallback callback) {
        // When signed out, no request is sent and the callback is never called.
        if (!AccountUtil.isLogin(context)) {
            return;
        }
        ServiceLocator.get(TaskApi.class).finishTask(taskId).enqueue(new Callback<TaskSignData>() {
            @Override
            public void onResponse(Call<TaskSignData> call, Response<TaskSignData> response) {
                String tips = "";
                TaskSignData body = response.body();
                // Any of these parts may be missing, and any absent part leaves the tips empty.
                if (body != null && body.code == 1 && body.data != null && body.data.getDaily_task() != null) {
                    for (TaskSignData.SignInfo.SignTaskItem task : body.data.getDaily_task()) {
                        // The whole daily list comes back, so the reported task is found by its
                        // id; if several entries match, the last one wins.
                        if (task.getTask_id() == taskId) {
                            // A task titled "阅读" with 5 gold gives "阅读，油滴+5".
                            tips = task.getTitle() + "，油滴+" + task.getActivity_gold();
                        }
                    }
                }
                callback.onResult(tips);
            }

            @Override
            public void onFailure(Call<TaskSignData> call, Throwable t) {
                callback.onResult("");
            }
        });
    }
}
