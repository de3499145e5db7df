/*
 * Keeps a cached list of question tags fresh in the background. Each start command posts message 1
 * to the handler. The handler checks the stored timestamps and the in-memory tag list to decide
 * whether to call the tag-list endpoint. A usable response records both timestamps, copies the
 * tags and posts message 2, which saves them through the draft manager on a worker thread. The
 * fetching flag is set before a request and cleared on failure, on an empty result or after
 * saving, so start commands that arrive in between do not start a second fetch.
 */
package com.dratetia.libraries.clforum.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.question.TagListResponse;
import com.dratetia.libraries.clforum.utils.prefs.TagCachePrefs;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Des: 获取回答标签的Service 更新缓存
 */
public class ServiceQuestionTag extends Service {

    /**
     * Copy of the items from the last usable response; written in the network callback and read by
     * the save thread started for message 2.
     */
    private List<TagListResponse.TagListData.TagItem> tags;
    private boolean fetching = false;

    private ForumService tagService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolved once at creation, before any start command is delivered, so fetchTags can rely
        // on it.
        tagService = ServiceLocator.get(ForumService.class);
    }

    /**
     * Returning null means clients cannot bind to this service; it is only driven through start
     * commands.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a fetch or save is in flight, further start commands are dropped rather than
        // queued.
        if (!fetching) {
            handler.sendEmptyMessage(1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The handler takes the looper of the thread that creates the service, the main thread for a
     * Service. Message 1 means check and maybe fetch; message 2 means persist the fetched tags.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Times here and in TagCachePrefs are Unix seconds.
                long current = System.currentTimeMillis() / 1000;
                // Because && binds tighter than ||, this reads (at least 21600 s since the last
                // fetch AND the stored server update time not in the future) OR no tags in memory.
                // Example: last fetch at 1000 and now 22600 gives exactly 21600, so the first test
                // passes; an empty tag list forces a fetch whatever the times.
                if (current - TagCachePrefs.getLastFetchTime(ServiceQuestionTag.this) >= 6 * 60 * 60 // 超过间隔
                        && current - TagCachePrefs.getServerUpdateTime(ServiceQuestionTag.this) >= 0 // 已过服务器更新时间
                        || DraftManager.getInstance().getTags().isEmpty() // 标签内存为空
                        ) {
                    fetching = true;
                    fetchTags();
                }
            } else if (msg.what == 2) {
                // The save runs off the handler thread, and fetching is cleared only after it
                // returns, so a start command cannot begin a new fetch mid-save.
                new Thread(new Runnable() {
                    @Override public void run() {
                        DraftManager.getInstance().saveTags(tags);
                        fetching = false;
                    }
                }).start();
            }
            return true;
        }
    });

    private void fetchTags() {
        // The stored server update time is sent as the request parameter.
        tagService.getTagList(TagCachePrefs.getServerUpdateTime(ServiceQuestionTag.this))
                .enqueue(new Callback<TagListResponse>() {
                    @Override
                    public void onResponse(Call<TagListResponse> call,
                                           Response<TagListResponse> response) {
                        TagListResponse tagListResponse = response.body();
                        // A code other than 1, missing data or an empty list counts as nothing
                        // new: the timestamps stay as they were, so a later start command still
                        // passes the time check, and only the flag is reset.
                        if (tagListResponse == null || tagListResponse.getCode() != 1
                                || tagListResponse.getData() == null
                                || tagListResponse.getData().getList() == null
                                || tagListResponse.getData().getList().isEmpty()) {
                            fetching = false;
                        } else {
                            // Recording the fetch time restarts the six-hour window that message 1
                            // tests.
                            TagCachePrefs.setLastFetchTime(ServiceQuestionTag.this,
                                    System.currentTimeMillis() / 1000);
                            TagCachePrefs.setServerUpdateTime(ServiceQuestionTag.this,
                                    tagListResponse.getData().getServer_updatetime());
                            // The save thread works on this fresh copy rather than on the response
                            // object.
                            tags = new ArrayList<>();
                            tags.addAll(tagListResponse.getData().getList());
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Call<TagListResponse> call, Throwable t) {
                        // Network errors only reset the flag; the timestamps are untouched, so the
                        // next start command can try again.
                        fetching = false;
                    }
                });
    }
}
