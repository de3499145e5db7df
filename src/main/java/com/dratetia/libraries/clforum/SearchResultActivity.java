/*
 * Shows search results as a paged list of feed items, with an edit box for a new search,
 * pull-to-refresh and inline video playback. loadData sends the keyword and the paging cursor pos
 * to ForumService.searchTopics. Its callback replaces or extends the adapter items and moves pos
 * forward, or shows an empty or error state. A null pos marks a first-page request. A new search
 * and a pull-to-refresh reset it to null, and the load-more footer reuses the current value to
 * fetch the next page. Item taps either play a video in the shared player, positioned over the
 * tapped view, or open InformationDetailActivity.
 */
package com.dratetia.libraries.clforum;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.information.adapter.ReplyMultiTypeAdapter;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;
import com.dratetia.libraries.clforum.ad.NewsAdBinder;
import com.dratetia.libraries.clforum.information.delegate.item.DefaultDelegate;
import com.dratetia.libraries.clforum.information.delegate.item.ItemEventListener;
import com.dratetia.libraries.clforum.information.delegate.item.LargeImageDelegate;
import com.dratetia.libraries.clforum.information.delegate.item.MultiImageDelegate;
import com.dratetia.libraries.clforum.information.delegate.item.TextDelegate;
import com.dratetia.libraries.clforum.information.delegate.item.ThreeImagesDelegate;
import com.dratetia.libraries.clforum.information.delegate.item.VideoDelegate;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.TopicPage;
import com.dratetia.libraries.clforum.model.info.InfoItem;
import com.dratetia.libraries.clforum.model.main.FeedItem;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.utils.cache.SearchHistory;
import com.dratetia.libraries.clforum.widget.LoadingDataTipsView;
import com.dratetia.libraries.clforum.widget.ptr.DratetiaPtrRefresh;
import com.dratetia.libraries.clforum.widget.video.ClVideoPlayerView;
import com.dratetia.libraries.clforum.widget.video.helper.VideoScreenHelper;
import com.dratetia.libraries.clforum.widget.video.helper.AgentListener;
import com.dratetia.libraries.clui.list.ListData;
import com.dratetia.libraries.clui.recycler.footer.LoadMoreFooter;
import com.dratetia.libraries.clui.recyclerview.loadmore.model.FooterItem;
import com.dratetia.libraries.clui.recyclerview.loadmore.binder.FooterBinder;
import com.dratetia.libraries.clforum.model.news.NewsAdItem;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.common.utils.EmptyUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import cn.branonex.qingmang.base.BaseActivity;

public class SearchResultActivity extends BaseActivity {

    /**
     * A null cursor means the first page. TextUtils.equals(null, null) is true, so comparing pos
     * with this constant tells whether a response belongs to a first-page request.
     */
    private static final String INITIAL_POS = null;

    private RecyclerView recyclerView;

    private ReplyMultiTypeAdapter adapter;
    private FooterBinder loadMoreWrapper;
    private LoadMoreFooter loadMoreHelper;

    private EditText searchEdit;
    private TextView cancelView;
    //加载错误提示页面
    private LoadingDataTipsView tipsView;
    private ClVideoPlayerView videoPlayer;
    //滚动事件监听
    private RecyclerView.OnScrollListener scrollListener;
    //下拉刷新组件
    private DratetiaPtrRefresh refreshLayout;

    /**
     * Screen y of the list, captured on the first video tap and then reused. It is subtracted from
     * item positions so the player is placed relative to the list.
     */
    private int videoOffsetY;
    private String keyword;
    private ForumService api;
    /**
     * Paging cursor returned by the server and sent with the next request.
     */
    private String pos;

    /**
     * The keyword travels as the "word" extra, which initKeyword reads back.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("word", keyword);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_search_result;
    }

    /**
     * The order matters. findViews puts the keyword into the edit box and creates loadMoreWrapper,
     * which setupAdapter registers. loadData then needs the api and the adapter that those two
     * steps create.
     */
    @Override
    protected void initData() {
        initKeyword();
        findViews();
        setupAdapter();
        loadData();
    }

    private TextDelegate delegateText;
    private MultiImageDelegate delegateMultiImage;
    private ThreeImagesDelegate delegateThreeImages;
    private VideoDelegate delegateVideo;
    private LargeImageDelegate delegateLargeImage;
    private DefaultDelegate delegateDefault;

