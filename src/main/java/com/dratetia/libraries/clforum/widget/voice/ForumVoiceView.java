/*
 * Renders a voice message as a bubble whose width grows with its length and whose icon shows
 * loading, idle or playing. bind reads the Media state: 1 shows loading; 0, 2 and 3 show the idle
 * icon; 4 animates only when the VoicePlayCallback says this view is the one playing, and it then
 * records the view as the callback's currentView. The remaining members forward the VoicePlayable
 * calls to the view.
 */
package com.dratetia.libraries.clforum.widget.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.Media;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.support.utils.display.DimenUtils;

public class ForumVoiceView extends RelativeLayout implements VoicePlayable {

    private View rootView;
    private ImageView playerIcon;
    private View loadingView;
    public TextView timeText;
    /**
     * One frame animation is loaded in init and is swapped in and out of playerIcon by the start
     * and stop methods.
     */
    AnimationDrawable animation;

    public int minWidth;
    public int height;

    private boolean strongRef;
    private String viewId;
    private Media media;

    public ForumVoiceView(Context context) {
        super(context);
        init(context);
    }

    public ForumVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.clforum_row_media_view_item, this, true);
        playerIcon = (ImageView) rootView.findViewById(R.id.voice_player);
        loadingView = rootView.findViewById(R.id.loading_voice);
        timeText = (TextView) rootView.findViewById(R.id.voice_time);
        animation = (AnimationDrawable) getResources().getDrawable(R.drawable.clforum_anima_voice_player);
        setBackgroundResource(R.drawable.clforum_voice_player_bg);
        minWidth = DimenUtils.dpToPx(70);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is cached after every measure pass so it can be read without measuring.
        height = getMeasuredHeight();
    }

    @Override
    public void bind(int width, final Media media, VoicePlayCallback voicePlayCallback) {
        if (media != null) {
            this.media = media;
            // Recycled views can be bound to a playing Media, so the callback decides which view
            // shows the elapsed time. That view is stored as currentView so later updates reach
            // it.
            if (media.getState() == 4 && voicePlayCallback.isCurrentPlaying(media, this)) {
                voicePlayCallback.currentView = this;
                int time = ContentFormatter.parseTime(media.getTempTime());
                timeText.setText(time + "″");
            } else {
                int time = ContentFormatter.parseTime(media.getSound_time());
                timeText.setText(time + "″");
            }
            // Width comes from the full sound time, not the elapsed time, so the bubble keeps its
            // size while playing.
            updateWidth(ContentFormatter.parseTime(media.getSound_time()), width);
            if (media.getState() == 3 || media.getState() == 0 || media.getState() == 2) {
                stopPlayAnimation();
                hideLoading();
            } else if (media.getState() == 1) {
                stopPlayAnimation();
                showLoading();
            } else if (media.getState() == 4 && voicePlayCallback.isCurrentPlaying(media, this)) {
                voicePlayCallback.currentView = this;
                hideLoading();
                startPlayAnimation();
            } else {
                stopPlayAnimation();
                hideLoading();
            }
        }
    }

    /**
     * 开始发送中的loading动画
     */
    @Override
    public void showLoading() {
        playerIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏loading，显示播放图标
     */
    @Override
    public void hideLoading() {
        playerIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 开始播放动画
     */
    @Override
    public void startPlayAnimation() {
        playerIcon.setImageDrawable(animation);
        animation.start();
    }

    /**
     * 停止播放动画
     */
    @Override
    public void stopPlayAnimation() {
        // Stopping restores a static frame in place of the animation drawable.
        playerIcon.setImageResource(R.drawable.clforum_bottle_receiver_voice_node_playing003);
        animation.stop();
    }

    /**
     * 更新语音时长
     *
     * @param voiceTime
     */
    @Override
    public void setVoiceTime(int voiceTime) {
        timeText.setText(voiceTime + "”");
    }

    public Media getMedia() {
        return media;
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public boolean isStrongRef() {
        return strongRef;
    }

    public void setStrongRef(boolean strongRef) {
        this.strongRef = strongRef;
    }

    @Override
    public String getViewId() {
        // Falls back to the instance hash code when no id is set (null or empty).
        return TextUtils.isEmpty(viewId) ? String.valueOf(hashCode()) : viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public void setClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
    }

    private void updateWidth(int time, int maxWidth) {
        // inflate with attachToRoot true returns this view, so rootView is the bubble itself and a
        // zero duration hides it entirely.
        if (time == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            // Example at density 3: the minimum is 210px, so a 15 s clip is 210 + 15 × 6 = 300px.
            // If the result exceeds maxWidth, say 620 against 600, it becomes 600 × 2 / 3 − 60 =
            // 340px.
            int width = minWidth + time * DimenUtils.dpToPx(2); // 每一秒长宽加大2dp
            if (width > maxWidth) {
                width = maxWidth * 2 / 3 - DimenUtils.dpToPx(20);
            }
            // The view must already have layout params from its parent or the XML, since they are
            // changed in place.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = width;
            setLayoutParams(layoutParams);
        }
    }

}
