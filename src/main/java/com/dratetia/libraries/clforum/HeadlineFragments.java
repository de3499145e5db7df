/*
 * Loads a list of headline items from ForumService, through the overridable request method, into a
 * RecyclerView. A LoadingDataTipsView shows the loading, empty and error states. In a head
 * fragment with at least three items, the first three fill the card view as list row 0 and the
 * remaining items become rows after it. Each load cancels the previous call and clears the list
 * first, so only the newest request can fill the screen. The call is also cancelled when the view
 * goes away.
 */
package com.dratetia.libraries.clforum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;
import com.dratetia.libraries.clforum.information.InformationPublisherActivity;
import com.dratetia.libraries.clforum.information.InformationTagActivity;
import com.dratetia.libraries.clforum.information.adapter.holder.HeadlineViewHolder;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.utils.PlaceholderUtils;
import com.dratetia.libraries.clforum.widget.LoadingDataTipsView;
import com.dratetia.libraries.clforum.widget.MainHeadLeft;
import com.dratetia.libraries.clforum.widget.MainHeadRight;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The headline feed of one channel (cateId; none: every channel) listed from the server. A head
 * fragment shows the first three items as the headline cards above the list; showAuthor shows each
 * row's source line. An item opens its article, a row's tag the tag's screen, its source line the
 * publisher's.
 */
public class HeadlineFragments extends Fragment {
    /**
     * The number of items the card view uses up. It is also the smallest list size that shows the
     * cards.
     */
    private static final int HEAD_SIZE = 3;

    private boolean isHead;
    private String cateId;
    private boolean showAuthor;
    private LoadingDataTipsView tipsView;
    private HeadlineAdapter adapter;
    /**
     * The request in flight. It is kept so that load and onDestroyView can cancel it.
     */
    private Call<ApiResponse<List<HeadLineModel>>> call;

    /**
     * The default is a head fragment over every channel, without source lines.
     */
    public static HeadlineFragments newInstance() {
        return newInstance(true, null);
    }

    public static HeadlineFragments newInstance(boolean isHead, String cateId) {
        return newInstance(isHead, cateId, false);
    }

    public static HeadlineFragments newInstance(boolean isHead, String cateId, boolean showAuthor) {
        Bundle args = new Bundle();
        args.putBoolean("isHead", isHead);
        args.putString("cateId", cateId);
        args.putBoolean("showAuthor", showAuthor);
        HeadlineFragments fragment = new HeadlineFragments();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are copied into fields so refresh can later switch channel without touching
        // the bundle.
        isHead = getArguments().getBoolean("isHead");
        cateId = getArguments().getString("cateId");
        showAuthor = getArguments().getBoolean("showAuthor");
        View view = inflater.inflate(R.layout.clforum_fragment_headline, container, false);
        tipsView = (LoadingDataTipsView) view.findViewById(R.id.headline_tips);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.headline_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HeadlineAdapter(inflater.inflate(R.layout.clforum_headline_head, listView, false));
        listView.setAdapter(adapter);
        load();
        return view;
    }

    /** Loads the feed again; extras that carry a cateId switch to that channel (and its showAuthor). */
    public void refresh(Bundle extras) {
        // Extras without a cateId keep the current channel and only reload it. A missing
        // showAuthor keeps the current value.
        if (extras != null && !TextUtils.isEmpty(extras.getString("cateId"))) {
            cateId = extras.getString("cateId");
            showAuthor = extras.getBoolean("showAuthor", showAuthor);
        }
        load();
    }

