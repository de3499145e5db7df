/*
 * Sends a task's completion to the task api and, when the server counts it, fetches the tip text
 * to show. Both steps are asynchronous; the caller hears back only through the callback, and never
 * hears of a failure.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import com.dratetia.support.network.ServiceLocator;

import cn.branonex.qingmang.api.TaskApi;
import cn.branonex.qingmang.model.task.TaskSignData;
import cn.branonex.qingmang.utils.TaskTipHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports a done task (reading, replying, sharing ...) to the task centre; the callback hears the task's tip when it counted. */
public final class TaskHelper {

    public interface TaskCallback {
        void onTaskTip(String tip);
    }

    private TaskHelper() {
    }

    public static void reportTask(final Context context, String tid, final int taskId, String pid, final TaskCallback callback) {
        // enqueue returns at once; on Android, Retrofit runs onResponse on the main thread by
        // default.
        ServiceLocator.get(TaskApi.class).finishTask(taskId).enqueue(new Callback<TaskSignData>() {
            @Override
            public void onResponse(Call<TaskSignData> call, Response<TaskSignData> response) {
                // Code 1 marks an accepted task; any other code, an empty body or a null callback
                // ends here with no tip loaded.
                if (response.body() != null && response.body().code == 1 && callback != null) {
                    TaskTipHelper.loadTip(context, taskId, new TaskTipHelper.OnTipListener() {
                        @Override
                        public void onTip(String tip) {
                            callback.onTaskTip(tip);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<TaskSignData> call, Throwable t) {
            }
        });
    }
}
