/*
 * Fetches one task's tip from TaskApi asynchronously and passes it to a listener.
 */
package cn.branonex.qingmang.utils;

import android.content.Context;

import cn.branonex.qingmang.api.TaskApi;
import cn.branonex.qingmang.model.task.TaskResponse;

import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks the server for the tip of a task (what doing it would bring the signed-in user). */
public final class TaskTipHelper {

    public interface OnTipListener {
        void onTip(String str);
    }

    private TaskTipHelper() {
    }

    /** The listener hears the server's tip; a failed request says nothing. */
    public static void loadTip(Context context, int taskId, final OnTipListener listener) {
        // enqueue returns at once, and Retrofit on Android calls back on the main thread, so the
        // listener may update views.
        ServiceLocator.get(TaskApi.class).getTip(taskId).enqueue(new Callback<TaskResponse<String>>() {
            @Override
            public void onResponse(Call<TaskResponse<String>> call, Response<TaskResponse<String>> response) {
                TaskResponse<String> body = response.body();
                // body is null for a non-success HTTP status. The tip is delivered only when code
                // is 1 and a listener was given.
                if (body != null && body.code == 1 && listener != null) {
                    listener.onTip(body.data);
                }
            }

            @Override
            public void onFailure(Call<TaskResponse<String>> call, Throwable t) {
            }
        });
    }
}
