/*
 * Builds the compose bar for a new message: voice, video, emotion, rank and at tabs above a
 * ViewFlipper that holds their panels. Tab clicks go through selectView, which keeps one selected
 * tab in selectedView, switches the flipper child, and posts a delayed handler message that shows
 * or hides the flipper. Each counted tab has a badge whose visibility depends both on the count
 * its panel reports and on whether the tab is selected. Video counts arrive through EventBus,
 * which the view joins in its constructor and leaves in onDetachedFromWindow. The activity field
 * must be set before a tab is clicked, and the show and hide methods let the host choose which
 * tabs appear.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.event.VideoEvent;
import com.dratetia.libraries.clforum.video.record.util.VideoCacheHelper;
import com.dratetia.libraries.clforum.widget.SelectRelativeLayout;
import com.dratetia.libraries.clui.text.RichEditText;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendMsgView extends RelativeLayout {

    public View rootView;
    public ViewFlipper componentFlipper;
    public EmotionView emotionView;
    public RecorderVoiceView voiceView;
    public SendVideoView videoView;
    public SendRankView rankView;

    public SelectRelativeLayout voiceLayout, videoLayout, emotionLayout, rankLayout, atLayout;
    public TextView voiceNum, videoNum, pictureNum, rankNum, atNum, selectBarText, animaBarText;
    public TextView addImgText;
    private ImageView videoIcon;
    /**
     * Stays true until a layout runs while showRank is set. This way leftPosition is captured
     * once, on the first such layout.
     */
    private boolean firstLayoutPending = true;

    /**
     * Holds the top coordinate passed to the first qualifying onLayout call.
     */
    public int leftPosition;

    public boolean showRank;

    public int maxLength = 150;


    /**
     * Message codes for handler, also used as offsets: actionVoice - 1 and actionVideo - 1 give
     * flipper children 0 and 1. In the handler, actionPicture shows the flipper, actionRank hides
     * it, and actionVoice and actionVideo do nothing.
     */
    public final int actionVoice = 1;
    public final int actionVideo = 2;
    public final int actionPicture = 3;
    public final int actionRank = 4;

    /**
     * Invoked by the at tab's own click listener. Until setAtListener is called it is null, and
     * clicks on the at tab do nothing.
     */
    private View.OnClickListener atListener;


    /**
     * Must be assigned before selectView runs, because showKeyboard calls
     * activity.getCurrentFocus() without a null check.
     */
    public Activity activity;

    /**
     * The tab last selected through selectView. It is not cleared when that tab is deselected.
     */
    public View selectedView;

    public SendMsgView(Context context) {
        super(context);
        initView(context);
    }

    public SendMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ViewCompat.setFitsSystemWindows(this, true);
        // Registration happens in the constructor. The only matching unregister is in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
        // With attachToRoot true, the inflated views become children of this view, and rootView is
        // this view itself.
        rootView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.clforum_include_send_msg_layout, this, true);
        voiceLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.voice_layout));
        videoLayout = (SelectRelativeLayout) rootView.findViewById(R.id.video_layout);
        emotionLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.emotion_layout));
        rankLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.rank_layout));
        atLayout = ((SelectRelativeLayout) rootView.findViewById(R.id.at_layout));
        addImgText = (TextView) rootView.findViewById(R.id.tvAddImg);
        voiceNum = (TextView) rootView.findViewById(R.id.voice_num);
        videoNum = (TextView) rootView.findViewById(R.id.video_num);
        pictureNum = (TextView) rootView.findViewById(R.id.picture_num);
        rankNum = (TextView) rootView.findViewById(R.id.rank_num);
        atNum = (TextView) rootView.findViewById(R.id.at_num);
        selectBarText = ((TextView) rootView.findViewById(R.id.select_bar_tv));
        animaBarText = ((TextView) rootView.findViewById(R.id.anima_bar_tv));

        componentFlipper = (ViewFlipper) rootView.findViewById(R.id.component);
        emotionView = (EmotionView) rootView.findViewById(R.id.emotion_view);
        rankView = (SendRankView) rootView.findViewById(R.id.rank_view);
        voiceView = (RecorderVoiceView) rootView.findViewById(R.id.voice_view);
        videoView = (SendVideoView) rootView.findViewById(R.id.video_view);

        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(v, actionVoice - 1);
            }
        });

        // While the voice tab is selected, its badge is hidden. After deselection, it stays
        // visible only if its text parses to an integer above zero. For example, "1" stays
        // visible, "0" or empty text is hidden, and non-numeric text throws in Integer.valueOf and
        // is hidden by the catch.
        voiceLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                voiceNum.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(voiceNum.getText().toString())) {
                        voiceNum.setVisibility(View.INVISIBLE);
                    } else {
                        String countVote = voiceNum.getText().toString();
                        try {
                            int i = Integer.valueOf(countVote);
                            if (i <= 0) {
                                voiceNum.setVisibility(View.INVISIBLE);
                            }
                        } catch (Throwable throwable) {
                            voiceNum.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        videoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for a descendant whose tag equals this tab's id as an Integer. If one
                // exists, it is hidden, and the tab's own tag, cast to String, is stored through
                // VideoCacheHelper.saveTag. Only then is the tab selected.
                View view = findViewWithTag(v.getId());
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                    VideoCacheHelper.saveTag(SendMsgView.this.getContext(), (String) v.getTag());
                }
                selectView(v, actionVideo - 1);
            }
        });

        // Same badge rule as the voice tab: hidden while selected, and after deselection shown
        // only for text that parses to a positive integer.
        videoLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                videoNum.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(videoNum.getText().toString())) {
                        videoNum.setVisibility(View.INVISIBLE);
                    } else {
                        String countVote = videoNum.getText().toString();
                        try {
                            int i = Integer.valueOf(countVote);
                            if (i <= 0) {
                                videoNum.setVisibility(View.INVISIBLE);
                            }
                        } catch (Throwable throwable) {
                            videoNum.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        emotionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emotion and rank use fixed flipper children 3 and 4. No tab listener in this
                // view selects child 2.
                selectView(v, 3);
            }
        });

        rankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(v, 4);
            }
        });

        // The rank badge follows the same selected and deselected rule as the voice and video
        // badges.
        rankLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                rankNum.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(rankNum.getText().toString())) {
                        rankNum.setVisibility(View.INVISIBLE);
                    } else {
                        String countVote = rankNum.getText().toString();
                        try {
                            int i = Integer.valueOf(countVote);
                            if (i <= 0) {
                                rankNum.setVisibility(View.INVISIBLE);
                            }
                        } catch (Throwable throwable) {
                            rankNum.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        // The at badge uses the same rule as the other tab badges.
        atLayout.setOnSelectListener(new SelectRelativeLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(boolean selected) {
                atNum.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                if (!selected) {
                    if (TextUtils.isEmpty(atNum.getText().toString())) {
                        atNum.setVisibility(View.INVISIBLE);
                    } else {
                        String countVote = atNum.getText().toString();
                        try {
                            int i = Integer.valueOf(countVote);
                            if (i <= 0) {
                                atNum.setVisibility(View.INVISIBLE);
                            }
                        } catch (Throwable throwable) {
                            atNum.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        // This tab does not go through selectView. It only forwards the click, so it never becomes
        // selectedView through this listener.
        atLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (atListener != null) {
                    atListener.onClick(v);
                }
            }
        });

        // A set URL shows "1" unless the voice tab is selected, but a new recording shows the
        // badge even while the tab is selected. Deletion hides the badge, stores "0" so the
        // deselect rule keeps it hidden, and hides the panel's delete icon.
        voiceView.setVoiceChangeListener(new RecorderVoiceView.VoiceChangeListener() {

            @Override
            public void onVoiceUrlSet(int size, String url) {
                voiceNum.setText("1");
                if (!voiceLayout.isSelected()) {
                    voiceNum.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVoiceRecorded(int size, File voiceFile) {
                voiceNum.setText("1");
                voiceNum.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVoiceDeleted() {
                voiceNum.setVisibility(View.INVISIBLE);
                voiceNum.setText("0");
                voiceView.deleteIcon.setVisibility(View.GONE);
            }
        });

        // A count of 0 hides the badge; a positive count shows it only while the rank tab is not
        // selected. The text always updates, so the deselect rule reads the latest count.
        rankView.setOnChangeListener(new SendRankView.CountListener() {
            @Override
            public void onCountChanged(int count) {
                if (count == 0) {
                    rankNum.setVisibility(View.INVISIBLE);
                } else {
                    if (!rankLayout.isSelected()) {
                        rankNum.setVisibility(View.VISIBLE);
                    }
                }
                rankNum.setText(String.valueOf(count));
            }
        });

    }

    /**
     * Only stores the listener; the at tab's own click listener calls it, so that tab keeps a
     * single fixed click listener.
     */
    public void setAtListener(OnClickListener atListener) {
        this.atListener = atListener;
    }

    /**
     * Built with the Handler constructor that takes no Looper, so its messages run on the Looper
     * of the thread that creates this view.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what != actionVoice && msg.what != actionVideo) {
                if (msg.what == actionPicture) {
                    if (!isFlipperShown(componentFlipper)) {
                        componentFlipper.setVisibility(VISIBLE);
                    }
                } else if (msg.what == actionRank) {
                    componentFlipper.setVisibility(GONE);
                }
            }
            return true;
        }
    });

    /**
     * Selecting an unselected tab calls showKeyboard, switches the flipper to showIndex at once,
     * and posts actionPicture (3) so the flipper becomes visible 100 ms later. It then deselects
     * the previous tab. Clicking the selected tab again calls hideKeyboard and posts actionRank
     * (4), which hides the flipper 100 ms later.
     */
    public void selectView(View v, int showIndex) {
        if (!v.isSelected()) {
            showKeyboard();
            handler.sendEmptyMessageDelayed(actionPicture, 100);
            componentFlipper.setDisplayedChild(showIndex);
            v.setSelected(true);

            if (selectedView != null && v != selectedView) {
                selectedView.setSelected(false);
            }
            selectedView = v;

        } else {
            hideKeyboard();
            handler.sendEmptyMessageDelayed(actionRank, 100);
            v.setSelected(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (showRank) {
            if (firstLayoutPending) {
                leftPosition = top;
                firstLayoutPending = false;
            }
        }
    }

    /**
     * Only looks up the input method service; the keyboard is not hidden here.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view and the input method accepting text, this makes the toggle call.
        // With a focused EditText, it calls hideSoftInputFromWindow with HIDE_NOT_ALWAYS.
        View view = activity.getCurrentFocus();
        if (view == null) {
            if (inputMethodManager.isAcceptingText()) {
                // toggleSoftInput方法在输入法已经隐藏时显示输入法，输入法显示时隐藏输入法
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            if (view instanceof EditText) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * NOTE: 某个控件（ViewFlipper）是否已经显示
     *
     * @param view 控件对象
     * @return true 以显示
     */
    private boolean isFlipperShown(View view) {
        return componentFlipper.getVisibility() == VISIBLE;
    }

    /**
     * Stops flipping, detaches the emotion panel from its edit text, and clears rank votes. The
     * EventBus unregister stays in onDetachedFromWindow.
     */
    public void release() {
        componentFlipper.stopFlipping();
        if (emotionView != null) {
            emotionView.setEmotionEditText(null);
        }
        if (rankView != null) {
            rankView.clearVotes();
        }
    }

    public void setEditTextForEmotion(RichEditText sendContent) {
        if (emotionView != null) {
            emotionView.setEmotionEditText(sendContent);
        }
    }

    /**
     * Hides the flipper at once, with no keyboard call or delayed message, then deselects the last
     * selected tab.
     */
    public void hidePanel(View v) {
        componentFlipper.setVisibility(GONE);
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }

    public void setRankVoteButtonVisiable(boolean visiable) {
        rankView.setVoteButtonVisiable(visiable);
    }

    /**
     * Does the same as the video tab click, except that it always shows flipper child 4, the child
     * the rank tab uses.
     */
    public void selectRankOrVideo(View view) {

        View video = findViewWithTag(view.getId());
        if (video != null) {
            video.setVisibility(View.INVISIBLE);
            VideoCacheHelper.saveTag(SendMsgView.this.getContext(), (String) view.getTag());
        }

        selectView(view, 4);
    }

    /**
     * hideAtLayout and hideAtView have the same body; both hide the at tab.
     */
    public void hideAtLayout() {
        if (atLayout != null) {
            atLayout.setVisibility(GONE);
        }
    }

    public void hideAtView() {
        if (atLayout != null) {
            atLayout.setVisibility(GONE);
        }
    }

    public void hideEmotionLayout() {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(GONE);
        }
    }

    public void showEmotionLayout() {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(VISIBLE);
        }
    }

    public void showRankLayout() {
        if (rankLayout != null){
            rankLayout.setVisibility(VISIBLE);
        }
    }

    public void hideRankLayout() {
        if (rankLayout != null){
            rankLayout.setVisibility(GONE);
        }
    }

    /**
     * showVideoIcon changes visibility only when videoIcon is not null.
     */
    public void showVideoLayout() {
        showVideoIcon();
        if (videoLayout != null) {
            videoLayout.setVisibility(VISIBLE);
        }

    }

    public void hideVideoLayout() {
        hideVideoIcon();
        if (videoLayout != null) {
            videoLayout.setVisibility(GONE);
        }
    }

    public void showVoiceLayout() {
        if (voiceLayout != null) {
            voiceLayout.setVisibility(VISIBLE);
        }
    }

    public void hideVoiceLayout() {
        if (voiceLayout != null) {
            voiceLayout.setVisibility(GONE);
        }
    }

    public void showVideoIcon() {
        if (videoIcon != null) {
            videoIcon.setVisibility(VISIBLE);
        }
    }

    public void hideVideoIcon() {
        if (videoIcon != null) {
            videoIcon.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in initView, which runs only from the constructors. A view
        // that is detached and then attached again stops receiving VideoEvent.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VideoEvent event) {
        switch (event.type) {
            case 3007://视频发生变化
                int size = (Integer) event.data;
                if (size == 0) {
                    videoNum.setVisibility(View.INVISIBLE);
                } else {
                    if (!videoLayout.isSelected()) {
                        videoNum.setVisibility(View.VISIBLE);
                    }
                }
                videoNum.setText(String.valueOf(size));
                break;
        }
    }
}
