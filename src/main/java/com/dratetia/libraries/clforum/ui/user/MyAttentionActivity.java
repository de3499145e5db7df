/*
 * Shows the user's followed tags as removable chips in a flow layout, with the list first loaded
 * from the server and then held in the tags field. Tapping a chip's text opens that tag's page.
 * Tapping its cancel control asks the server to unfollow and drops the chip only when the server
 * reports success. The add button opens RecommendAttentionActivity with the current list.
 * TagEvents from the event bus replace, remove or add entries and redraw every chip; when the
 * activity is destroyed it posts its own list as a TagEvent and then unregisters.
 */
package com.dratetia.libraries.clforum.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.libraries.clforum.information.InformationTagActivity;
import com.dratetia.libraries.clforum.information.event.TagEvent;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.model.main.TagModel;
import com.dratetia.libraries.clforum.widget.FlowLayout;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyAttentionActivity extends BaseActivity {

    private FlowLayout tagFlowLayout;
    /**
     * The chips are always rebuilt from this list, and it is the list handed to the recommendation
     * screen and posted on destroy.
     */
    private ArrayList<HeadLineModel.Tag> tags = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.my_attention_layout;
    }

    @Override
    protected void initData() {
        getToolbar().setTitle("关注定制");
        // The activity itself is the click listener for the add button and for each chip's text
        // and cancel views; onClick tells them apart by view id.
        findViewById(R.id.add_attention).setOnClickListener(this);
        tagFlowLayout = (FlowLayout) findViewById(R.id.my_attention);
        Analytics.onEvent(this, "101_tagedit", "进入关注设置次数");

        loadTags();

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadTags() {
        ServiceLocator.get(AuthorApi.class).getMyTags().enqueue(new Callback<ApiResponse<List<TagModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<TagModel>>> call, Response<ApiResponse<List<TagModel>>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<List<TagModel>> apiResponse = response.body();
                    List<TagModel> tagList = apiResponse.getData();
                    // A null or empty result returns early, so any chips already shown stay as
                    // they are.
                    if (tagList == null || tagList.isEmpty()) {
                        return;
                    }
                    tags.clear();
                    tags.addAll(tagList);

                    refreshTagViews();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<TagModel>>> call, Throwable t) {
            }

        });
    }

    private void refreshTagViews() {
        // Every chip is discarded and rebuilt, so the views always match the tags list exactly.
        tagFlowLayout.removeAllViews();
        for (HeadLineModel.Tag tag : tags) {
            View tagView = LayoutInflater.from(this).inflate(R.layout.my_attention_item_layout, tagFlowLayout, false);
            TextView textView = (TextView) tagView.findViewById(R.id.attention_text);
            textView.setText(tag.name);
            // The text view carries the whole Tag, which onClick needs to open the tag page.
            textView.setTag(tag);
            textView.setOnClickListener(this);
            View cancel = tagView.findViewById(R.id.attention_cancel);
            // The cancel view carries the boxed int id; onClick unboxes it, and removeTagView
            // finds this view again with findViewWithTag, which matches by equals.
            cancel.setTag(tag.id);
            cancel.setOnClickListener(this);
            tagFlowLayout.addView(tagView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_attention) {
            RecommendAttentionActivity.enter(this, tags);
        } else if (v.getId() == R.id.attention_cancel) {
            // The tag set in refreshTagViews is an Integer, so this unboxing cast holds for every
            // cancel view.
            int id = (int) v.getTag();
            cancelAttention(id);
        } else if (v.getId() == R.id.attention_text) {
            InformationTagActivity.enter(this, (HeadLineModel.Tag) v.getTag());
        }
    }

    @Subscribe
    public void onEvent(TagEvent event) {
        // 类型 2：整体替换列表；类型 0：取消关注；类型 1：新增关注
        if (event.type == 2) {
            tags.clear();
            if (event.tags != null && !event.tags.isEmpty())
                tags.addAll(event.tags);
        } else if (event.type == 0) {
            tags.remove(event.tag);
        } else if (event.type == 1 && !tags.contains(event.tag)) {
            tags.add(event.tag);
        }
        refreshTagViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the tags field is set here; the posted event carries a reference to this activity's
        // own list.
        TagEvent event = new TagEvent();
        event.tags = tags;
        EventBus.getDefault().post(event);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void cancelAttention(final int id) {
        // The loading dialog stays up until the callback either cancels it on success or replaces
        // it with an error.
        progressDialog.showLoading("");
        ServiceLocator.get(AuthorApi.class).cancelTag(id).enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                if (response.isSuccessful()) {
                    AdmireResponse result = response.body();
                    // A code of 1 means success; other codes keep the chip and show the server
                    // message. A non-successful response shows a network error.
                    if (result.getCode() == 1) {
                        progressDialog.cancel();
                        removeTagView(id);
                    } else {
                        progressDialog.showFailure(result.getMsg());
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

    private void removeTagView(int id) {
        for (HeadLineModel.Tag tag : tags) {
            if (tag.id == id) {
                // The loop breaks straight after removing, because continuing a for-each over a
                // list changed inside it throws ConcurrentModificationException; only the first
                // tag with that id is removed.
                tags.remove(tag);
                break;
            }
        }
        // Finds the cancel view by its boxed id and removes its parent, which is the whole chip.
        // If no chip has that id, tagView is null and nothing is removed.
        View tagView = tagFlowLayout.findViewWithTag(id);
        if (tagView != null && tagView.getParent() != null) {
            tagFlowLayout.removeView((View) tagView.getParent());
        }
    }
}
