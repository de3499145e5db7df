/*
 * Shows one author's profile header and a paged list of their topics, with a follow button.
 * initViews reads the author id, builds the list with a header view and load-more footer, then
 * starts loadTopics and loadAuthorInfo, which run independently. nextPos is the paging cursor
 * shared by the first load and every later page. author holds the follow flag that toggleFollow
 * flips after a server call and updateFollowButton renders. finish reports the final follow state
 * through EventBus.
 */
package com.dratetia.libraries.clforum.information;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.information.adapter.AuthorTopicAdapter;
import com.dratetia.libraries.clforum.information.event.FocusChangeEvent;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.AuthorInfo;
import com.dratetia.libraries.clforum.model.TopicPage;
import com.dratetia.libraries.clforum.model.main.TopicItem;
import com.dratetia.libraries.clforum.utils.LoginChecker;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.libraries.clforum.widget.LoadingDataTipsView;
import com.dratetia.libraries.clui.recycler.footer.LoadMoreFooter;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import org.greenrobot.eventbus.EventBus;

public class AuthorActivity extends BaseActivity {
    private RecyclerView listView;
    private AuthorTopicAdapter topicAdapter;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView attentionView;
    private LoadingDataTipsView tipsView;
    /**
     * Paging cursor: null before the first page, replaced by each successful page's getPos and
     * sent with the next request.
     */
    private String nextPos;
    private String authorId;

    private LoadMoreFooter loadMoreView;

    /**
     * Null until author info loads with code 1; toggleFollow and finish do nothing with the author
     * while it is null.
     */
    private AuthorInfo author;

    /**
     * The "author_id" extra key must match the one read in initViews.
     */
    public static void enter(Context context, String authorId) {
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra("author_id", authorId);
        context.startActivity(intent);
    }

    /**
     * One AuthorApi instance, created with the activity, serves every request on this screen.
     */
    AuthorApi authorApi = ServiceLocator.get(AuthorApi.class);

    @Override
    protected int getLayoutId() {
        return R.layout.author_main_activity;
    }