    /**
     * Wraps the multi-type adapter so that each FeedItem is mapped to a marker class, and each
     * marker class has its own binder.
     */
    private void setupAdapter() {
        adapter = new ReplyMultiTypeAdapter() {
            @Override
            public Class onFlattenClass(Object object) {
                Class clazz;
                // 按内容类型、展示类型和图片数量选择条目类型
                if (object instanceof FeedItem) {
                    FeedItem item = (FeedItem) object;
                    // For example, content_type 0 and show_type 0 give TwoImagesItem for 1 or 2
                    // images, MultiImagesItem for 3 or more, and NoImagesItem for 0. Content_type
                    // 0 with any other show_type gives TextItem.
                    if (item.getContent_type() == 0) {
                        if (item.getShow_type() == 0) {
                            int count = item.getImgs_count();
                            if (count > 0 && count < 3) {
                                clazz = FeedItem.TwoImagesItem.class;
                            } else if (count > 2) {
                                clazz = FeedItem.MultiImagesItem.class;
                            } else {
                                clazz = FeedItem.NoImagesItem.class;
                            }
                        } else {
                            clazz = FeedItem.TextItem.class;
                        }
                    } else if (item.getContent_type() == 1) {

                        if (item.getShow_type() == 0) {
                            clazz = FeedItem.VideoItem.class;

                        } else {
                            clazz = FeedItem.LargeImageItem.class;
                        }
                    } else {
                        clazz = FeedItem.DefaultItem.class;
                    }
                } else {
                    clazz = super.onFlattenClass(object);
                }
                return clazz;
            }
        };

        recyclerView.setAdapter(adapter);

        delegateDefault = new DefaultDelegate(null, null);

        delegateText = new TextDelegate(this, null, null);
        delegateMultiImage = new MultiImageDelegate(this, null, null);
        delegateThreeImages = new ThreeImagesDelegate(this, null, null);
        delegateVideo = new VideoDelegate(this, null, null);
        delegateLargeImage = new LargeImageDelegate(this, null, null);

        // The footer binder is the loadMoreWrapper built in findViews, so findViews must have run
        // before this point.
        adapter.register(FooterItem.class, loadMoreWrapper);
        adapter.register(NewsAdItem.class, new NewsAdBinder());
        adapter.register(FeedItem.DefaultItem.class, delegateDefault);
        adapter.register(FeedItem.TwoImagesItem.class, delegateVideo);
        adapter.register(FeedItem.LargeImageItem.class, delegateLargeImage);
        adapter.register(FeedItem.MultiImagesItem.class, delegateMultiImage);
        adapter.register(FeedItem.NoImagesItem.class, delegateThreeImages);
        adapter.register(FeedItem.TextItem.class, delegateText);
        adapter.register(FeedItem.VideoItem.class, delegateVideo);

        // The default delegate gets no click handler here. The others each get a handler instance,
        // and all of them act on this activity's list, player and refresh layout.
        delegateText.setItemClickListener(new ItemClickHandler());
        delegateMultiImage.setItemClickListener(new ItemClickHandler());
        delegateThreeImages.setItemClickListener(new ItemClickHandler());
        delegateVideo.setItemClickListener(new ItemClickHandler());
        delegateLargeImage.setItemClickListener(new ItemClickHandler());
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            finish();
        }
    }

    /**
     * If the extra is missing, keyword stays null, the edit box stays empty and the first request
     * is sent without a keyword.
     */
    private void initKeyword() {
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra("word");
        }
    }

    private void findViews() {
        Analytics.onEvent(this, "101_cln_search", "搜索结果页");
        // The api field is set here, so loadData cannot run before findViews.
        api = ServiceLocator.get(ForumService.class);
        videoPlayer = (ClVideoPlayerView) findViewById(R.id.main_video_player);
        refreshLayout = (DratetiaPtrRefresh) findViewById(R.id.main_ptr_frame);
        recyclerView = (RecyclerView) findViewById(R.id.info_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cancelView = (TextView) findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
        loadMoreHelper = new LoadMoreFooter(this, R.drawable.clforum_selector_list_item_white_gray, recyclerView);

        // Loading more calls loadData with the current pos, so it fetches the page after the last
        // successful response.
        loadMoreHelper.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void onMore() {
                reloadData();
            }
        });
        tipsView = (LoadingDataTipsView) findViewById(R.id.alertview);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // Puts the cursor after the prefilled keyword.
            searchEdit.setSelection(keyword.length());
        }

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard(searchEdit, SearchResultActivity.this);
                    String keyword = searchEdit.getText().toString();
                    if (!keyword.isEmpty()) {
                        SearchHistory.addHistory(keyword);
                        // A new search restarts paging at the first page, so the response replaces
                        // the current list instead of extending it.
                        pos = INITIAL_POS;
                        SearchResultActivity.this.keyword = keyword;
                        tipsView.showLoading();
                        loadData();
                        return true;
                    }
                }
                return false;
            }
        });

        loadMoreWrapper = new FooterBinder();
        loadMoreWrapper.setFooterView(loadMoreHelper);

        // The player stays hidden until a video item is tapped, and it hides again when playback
        // stops.
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.setAgentListener(new AgentListener() {
            @Override
            public void onStop() {
                videoPlayer.setVisibility(View.GONE);
            }

            @Override
            public void onLandscape() {
                VideoScreenHelper.setLandscape(SearchResultActivity.this);
            }

            @Override
            public void onPortrait() {
                VideoScreenHelper.setPortrait(SearchResultActivity.this);
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Playback is returned to portrait, paused and hidden before the list reloads from
                // the first page.
                videoPlayer.forcePortrait();
                videoPlayer.pausePlayback();
                videoPlayer.setVisibility(View.GONE);

                pos = INITIAL_POS;
                loadData();
            }
        });
        // Lets the player follow the header offset during a pull. The header is kept visible until
        // refreshComplete is called from the load callback.
        refreshLayout.addPtrUIHandler(new ClVideoPlayerView.PtrOffsetListener(videoPlayer));
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // Passes list scrolling to the player.
        scrollListener = new ClVideoPlayerView.ScrollListener(videoPlayer, null);
        recyclerView.addOnScrollListener(scrollListener);
    }

    // 隐藏虚拟键盘
    public void hideKeyboard(View v, Activity activity) {
        // With no view given, the window's focused view is used. If there is none, nothing
        // happens.
        if (v == null) {
            v = activity.getWindow().getCurrentFocus();
        }
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }


    private class ItemClickHandler extends ItemEventListener.BaseItemHandler {

        @Override
        public void onHeaderClick(View v) {
            // Scrolls to the top and starts a refresh only if one is not already running, so
            // repeated header taps do not stack refreshes.
            recyclerView.smoothScrollToPosition(0);
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.autoRefresh();
            }
        }

        @Override
        public void onItemClick(View v, View itemView) {
            // The adapter position is read from the item view's tag, and the item at that position
            // is treated as a FeedItem.
            int position = (int) itemView.getTag(R.id.clforum_iv_tag);
            FeedItem item = (FeedItem) adapter.getItemAt(position);
            List<String> images = item.getImgs();
            List<FeedItem.VideoInfo> videoInfos = item.getVideo();
            //点击视频，显示视频播放
            if (videoInfos != null && !videoInfos.isEmpty()) {
                String url = videoInfos.get(0).getUrl();
                // The video plays inline when a view was passed or when the player already holds
                // this URL. Otherwise the detail screen opens.
                if (v != null || TextUtils.equals(videoPlayer.getUrl(), url)) {
                    int[] location = new int[2];
                    itemView.getLocationOnScreen(location);
                    //记录列表在屏幕上的纵向偏移
                    if (videoOffsetY == 0) {
                        int[] windowLocation = new int[2];
                        recyclerView.getLocationOnScreen(windowLocation);
                        videoOffsetY = windowLocation[1];
                    }
                    // Converts the screen y into a y relative to the list. For example, an item at
                    // screen y 900 with the list top at 200 gives 700.
                    location[1] -= videoOffsetY;
                    String title = item.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        // Items without a title use their content as the player title.
                        title = item.getContent();
                    }
                    // A different video that is already loaded is paused before the new one
                    // starts.
                    if (!TextUtils.isEmpty(videoPlayer.getUrl()) && !TextUtils.isEmpty(videoPlayer.getUrl())
                            && !TextUtils.equals(videoPlayer.getUrl(), url)) {
                        videoPlayer.pausePlayback();
                    }
                    // The first image becomes the cover, or an empty string when the item has
                    // none.
                    if (images != null && !images.isEmpty()) {
                        videoPlayer.playFromView((ImageView) itemView, location, url, images.get(0), title, position, true);
                    } else {
                        videoPlayer.playFromView((ImageView) itemView, location, url, "", title, position, true);
                    }

                } else {
                    InformationDetailActivity.start(itemView.getContext(), item.getTid(), null);
                }
                //非视频，直接进入详情页
            } else {
                InformationDetailActivity.start(itemView.getContext(), item.getTid(), null);
            }
        }

        @Override
        public void onItemChildClick(View view, int position) {
            // This entry reads the item as an InfoItem. When the player holds this position, the
            // detail screen opens at the player's current playback position.
            InfoItem item = (InfoItem) adapter.getItemAt(position);
            if (videoPlayer.getPos() == position) {
                InformationDetailActivity.startWithVideoTime(view.getContext(), item.getInfo_tid(), null, videoPlayer.getCurrentPosition());
                return;
            }
            InformationDetailActivity.start(view.getContext(), item.getInfo_tid(), null);
        }
    }

    private void reloadData() {
        loadData();
    }

    private void loadData() {
        // Requests 20 results for the current keyword and cursor. Both callbacks end the
        // pull-to-refresh and hide the tips view before handling the result.
        api.searchTopics(keyword, 20, pos).enqueue(new Callback<ApiResponse<TopicPage<FeedItem>>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicPage<FeedItem>>> call, Response<ApiResponse<TopicPage<FeedItem>>> response) {
                refreshLayout.refreshComplete();
                tipsView.hideAll();
                ApiResponse<TopicPage<FeedItem>> body = response.body();
                // Success needs code 1 and a non-empty topic list; anything else clears the list
                // when it was the first page.
                if (body != null && body.getData() != null && body.getCode() == 1 && body.getData().getTopic() != null && !body
                        .getData().getTopic().isEmpty()) {
                    ListData items = new ListData();
                    items.addAll(body.getData().getTopic());
                    // The first-page check uses pos before it is advanced, so a first-page
                    // response replaces the list and later pages are appended.
                    appendResults(items, TextUtils.equals(INITIAL_POS, pos), 20);
                    // An empty cursor from the server leaves pos unchanged, so the next load-more
                    // asks for the same page again.
                    if (!TextUtils.isEmpty(body.getData().getPos())) {
                        pos = body.getData().getPos();
                    }
                } else {
                    // A failed or empty response clears the list only for first-page requests. The
                    // footer then shows that there is no more.
                    if (TextUtils.equals(INITIAL_POS, pos)) {
                        adapter.getItems().clear();
                        adapter.notifyChanged();
                    }
                    loadMoreHelper.showNoMore();
                    // For a first page this shows the "no search results" alert. For later pages
                    // it shows the server message, or a retry prompt, in the footer.
                    showEmptyOrError(TextUtils.equals(INITIAL_POS, pos), body != null ? body.getMsg() : null, "暂无搜索结果");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicPage<FeedItem>>> call,
                                  Throwable t) {
                refreshLayout.refreshComplete();
                tipsView.hideAll();

                // Network failures always take the error path. With a null message,
                // showErrorMessage shows the "tap to reload" retry text in the footer.
                showEmptyOrError(false, null, null);
            }
        });
    }

    /**
     * Replaces the items on refresh and appends them otherwise. Fewer items than limit means the
     * last page: with limit 20, 12 items show "no more", while 20 items only clear the loading
     * flag so more can be requested. An empty batch just clears the flag.
     */
    public void appendResults(ListData infoItems, boolean isRefresh, int limit) {
        if (EmptyUtils.isNotEmpty(infoItems)) {
            if (isRefresh) {
                adapter.setItems(infoItems);
            } else {
                adapter.appendItems(infoItems);
            }
            if (limit > infoItems.size()) {
                showNoMore();
            } else {
                finishLoading();
                finishLoadingEmpty();
            }
        } else {
            finishLoadingEmpty();
        }
    }


    public void showNoMore() {
        loadMoreHelper.showNoMore();
    }

    /**
     * This and finishLoadingEmpty do the same thing: they clear the footer's loading flag.
     */
    public void finishLoading() {
        loadMoreHelper.setLoadingMore(false);
    }

    public void finishLoadingEmpty() {
        loadMoreHelper.setLoadingMore(false);
    }

    /**
     * 显示空白信息或错误信息
     *
     * @param isRefresh    是否是下拉刷新
     * @param error        错误信息
     * @param emptyMessage 空白信息
     */
    protected void showEmptyOrError(boolean isRefresh, String error, String emptyMessage) {
        // A first-page result goes to the full-page empty message. Any other result goes to the
        // footer's error message.
        if (isRefresh) {
            showEmptyMessage(emptyMessage);
        } else {
            showErrorMessage(error);
        }
    }

    /**
     * 显示数据为空的提示信息
     */
    protected void showEmptyMessage(String message) {
        // An empty message shows the network-error tip instead of the empty-data alert.
        if (TextUtils.isEmpty(message)) {
            tipsView.showNetworkError();
        } else {
            showEmptyIcon(R.drawable.ic_no_data, message);
        }
    }

    /**
     * 显示：点击页面重新加载的提示信息。
     */
    protected void showRetry() {
        // Passes a non-empty text to showErrorMessage, so the retry branch there runs at most
        // once.
        showErrorMessage("点击重新加载");
    }

    protected void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            showRetry();
        } else {
            loadMoreHelper.showRetry(message, true);
        }
    }

    /**
     * 显示空白信息的图标
     */
    protected void showEmptyIcon(int integer, String message) {
        // Shows the alert only for a positive drawable id. Otherwise nothing is displayed.
        if (integer > 0) {
            tipsView.showAlert(message, integer);
        }
    }
}
