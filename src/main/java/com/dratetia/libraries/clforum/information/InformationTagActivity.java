/*
 * Shows one information channel tag: the enter methods pass its id and name, and initData titles
 * the toolbar, adds a follow button and places an InformationTagFragment for the tag. The follow
 * state is fetched from AuthorApi on entry; a tap first passes LoginChecker and then calls follow
 * or unfollow depending on the current state. Each accepted change flips the local flag, redraws
 * the button and posts a TagFollowEvent on the default EventBus. Orientation changes toggle the
 * title bar and the window's fullscreen flags.
 */
package com.dratetia.libraries.clforum.information;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 资讯频道页
 */

public class InformationTagActivity extends BaseActivity implements InformationTagFragment.OnTagNameListener {

    /**
     * Resolved once per activity from ServiceLocator and used for all three tag calls.
     */
    private AuthorApi api = ServiceLocator.get(AuthorApi.class);

    public static void enter(Context context, int id, String name) {
        Intent intent = new Intent(context, InformationTagActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Reads the id and name fields directly, so any Tag subclass opens the same page as
     * enter(context, id, name).
     */
    public static <T extends HeadLineModel.Tag> void enter(Context context, T tag) {
        Intent intent = new Intent(context, InformationTagActivity.class);
        intent.putExtra("id", tag.id);
        intent.putExtra("name", tag.name);
        context.startActivity(intent);
    }

    private int tagId;
    private String tagName;
    private TextView attentionView;
    /**
     * Local follow state; false until loadAttentionState reports code 1, and it decides which call
     * toggleAttention makes.
     */
    private boolean attending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_tag;
    }

    @Override
    protected void initData() {
        // Missing extras give id 0 and a null name; a null or empty name lets onTagName set the
        // title later from the fragment.
        tagId = getIntent().getIntExtra("id", 0);
        tagName = getIntent().getStringExtra("name");
        attentionView = getToolbar().addRightButton(R.drawable.svg_ic_attention_add_black_wrap, 0, 0, 0, DimenUtils.dpToPx(2f));
        attentionView.setText("关注");
        attentionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow changes need a logged-in user; toggleAttention runs only from the
                // logged-in callback.
                LoginChecker.checkLogin(v.getContext(), new LoginChecker.LoginCallback() {
                    @Override
                    public void onLoggedIn() {
                        toggleAttention();
                    }
                });
            }
        });
        // Runs alongside the fragment load; until it answers, the button keeps the unfollowed
        // look.
        loadAttentionState();
        getToolbar().setTitle(tagName);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, InformationTagFragment.newInstance(tagId, tagName, -1));
        ft.commit();
    }

    private void toggleAttention() {
        // The dialog is cancelled on any HTTP response, while a transport failure switches it
        // straight to a network error.
        progressDialog.showLoading("");
        if (this.attending) {
            api.cancelFollowTag(tagId).enqueue(new Callback<AdmireResponse>() {
                @Override
                public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                    progressDialog.cancel();
                    if (response.isSuccessful()) {
                        AdmireResponse admireResponse = response.body();
                        // Code 1 means the server accepted the unfollow; any other code keeps the
                        // state and shows the server's message.
                        if (admireResponse.getCode() == 1) {
                            attending = false;
                            updateAttentionView();
                            com.dratetia.libraries.clforum.information.event.TagFollowEvent event = new com.dratetia.libraries.clforum.information.event.TagFollowEvent();
                            // type 0 marks an unfollow, and the tag is rebuilt from this page's id
                            // and name for subscribers.
                            event.type = 0;
                            event.tag = new HeadLineModel.Tag(tagId, tagName);
                            EventBus.getDefault().post(event);
                        } else {
                            progressDialog.showFailure(admireResponse.getMsg());
                        }
                    } else {
                        progressDialog.showNetworkError();
                    }
                }

                @Override
                public void onFailure(Call<AdmireResponse> call, Throwable t) {
                    progressDialog.showNetworkError();
                }
            });
        } else {
            api.followTag(tagId).enqueue(new Callback<AdmireResponse>() {
                @Override
                public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                    progressDialog.cancel();
                    if (response.isSuccessful()) {
                        AdmireResponse admireResponse = response.body();
                        if (admireResponse.getCode() == 1) {
                            attending = true;
                            updateAttentionView();
                            com.dratetia.libraries.clforum.information.event.TagFollowEvent event = new com.dratetia.libraries.clforum.information.event.TagFollowEvent();
                            // type 1 marks a follow; otherwise this branch mirrors the unfollow
                            // one.
                            event.type = 1;
                            event.tag = new HeadLineModel.Tag(tagId, tagName);
                            EventBus.getDefault().post(event);
                        } else {
                            progressDialog.showFailure(admireResponse.getMsg());
                        }
                    } else {
                        progressDialog.showNetworkError();
                    }
                }

                @Override
                public void onFailure(Call<AdmireResponse> call, Throwable t) {
                    progressDialog.showNetworkError();
                }
            });
        }
    }

    private void loadAttentionState() {
        api.checkFollowTag(tagId).enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                if (response.isSuccessful()) {
                    AdmireResponse admireResponse = response.body();
                    // Code 1 means already followed and any other code means not followed; an
                    // unsuccessful or failed call leaves the button unchanged.
                    attending = admireResponse.getCode() == 1;
                    updateAttentionView();
                }
            }

            @Override
            public void onFailure(Call<AdmireResponse> call, Throwable t) {

            }
        });
    }

    private void updateAttentionView() {
        // Text, color and left drawable all switch together from the single attending flag.
        attentionView.setText(attending ? "已关注" : "关注");
        attentionView.setTextColor(attending ? Color.parseColor("#B6B6B6") : Color.BLACK);
        attentionView.setCompoundDrawablesWithIntrinsicBounds(attending ? R.drawable.svg_ic_attention_add_success_wrap
                : R.drawable.svg_ic_attention_add_black_wrap, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and sets the fullscreen flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            titleBarLayout.setVisibility(View.GONE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            titleBarLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Window.setFlags sets the first argument's bits and clears the rest of the mask:
                // on KitKat and up this turns on translucent status and clears both fullscreen
                // flags, while earlier versions only set FORCE_NOT_FULLSCREEN.
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

        }
    }

    @Override
    public void onTagName(String tagname) {
        // Checks the field tagName, not the parameter, so a name given through the intent is never
        // overridden by the fragment's.
        if (TextUtils.isEmpty(tagName)) {
            getToolbar().setTitle(tagname);
        }
    }
}