    @Override
    protected void initViews() {
        authorId = getIntent().getStringExtra("author_id");
        // A missing or empty id finishes the screen before any view setup or request.
        if (TextUtils.isEmpty(authorId)) {
            finish();
            return;
        }
        findViewById(R.id.author_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (RecyclerView) findViewById(R.id.info_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        tipsView = (LoadingDataTipsView) findViewById(R.id.alertview);
        // Hidden here so nothing shows until loadTopics switches the loading tip on.
        tipsView.hideAll();

        topicAdapter = new AuthorTopicAdapter();

        // Scrolling to the footer triggers loadMoreTopics, which continues from nextPos.
        loadMoreView = new LoadMoreFooter(this, R.drawable.clforum_selector_list_item_white_gray, listView);
        loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void onMore() {
                loadMoreTopics();
            }
        });
        listView.setAdapter(topicAdapter);

        // The header is inflated with no parent and handed to the adapter below, so it scrolls
        // with the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.author_head_layout, null);
        nameView = (TextView) headView.findViewById(R.id.author_main_name);
        attentionView = (TextView) headView.findViewById(R.id.author_main_attention);
        descView = (TextView) headView.findViewById(R.id.author_main_desc);
        avatarView = (ImageView) headView.findViewById(R.id.author_img);

        // Footer and header are attached before the loads start, so the first page lands under the
        // header.
        topicAdapter.setLoadMore(loadMoreView);
        topicAdapter.addHeaderView(headView);


        // Both requests are enqueued together, and their replies may arrive in either order.
        loadTopics();
        loadAuthorInfo();

        attentionView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // When already logged in the callback runs the
                                                 // toggle now. Otherwise it runs it after login.
                                                 LoginChecker.checkLogin(v.getContext(), new LoginChecker.LoginCallback() {
                                                     @Override
                                                     public void onLoggedIn() {
                                                         toggleFollow();
                                                     }
                                                 });

                                             }
                                         }
        );

    }

    /**
     * 关注 和 取消关注
     */
    private void toggleFollow() {
        // Does nothing until author info has loaded.
        if (author != null) {
            // The dialog is dismissed on any response and switched to its network-error state on
            // failure.
            progressDialog.showLoading("");
            // is_focus 1 means already followed, so this branch unfollows; any other value takes
            // the follow branch.
            if (author.is_focus == 1) {
                authorApi.unfollow(authorId).enqueue(new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                        progressDialog.dismiss();
                        // A non-2xx response only dismisses the dialog, with no state change or
                        // message.
                        if (response.isSuccessful()) {
                            AdmireResponse responseData = response.body();
                            // Success here is code 1: the local flag flips to 0 and the button is
                            // redrawn; otherwise the server's message is shown.
                            if (responseData.getCode() == 1) {
                                author.is_focus = 0;
                                updateFollowButton();
                            } else {
                                ToastUtils.show(AuthorActivity.this, responseData.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {
                        progressDialog.showNetworkError();
                    }
                });
            } else {
                // The analytics event is sent only when following, not when unfollowing.
                Analytics.onEvent(AuthorActivity.this, "101_authorpage", "点击关注");
                authorApi.follow(authorId).enqueue(new Callback<AdmireResponse>() {
                    @Override
                    public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                        progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            AdmireResponse responseData = response.body();
                            if (responseData.getCode() == 1) {
                                // On code 1 the flag becomes 1, so the button shows the followed
                                // style.
                                author.is_focus = 1;
                                updateFollowButton();
                            } else {
                                ToastUtils.show(AuthorActivity.this, responseData.getMsg());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<AdmireResponse> call, Throwable t) {
                        progressDialog.showNetworkError();
                    }
                });
            }
        }
    }

    /**
     * 加载作者信息
     */
    private void loadAuthorInfo() {
        // Kept invisible until author info arrives, and stays invisible if the request fails or
        // returns a code other than 1.
        attentionView.setVisibility(View.INVISIBLE);

        authorApi.getAuthorInfo(authorId).enqueue(new Callback<ApiResponse<AuthorInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<AuthorInfo>> call, Response<ApiResponse<AuthorInfo>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<AuthorInfo> responseData = response.body();
                    // Code 1 is success for this API; anything else leaves the header empty.
                    if (responseData == null || responseData.getData() == null || responseData.getCode() != 1) {
                        return;
                    }
                    attentionView.setVisibility(View.VISIBLE);
                    // author must be set before updateFollowButton, which reads author.is_focus.
                    author = responseData.getData();
                    nameView.setText(author.nick_name);

                    updateFollowButton();

                    // The avatar comes from author.cover and is center-cropped into the header
                    // image.
                    ImageLoader.displayImage(AuthorActivity.this, new ImageRequest.ImageRequestBuilder().url(author.cover).into(avatarView)
                            .centerCrop().build());
                    descView.setText(author.desc);
                }
            }

            // On failure the header stays blank and the follow button stays invisible.
            @Override
            public void onFailure(Call<ApiResponse<AuthorInfo>> call, Throwable t) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if (author != null) {
            // Carries true when is_focus is 1 plus the author id; nothing is posted if author info
            // never loaded.
            EventBus.getDefault().post(new FocusChangeEvent(author.is_focus == 1, authorId));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 更新关注按钮
     */
    private void updateFollowButton() {
        // For is_focus 1 the button shows the followed text in gray with the success icon; for 0
        // it shows the follow text in black with the add icon.
        attentionView.setText(author.is_focus == 1 ? "已关注" : "关注");
        attentionView.setTextColor(author.is_focus == 1 ? Color.parseColor("#B6B6B6") : Color.BLACK);
        attentionView.setCompoundDrawablesWithIntrinsicBounds(author.is_focus == 1 ? R.drawable.svg_ic_attention_add_success_wrap : R.drawable.svg_ic_attention_add_black_wrap, 0, 0, 0);
    }

    /**
     * 加载下一页数据
     */
    private void loadMoreTopics() {
        // Requests the page after the last successful one, using the cursor saved in nextPos.
        authorApi.getTopics(nextPos, authorId).enqueue(new Callback<ApiResponse<TopicPage<TopicItem>>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicPage<TopicItem>>> call, Response<ApiResponse<TopicPage<TopicItem>>> response) {
                if (response != null && response.isSuccessful()) {
                    ApiResponse responseData = response.body();
                    // An invalid body or a code other than 1 ends paging through the no-more
                    // footer.
                    if (responseData == null || responseData.getData() == null || responseData.getCode() != 1) {
                        loadMoreView.showNoMore();
                        return;
                    }
                    TopicPage<TopicItem> data = (TopicPage<TopicItem>) responseData.getData();
                    // An empty page also ends paging.
                    if (data.getTopic() == null || data.getTopic().isEmpty()) {
                        loadMoreView.showNoMore();
                        return;
                    }
                    // Topics are appended and the cursor advanced before the loading flag is
                    // cleared, so the next footer trigger uses the new position.
                    topicAdapter.appendTopics(data.getTopic());
                    nextPos = data.getPos();
                    loadMoreView.setLoadingMore(false);
                } else {
                    // An HTTP error shows no-more, while a network failure below offers a retry
                    // instead.
                    loadMoreView.showNoMore();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicPage<TopicItem>>> call, Throwable t) {
                // The retry footer lets the user request the same page again, since nextPos is
                // unchanged.
                loadMoreView.showRetry("点击重新加载", true);
            }
        });
    }

    /**
     * 加载作者的文章
     */
    private void loadTopics() {
        // The loading tip is cleared in both callbacks.
        tipsView.showLoading();
        // nextPos is still null here because no page has loaded yet.
        authorApi.getTopics(nextPos, authorId).enqueue(new Callback<ApiResponse<TopicPage<TopicItem>>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicPage<TopicItem>>> call, Response<ApiResponse<TopicPage<TopicItem>>> response) {
                tipsView.hideAll();
                if (response != null && response.isSuccessful()) {
                    ApiResponse responseData = response.body();

                    // On a bad reply the list keeps only its header and no error tip is shown.
                    if (responseData == null || responseData.getData() == null || responseData.getCode() != 1) {
                        return;
                    }
                    TopicPage<TopicItem> data = (TopicPage<TopicItem>) responseData.getData();
                    if (data.getTopic() == null || data.getTopic().isEmpty()) {
                        return;
                    }
                    // Replaces the adapter's topics with the first page and saves the cursor for
                    // loadMoreTopics.
                    topicAdapter.setTopics(data.getTopic());
                    nextPos = data.getPos();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicPage<TopicItem>>> call, Throwable t) {
                tipsView.hideAll();
            }
        });
    }

}
