/*
 * Plays the video named by the intent's "path" extra full screen, and any tap on the player closes
 * the screen. When the "show" extra is true, a long press opens a two-item dialog whose first item
 * calls collect(). collect() waits for LoginChecker to report a login, then sends collectTopic for
 * the "tid" extra asynchronously, toasts the outcome and posts an ActionEvent of type 3000 on
 * success. forumApi is assigned at the end of onCreate and is read only inside collect(), and
 * onDestroy releases the player.
 */
package com.dratetia.libraries.clforum.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.widget.video.ClVideoView;
import com.dratetia.libraries.clui.ClBaseActivity;
import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.support.network.ServiceLocator;

import org.greenrobot.eventbus.EventBus;

public class FullScreenPlayerActivity extends ClBaseActivity {

    private ClVideoView videoView;
    private String videoPath;

    private ForumService forumApi;
    private String topicId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clforum_activity_full_screen_layout);

        videoPath = getIntent().getStringExtra("path");
        // Defaults to false, so without the extra no long-press menu is installed and only
        // tap-to-close works.
        boolean show = getIntent().getBooleanExtra("show", false);
        // May be null when the extra is absent; it is passed unchanged to collectTopic.
        topicId = getIntent().getStringExtra("tid");
        videoView = (ClVideoView) findViewById(R.id.player_surface);
        videoView.setVideoPath(videoPath);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (show) {
            videoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final String[] ops = new String[]{"收藏", "取消"};
                    DialogBuilder.with(FullScreenPlayerActivity.this).setItems(ops, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only index 0 triggers collect(); any other choice just falls through
                            // to the dismiss below.
                            switch (which) {
                                case 0:
                                    collect();
                                    break;
                            }
                            dialog.dismiss();
                        }
                    }).show();
                    // Returning true consumes the long press, so the tap handler does not fire on
                    // release.
                    return true;
                }
            });
        }
        // Fetched after the listeners are set, which is fine because collect() can only run after
        // a user long press, by which time onCreate has finished.
        forumApi = ServiceLocator.get(ForumService.class);
    }

    private void collect() {
        // The request is built only in onLoggedIn, so nothing is sent unless LoginChecker calls
        // back.
        LoginChecker.checkLogin(this, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                // The second argument is always 1 here.
                Call<AdmireResponse> call = forumApi.collectTopic(topicId, 1);

                ToastUtils.show(FullScreenPlayerActivity.this, "正在努力收藏中...");
                call.enqueue(new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                        // An error status or empty body leaves no body; it is reported like a
                        // network error.
                        AdmireResponse r = response.body();
                        if (r == null) {
                            ToastUtils.show(FullScreenPlayerActivity.this, "网络错误");
                            return;
                        }
                        // A code of 1 counts as success; any other code shows the server's own
                        // message instead.
                        if (r.getCode() == 1) {
                            // Broadcasts the successful collect on the default EventBus as an
                            // ActionEvent of type 3000.
                            EventBus.getDefault().post(new ActionEvent().setType(3000));
                            ToastUtils.show(FullScreenPlayerActivity.this, "收藏成功");
                        } else {
                            ToastUtils.show(FullScreenPlayerActivity.this, r.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {
                        // Transport failures get the same toast as an empty body.
                        ToastUtils.show(FullScreenPlayerActivity.this, "网络错误");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is null only if onCreate never reached the view lookup.
        if (videoView != null) {
            videoView.release();
        }
    }
}
