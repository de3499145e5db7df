/*
 * Plays one video full screen. The source is a TopicVideo from the "video" extra, or else a plain
 * "url" extra. The cover image URL and the duration are derived from that URL and passed to the
 * player. Rotation toggles the toolbar and the window's full-screen flags, and destroying the
 * activity pauses playback.
 */
package com.dratetia.libraries.clforum.ui.forum;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.TopicVideo;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clforum.widget.video.ClVideoPlayerView;

/**
 * 全屏播放视频
 */
public class FullScreenVideoPlayerActivity extends BaseActivity {

    ClVideoPlayerView playerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screen_video_layout;
    }

    @Override
    protected void initContent() {
        playerView = (ClVideoPlayerView) findViewById(R.id.player_video);
        TopicVideo topicVideo = getIntent().getParcelableExtra("video");
        String url = getIntent().getStringExtra("url");
        // A TopicVideo takes precedence over the url extra. With neither, the method returns
        // before initToolbar, so nothing is played and the toolbar is never set up.
        if (topicVideo != null) {
            url = topicVideo.getUrl();
        } else if (TextUtils.isEmpty(url)) {
            return;
        }
        // String.replace swaps every ".mp4" occurrence, so for example ".../a.mp4" becomes
        // ".../a.jpg".
        String coverImageUrl = url.replace(".mp4", ".jpg");
        String[] durations = DurationUtils.parseDuration(url);
        int duration = 0;
        // Only the first parsed part is used, multiplied by 1000; for example, "15" gives 15000. A
        // null result, an empty array or a non-numeric first part leaves the duration at 0.
        if (durations != null && durations.length > 0) {
            try {
                duration = Integer.valueOf(durations[0]) * 1000;
            } catch (Throwable ignored) {

            }
        }
        playerView.playWithDuration(url, coverImageUrl, duration, false);
        initToolbar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.applyOrientation(newConfig);
        }
        // Landscape hides the toolbar and sets FLAG_FULLSCREEN on the window.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getToolbar().setVisibility(View.VISIBLE);
            // On KitKat and above, the mask includes FLAG_FULLSCREEN but the value does not, so
            // this single call clears full screen and turns on the translucent status bar. Older
            // versions instead set FLAG_FORCE_NOT_FULLSCREEN, which overrides FLAG_FULLSCREEN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 透明状态栏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // playerView is only null if initContent never ran.
        if (playerView != null) {
            playerView.pausePlayback();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
