/*
 * Bottom bar for a topic, with share, comment and like icons, a comment count and a tap-to-reply
 * text field. bindTopic stores the topic and a listener, then refreshes the like icon, the count
 * and the reply field's enabled state from the topic. Clicks are routed through onClick to the
 * listener, the reply login check or the like flow. Liking first passes a login check, then
 * disables the icon, plays an animation and flips the topic's admire flag before the request. The
 * ForumService callback re-enables the icon and either updates count and icon or restores the
 * flag.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.forum.AdmireResultModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 功能:话题底部评论、点赞、分享布局
 */
public class SendView extends RelativeLayout implements View.OnClickListener {
    protected ImageView shareIcon;
    private ImageView zanIcon;
    private View commentIcon;
    /**
     * 有关评论的数量
     */
    private TextView commentText;
    private TextView inputText;
    private ForumTopicModel topic;
    private SendViewListener listener;
    private Context context;

    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendView(Context context, AttributeSet attrs, int defStyle) {
        // Both shorter constructors chain here, so the context, the service and the views are
        // always set up.
        super(context, attrs, defStyle);
        this.context = context;
        // The service must be in place before any like click, since admireTopic and cancelAdmire
        // call it directly.
        forumService = ServiceLocator.get(ForumService.class);
        initViews();
    }
    /**
     * Only toggles the icon's selected state; the topic's admire flag is left as it is.
     */
    public void setZanSelected(boolean selected){
        zanIcon.setSelected(selected);
    }
    /**
     * Callbacks for the host. The counts passed to onAdmired and onUnadmired are the topic's
     * updated like counts.
     */
    public interface SendViewListener {
        void onUnadmired(int count);
        void onAdmired(int count);
        void onReply(String floor, String pid, int resource);
        void showMessage(String msg, boolean success);
        void onAdmireError();

        void onCommentClick();

        void onShareClick();
    }
    private int resourceId;
    public void setHint(String msg){
        inputText.setHint(msg);
    }

    public void setInputEtText(String text){
        inputText.setText(text);
    }
    public ImageView getShareView() {
        return shareIcon;
    }

    private ForumService forumService;

    private void initViews() {
        // Inflates into this view, then wires all four clickable children to onClick.
        inflate(getContext(), R.layout.clforum_row_send_view, this);
        shareIcon = (ImageView) findViewById(R.id.share_icon_iv);
        commentIcon = findViewById(R.id.comment_icon_iv);
        zanIcon = (ImageView) findViewById(R.id.zan_icon_iv);
        commentText = (TextView) findViewById(R.id.comment_text);
        inputText = (TextView) findViewById(R.id.send_input_et);

        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        inputText.setOnClickListener(this);
    }

    /**
     * Both arguments may be null: a null topic leaves the views unchanged and a null listener
     * silences all callbacks.
     */
    public void bindTopic(ForumTopicModel topic, SendViewListener listener) {
        this.topic = topic;
        this.listener = listener;
        updateView();
    }

