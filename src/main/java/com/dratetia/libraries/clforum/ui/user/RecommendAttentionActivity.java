/*
 * Lets the user choose which tags to follow. Chosen tags appear as chips in a flow layout, and a
 * fixed set of child text views shows one page of server recommendations, each toggling on tap.
 * The starting selection comes from the "tags" intent extra or, when that is missing or empty,
 * from the server. The "完成" menu item joins the selected ids with commas and saves them; on
 * success it posts a TagEvent carrying the selection and finishes. Saving is refused with a
 * network error if loading the user's own tags failed. The two loads are asynchronous and may
 * finish in either order.
 */
package com.dratetia.libraries.clforum.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.libraries.clforum.information.event.TagEvent;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.TagPage;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.model.main.TagModel;
import com.dratetia.libraries.clforum.widget.FlowLayout;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendAttentionActivity extends BaseActivity {

    private FlowLayout myTagFlowLayout;
    private ViewGroup recommendLayout;
    private View changeButton;
    private View progressView;

    /**
     * Holds the current page of recommendations and stays null until a load returns a non-empty
     * page.
     */
    private List<HeadLineModel.Tag> recommendTags;
    /**
     * Holds the selection in order; the chips in myTagFlowLayout mirror it, and its ids are what
     * submitTags sends.
     */
    private ArrayList<HeadLineModel.Tag> selectedTags = new ArrayList<>();
    /**
     * Set only by a failed loadMyTags; it is never cleared, so saving stays blocked for the life
     * of this screen.
     */
    private boolean myTagsLoadFailed;

    /**
     * Passes the current selection as the "tags" parcelable list extra, which initData reads back.
     * The overload below sends no extra, so initData loads the selection from the server instead.
     */
    public static void enter(Context context, ArrayList<? extends HeadLineModel.Tag> alreadySelectedTags) {
        Intent intent = new Intent(context, RecommendAttentionActivity.class);
        intent.putParcelableArrayListExtra("tags", alreadySelectedTags);
        context.startActivity(intent);
    }

    public static void enter(Context context) {
        context.startActivity(new Intent(context, RecommendAttentionActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommend_attention_layout;
    }

    @Override
    protected void initData() {
        getToolbar().setTitle("推荐关注");
        getToolbar().addMenuItem("完成").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                submitTags();
                return true;
            }
        });
        recommendLayout = (ViewGroup) findViewById(R.id.recommend_attention_layout);
        changeButton = findViewById(R.id.recommend_change);
        changeButton.setOnClickListener(this);
        myTagFlowLayout = (FlowLayout) findViewById(R.id.my_attention);
        progressView = findViewById(R.id.progress_loading);

        // 关注设置
        ArrayList<HeadLineModel.Tag> alreadyTags = getIntent().getParcelableArrayListExtra("tags");
        if (alreadyTags != null && !alreadyTags.isEmpty()) {
            selectedTags.addAll(alreadyTags);
            addSelectedTagViews();
        } else {
            loadMyTags();
        }
        // The area stays hidden, while still taking up its space, until showRecommendTags first
        // runs.
        recommendLayout.setVisibility(View.INVISIBLE);
        loadRecommendTags();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.attention_cancel) {
            // Cancelling a chip removes it from the selection and also clears the highlight on any
            // recommendation with the same id.
            int id = (int) v.getTag();
            removeTagView(id);
            deselectTag(id);
        } else if (v.getId() == R.id.recommend_change) {
            loadRecommendTags();
            Analytics.onEvent(this, "101_tagedit", "点击换一批");
        }
    }

    private void loadRecommendTags() {
        // The spinner replaces the change button while a request is in flight. Both callbacks swap
        // them back, so the button returns even on failure, and an unusable response leaves the
        // previous page in place.
        progressView.setVisibility(View.VISIBLE);
        changeButton.setVisibility(View.INVISIBLE);
        ServiceLocator.get(AuthorApi.class).getRecommendTags().enqueue(new Callback<ApiResponse<TagPage<HeadLineModel.Tag>>>() {
            @Override
            public void onResponse(Call<ApiResponse<TagPage<HeadLineModel.Tag>>> call, Response<ApiResponse<TagPage<HeadLineModel.Tag>>> response) {
                progressView.setVisibility(View.INVISIBLE);
                changeButton.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    ApiResponse<TagPage<HeadLineModel.Tag>> apiResponse = response.body();
                    TagPage<HeadLineModel.Tag> tagModelTagPage = apiResponse.getData();
                    if (tagModelTagPage == null || tagModelTagPage.getList() == null || tagModelTagPage.getList().isEmpty()) {
                        return;
                    }
                    recommendTags = tagModelTagPage.getList();
                    showRecommendTags();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TagPage<HeadLineModel.Tag>>> call, Throwable t) {
                progressView.setVisibility(View.INVISIBLE);
                changeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadMyTags() {
        ServiceLocator.get(AuthorApi.class).getMyTags().enqueue(new Callback<ApiResponse<List<TagModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<TagModel>>> call, Response<ApiResponse<List<TagModel>>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<List<TagModel>> apiResponse = response.body();
                    List<TagModel> tagList = apiResponse.getData();
                    // An empty server list returns without setting myTagsLoadFailed, so saving an
                    // empty selection is still allowed.
                    if (tagList == null || tagList.isEmpty()) {
                        return;
                    }
                    selectedTags.addAll(tagList);
                    addSelectedTagViews();
                    // Recommendations may have arrived before this response, so they are redrawn
                    // to highlight the tags just added to the selection.
                    showRecommendTags();
                } else {
                    myTagsLoadFailed = true;
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<TagModel>>> call, Throwable t) {
                myTagsLoadFailed = true;
            }

        });
    }

    private void submitTags() {
        if (myTagsLoadFailed) {
            progressDialog.showNetworkError();
            return;
        }
        // For selected ids 3, 7 and 9 the loop builds "3,7,9". With nothing selected, the empty
        // string is sent.
        String ids = "";
        if (selectedTags != null && !selectedTags.isEmpty()) {
            for (int i = 0; i < selectedTags.size(); i++) {
                ids += selectedTags.get(i).id + (i == selectedTags.size() - 1 ? "" : ",");
            }
        }
        progressDialog.showLoading("");
        ServiceLocator.get(AuthorApi.class).saveTags(ids).enqueue(new Callback<AdmireResponse>() {
            @Override
            public void onResponse(Call<AdmireResponse> call, Response<AdmireResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AdmireResponse result = response.body();
                    if (result.getCode() == 1) {
                        TagEvent event = new TagEvent();
                        event.tags = selectedTags;
                        EventBus.getDefault().post(event);
                        finish();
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

    private void addSelectedTagViews() {
        for (HeadLineModel.Tag tag : selectedTags) {
            addTagView(tag);
        }
    }

    private void deselectTag(int id) {
        // Every child of recommendLayout is assumed to be a TextView; children that have not been
        // filled yet have a null tag and are skipped.
        for (int i = 0; i < recommendLayout.getChildCount(); i++) {
            TextView childAt = (TextView) recommendLayout.getChildAt(i);
            HeadLineModel.Tag tag = (HeadLineModel.Tag) childAt.getTag();
            if (tag != null && tag.id == id) {
                childAt.setSelected(false);
            }
        }
    }

    /**
     * A tap flips the selected state first, then reads the new state. Selecting appends the tag
     * and adds a chip; deselecting removes both by id.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            HeadLineModel.Tag tag = (HeadLineModel.Tag) v.getTag();
            if (v.isSelected()) {
                selectedTags.add(tag);
                addTagView(tag);
                Analytics.onEvent(v.getContext(), "101_tagedit", "点击推荐标签");
            } else {
                removeTagView(tag.id);
            }
        }
    };

    private void showRecommendTags() {
        recommendLayout.setVisibility(View.VISIBLE);
        if (recommendTags != null) {
            // Fills as many children as both the page and the layout allow. For example, 5 tags
            // and 8 children fill children 0–4 and hide 5–7 below, while 10 tags and 8 children
            // show only the first 8 tags.
            for (int i = 0; i < Math.min(recommendTags.size(), recommendLayout.getChildCount()); i++) {
                HeadLineModel.Tag tag = recommendTags.get(i);
                TextView childAt = (TextView) recommendLayout.getChildAt(i);
                childAt.setText(tag.name);
                childAt.setTag(tag);
                childAt.setOnClickListener(tagClickListener);
                childAt.setVisibility(View.VISIBLE);
                // The highlight uses contains, so it depends on the tag's equals to match
                // recommendations against selected tags.
                childAt.setSelected(!selectedTags.isEmpty() && selectedTags.contains(tag));
            }
            if (recommendTags.size() < recommendLayout.getChildCount()) {
                for (int i = recommendTags.size(); i < recommendLayout.getChildCount(); i++) {
                    recommendLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 增加我关注的标签
    private void addTagView(HeadLineModel.Tag tag) {
        // The chip's text view gets no tag or listener here, so on this screen only the cancel
        // control reacts to taps.
        View tagView = LayoutInflater.from(this).inflate(R.layout.my_attention_item_layout, myTagFlowLayout, false);
        TextView textView = (TextView) tagView.findViewById(R.id.attention_text);
        textView.setText(tag.name);
        View cancel = tagView.findViewById(R.id.attention_cancel);
        cancel.setTag(tag.id);
        cancel.setOnClickListener(this);
        myTagFlowLayout.addView(tagView);
    }

    // 取消关注
    private void removeTagView(int id) {
        for (HeadLineModel.Tag tag : selectedTags) {
            if (tag.id == id) {
                // The loop breaks right after removing to avoid a ConcurrentModificationException
                // from the for-each; only the first match is removed.
                selectedTags.remove(tag);
                break;
            }
        }
        // Finds the cancel view through the boxed id set in addTagView, then removes its parent,
        // which is the whole chip.
        View tagView = myTagFlowLayout.findViewWithTag(id);
        if (tagView.getParent() != null) {
            myTagFlowLayout.removeView((View) tagView.getParent());
        }
    }
}