    private void load() {
        if (call != null) {
            // A cancelled call's callback sees isCanceled in onFailure and returns, so an old
            // response never overwrites a newer load.
            call.cancel();
        }
        // Clears the old rows and hides the cards, because an empty list never shows them.
        adapter.setItems(new ArrayList<HeadLineModel>());
        tipsView.showLoading();
        // Subclasses choose the request through request(). It is called afresh on each load
        // because a Retrofit call runs only once.
        call = request();
        call.enqueue(new Callback<ApiResponse<List<HeadLineModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<HeadLineModel>>> call, Response<ApiResponse<List<HeadLineModel>>> response) {
                ApiResponse<List<HeadLineModel>> body = response.body();
                if (body == null) {
                    // A response without a body is shown as a network failure. The call is not
                    // cancelled, so the retry alert appears.
                    onFailure(call, null);
                } else if (body.getCode() != 1) {
                    // A code other than 1 shows the server's message as the empty state.
                    tipsView.showNoData(body.getMsg());
                } else if (body.getData() == null || body.getData().isEmpty()) {
                    tipsView.showNoData(getString(R.string.clforum_headline_empty));
                } else {
                    tipsView.hideAll();
                    adapter.setItems(body.getData());
                    // The hook runs only after the rows are set, and only for a non-empty list.
                    onLoaded(body.getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<HeadLineModel>>> call, Throwable t) {
                // Silent for cancelled calls, which happen when a newer load starts or the view is
                // destroyed.
                if (call.isCanceled()) {
                    return;
                }
                // Shows the network error; a tap on it loads again.
                tipsView.showAlertWithRetry("\u7f51\u7edc\u4e0d\u7ed9\u529b", R.drawable.clui_alert_wifi, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        load();
                    }
                });
            }
        });
    }

    /** The feed's request; lists of other kinds (a tag's, a feature's) ask their own. */
    protected Call<ApiResponse<List<HeadLineModel>>> request() {
        // Passes the current cateId, which may be null for every channel.
        return ServiceLocator.get(ForumService.class).getHeadlines(cateId);
    }

    /** Runs when a non-empty list has arrived and shows. */
    protected void onLoaded(List<HeadLineModel> items) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a late response from reaching views that are already gone.
        if (call != null) {
            call.cancel();
        }
    }

    /** A tap on an item opens its article by its topic id. */
    private static View.OnClickListener opener(final HeadLineModel item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No second argument is passed, only the item's tid.
                InformationDetailActivity.start(v.getContext(), null, item.tid);
            }
        };
    }

    /** Row 0 is the headline cards when they show; the other items follow as rows. */
    private class HeadlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The single card view, created once and reused as the only row of type 1.
         */
        private final View headView;
        private List<HeadLineModel> items = new ArrayList<>();
        /**
         * Whether row 0 is the card view. It is recomputed on every setItems call.
         */
        private boolean headShown;

        HeadlineAdapter(View headView) {
            this.headView = headView;
        }

        void setItems(List<HeadLineModel> items) {
            // The list is kept by reference, not copied.
            this.items = items;
            // For example, a non-head fragment, or a head fragment with only two items, shows
            // every item as a plain row.
            headShown = isHead && items.size() >= HEAD_SIZE;
            if (headShown) {
                ((MainHeadLeft) headView.findViewById(R.id.head_left)).bindData(items.get(0));
                ((MainHeadRight) headView.findViewById(R.id.head_right_top)).bindData(items.get(1));
                ((MainHeadRight) headView.findViewById(R.id.head_right_bottom)).bindData(items.get(2));
                // The cards are bound here rather than in onBindViewHolder, because the head view
                // is one fixed view bound once per list.
                headView.findViewById(R.id.head_left).setOnClickListener(opener(items.get(0)));
                headView.findViewById(R.id.head_right_top).setOnClickListener(opener(items.get(1)));
                headView.findViewById(R.id.head_right_bottom).setOnClickListener(opener(items.get(2)));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With the cards, the first three items collapse into one row. For example, ten items
            // give 10 - 3 + 1 = 8 rows.
            return headShown ? items.size() - HEAD_SIZE + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the card view and type 0 is a normal item row.
            return headShown && position == 0 ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // Wraps the existing card view. There is only one of it, and only row 0 uses this
                // type.
                return new RecyclerView.ViewHolder(headView) {
                };
            }
            return new HeadlineViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.clforum_item_headline, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The card row is skipped here because setItems has already bound it.
            if (holder instanceof HeadlineViewHolder) {
                HeadlineViewHolder row = (HeadlineViewHolder) holder;
                // With the cards, row 1 maps to item 3, since 1 + 3 - 1 = 3. In the ten-item
                // example, row 7 maps to item 9.
                final HeadLineModel item = items.get(headShown ? position + HEAD_SIZE - 1 : position);
                row.bind(item);
                row.itemView.setOnClickListener(opener(item));
                row.tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the tag opens that tag's screen with its id and name.
                        InformationTagActivity.enter(v.getContext(), item.tag_id, item.tag);
                    }
                });
                row.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the source line opens the publisher's screen.
                        InformationPublisherActivity.start(v.getContext(), item.publisher_id);
                    }
                });
                // The source line is hidden unless showAuthor is set, so its tap listener only
                // works when it is shown.
                row.titleView.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
                // The picture is center-cropped, with the module's default drawable shown until it
                // loads.
                ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                        .url(item.pic)
                        .centerCrop()
                        .into(row.imageView)
                        .placeholder(PlaceholderUtils.getDefaultDrawable(getContext()))
                        .build());
            }
        }
    }
}