    private void updateView() {
        if (this.topic != null) {
            // The posts field is a string; it is parsed with a default of 0 and shown through
            // NumberFormatUtils.
            int commentCount = ContentFormatter.parseInt(this.topic.getPosts(), 0);
            commentText.setText(NumberFormatUtils.format(commentCount));
            if (this.topic.getIs_admire() == 1) {
                zanIcon.setImageResource(R.drawable.svg_ic_zan_s);
            } else {
                zanIcon.setImageResource(R.drawable.svg_ic_zan_v);
            }
            // Type is a bit set: 0x20 disables the reply field and 0x800 hides the like icon. A
            // type string of 2080, which is 0x820, sets both.
            int type = ContentFormatter.parseInt(topic.getType(), 0);
            boolean isPeccancy = (type & 0x20) > 0;
            if (isPeccancy) {
                inputText.setEnabled(false);
            } else {
                inputText.setEnabled(true);
            }
            final boolean special = ((type & 0x800) == 0x800);
            if(special){
                zanIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.share_icon_iv) {
            onShareClick();
        } else if (id == R.id.comment_icon_iv) {
            onCommentClick();
        } else if (id == R.id.zan_icon_iv) {
              onZanClick(v);
        }else if(id == R.id.send_input_et){
            openReplyDialog();
        }
    }
    private void openReplyDialog(){
        // The reply callback fires only after the login check reports a logged-in user. It passes
        // a null floor, the fixed reply string and resource 0.
        LoginChecker.checkLogin(context, true, new LoginChecker.LoginCallback() {
            @Override
            public void onLoggedIn() {
                if(listener!=null){
                    listener.onReply(null,"回复",0);
                }
            }
        });
    }


    private void onShareClick() {
        if (listener != null) {
            listener.onShareClick();
        }
    }

    private void onCommentClick() {
        if (listener != null) {
            listener.onCommentClick();
        }
    }

    private void onZanClick(final View view) {
        Context context = view.getContext();
        LoginChecker.checkLogin(context, true, new LoginChecker.LoginCallback() {

            @Override
            public void onLoggedIn() {
                // Disabling blocks further taps until one of the request callbacks re-enables the
                // icon.
                zanIcon.setEnabled(false);
                if (topic != null) {
                    playZanAnimation(view);
                    // The flag is flipped before the request, so the topic reads as the new state
                    // while the request runs. The callbacks then set it again or roll it back.
                    if (topic.getIs_admire() == 1) {
                        topic.setIs_admire(0);
                        cancelAdmire();
                    } else {
                        topic.setIs_admire(1);
                        admireTopic();
                    }
                }
            }
        });
    }

    private void admireTopic() {
        forumService.admireTopic(topic.getTid()).enqueue(new Callback<AdmireResultModel>() {
            @Override
            public void onResponse(Call<AdmireResultModel> call, Response<AdmireResultModel> response) {
                zanIcon.setEnabled(true);
                // On a missing body or a non-success code, the flag already flipped in onZanClick
                // is rolled back.
                AdmireResultModel body = response.body();
                if (body != null && body.getCode() == 1) {
                    // Counts are stored as strings: an admire count of 12 becomes 13 here, and 13
                    // is passed to onAdmired.
                    int admireCount = ContentFormatter.parseInt(topic.getAdmires(), 0);
                    admireCount++;
                    topic.setAdmires(String.valueOf(admireCount));
                    topic.setIs_admire(1);
                    setZanImageResource(1);
                    if (listener != null) {
                        listener.onAdmired(admireCount);
                    }
                } else {
                    topic.setIs_admire(0);
                    if (listener != null) {
                        // A body with a non-success code shows the server message; a missing body
                        // is reported as a generic admire error.
                        if (body != null) {
                            listener.showMessage(body.getMsg(), false);
                        } else {
                            listener.onAdmireError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdmireResultModel> call, Throwable t) {
                // On network failure, the icon is re-enabled and the optimistic flag change is
                // rolled back.
                zanIcon.setEnabled(true);
                topic.setIs_admire(0);
                if (listener != null) {
                    listener.onAdmireError();
                }
            }
        });
    }

    private void cancelAdmire() {
        forumService.cancelAdmireTopic(topic.getTid()).enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                // Mirrors the success path of admireTopic: the count drops by one, for example 13
                // to 12, and the listener is told before the icon is reset.
                zanIcon.setEnabled(true);
                AdmireResponse body = response.body();
                if (body != null && body.getCode() == 1) {
                    int admireCount = ContentFormatter.parseInt(topic.getAdmires(), 0);
                    admireCount--;
                    topic.setAdmires(String.valueOf(admireCount));
                    topic.setIs_admire(0);
                    if (listener != null) {
                        listener.onUnadmired(admireCount);
                    }
                    setZanImageResource(0);
                } else {
                    // Cancelling failed, so the topic is marked liked again.
                    topic.setIs_admire(1);
                    if (listener != null) {
                        if (body != null) {
                            listener.showMessage(body.getMsg(), false);
                        } else {
                            listener.onAdmireError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {
                zanIcon.setEnabled(true);
                // On network failure the flag is restored to liked and the icon is re-enabled.
                topic.setIs_admire(1);
                if (listener != null) {
                    listener.onAdmireError();
                }
            }
        });
    }

    public void setCommentText(String commentCount) {
        commentText.setText(commentCount);
    }

    public void playZanAnimation(final View view) {
        // The animation is loaded from a resource on each call. Its end listener clears it so the
        // view does not keep it attached.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.clforum_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getAnimation() != null) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * 0 selects the unliked drawable and any other value the liked one; the value is kept for
     * getResource.
     */
    public void setZanImageResource(int v){
      this.resourceId = v;
       if(v == 0){
           zanIcon.setImageResource(R.drawable.svg_ic_zan_v);
       }else{
           zanIcon.setImageResource(R.drawable.svg_ic_zan_s);
       }
    }

    public void setDefaultZanIcon(){
       zanIcon.setImageResource(R.drawable.clforum_ic_topic_admire_small);
    }
    public int getResource(){
       return resourceId;
    }
    public void setReplyTv(String msg){
        // Null or empty text is ignored, keeping the current count.
        if(!TextUtils.isEmpty(msg)){
            commentText.setText(msg);
        }
    }

    public ImageView getZanBottomIcon(){
        return zanIcon;
    }

    public String getCommentCount(){
        // Returns the displayed text, which may be the formatted count rather than a plain number.
        return commentText.getText().toString();
    }
}
