/*
 * Opens the reason sheet and, once a reason is picked, sends the report and toasts the outcome.
 * The context is held for the helper's lifetime and is also used for the toasts.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.widget.dialog.ActionSheetDialog;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports a topic or reply: the user picks a reason, then it is sent. */
public class TopicReportHelper {
    private final Context context;

    public TopicReportHelper(Context context) {
        this.context = context;
    }

    /** type: what is reported (7 a short video, -1 other). */
    public void report(final String pid, final String tid, String content, final int type) {
        // The reason sheet from ManageDialogs, whose items are indexed by position.
        final ActionSheetDialog dialog = ManageDialogs.createReasonDialog(context);
        dialog.setTitleText("请选择举报的原因");
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The sheet closes first, and the report then goes out in the background.
                dialog.dismiss();
                // The reason's text, not its index, is sent along with pid, tid and type.
                ServiceLocator.get(ForumService.class).reportTopic(pid, tid, dialog.getItemText(position), type).enqueue(new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                        AdmireResponse body = response.body();
                        // Code 1 shows the success text, an empty body the failure text, and any
                        // other code the server's own message.
                        ToastUtils.show(context, body != null && body.getCode() == 1 ? "举报成功" : body == null ? "举报失败" : body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {
                        // Any transport failure, a timeout included, shows the network error text.
                        ToastUtils.show(context, "网络错误");
                    }
                });
            }
        });
        dialog.show();
    }
}
