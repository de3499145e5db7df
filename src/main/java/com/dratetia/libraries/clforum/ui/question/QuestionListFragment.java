/*
 * Fills a list of question titles from the server or from the host, with an optional notice row on
 * top and a tip text for loading, errors and emptiness. Data may arrive before the view exists
 * through setData or setNoticeText, so both wait in fields and onCreateView applies them; once the
 * view exists they are applied at once. The loaded flag stops a second request once a load has
 * started or host data has arrived, so onSelected fetches only on the first selection.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.question.NoticeItem;
import com.dratetia.libraries.clforum.model.question.QuestionResponse;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager;
import com.dratetia.support.network.ServiceLocator;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The questions of one list type (1 recommended, 2 hot, 3 solved, 4 and 5 unsolved), of one tag when
 * given. In a pager (a position given) it loads when first selected unless its host hands it the data;
 * under a host's sliding header the list starts below the header and reports its scroll.
 */
public class QuestionListFragment extends QaFragment {

    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView tipView;
    private List<ForumTopicModel> questions;
    private String notice;
    /**
     * Package-visible. It is set as soon as a request is sent or host data is taken, not when a
     * reply lands.
     */
    boolean loaded;

    public static QuestionListFragment newInstance(int type) {
        return with(new QuestionListFragment(), type, null, -1);
    }

    public static QuestionListFragment newInstance(int type, int position) {
        return with(new QuestionListFragment(), type, null, position);
    }

    public static QuestionListFragment newInstance(int type, String tag) {
        return with(new QuestionListFragment(), type, tag, -1);
    }

    /**
     * A position of -1 marks a fragment outside a pager, which loads in onCreateView instead of
     * waiting for onSelected. A null tag is stored as it is.
     */
    static <T extends Fragment> T with(T fragment, int type, String tag, int position) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("tag", tag);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_user_list, container, false);
        listView = (ListView) view.findViewById(R.id.user_list);
        tipView = (TextView) view.findViewById(R.id.user_list_tip);
        final int position = getArguments().getInt("position");
        // A plain parallax host only needs the list pushed below its header.
        if (getActivity() instanceof ParallaxHeaderViewPager.ParallaxListener) {
            listView.setPadding(0, (int) ((ParallaxHeaderViewPager.ParallaxListener) getActivity()).getHeaderHeight(), 0, 0);
        } else if (getActivity() instanceof ParallaxHeaderViewPager.HeaderCallback) {
            final ParallaxHeaderViewPager.HeaderCallback host = (ParallaxHeaderViewPager.HeaderCallback) getActivity();
            listView.setPadding(0, (int) host.getHeaderRange(), 0, 0);
            // Without clipping, rows scroll up under the header instead of being cut off at the
            // padding.
            listView.setClipToPadding(false);
            // Registers a fresh header state under this page's position before any scroll is
            // reported.
            host.putHeaderState(position, new ParallaxHeaderViewPager.HeaderState());
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView list, int state) {
                }

                @Override
                public void onScroll(AbsListView list, int first, int visible, int total) {
                    View top = list.getChildAt(0);
                    if (top != null) {
                        // While the first row is in view, the offset is how far that row has moved
                        // above the padding: with padding 300 and the top row at 250, it reports
                        // 50. Once the first row has left the screen, the full range is reported.
                        host.onHeaderParallax(first == 0 ? list.getPaddingTop() - top.getTop() : host.getHeaderRange(), position);
                    }
                }
            });
        }
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // A notice header takes list position 0, so the header count is subtracted to
                // index into questions.
                QuestionInfoActivity.start(row.getContext(), questions.get(position - listView.getHeaderViewsCount()).getTid());
            }
        });
        if (notice != null) {
            showNotice();
        }
        // Questions already held, from host data or an earlier view, are shown without a request.
        // Pager pages with none wait for onSelected.
        if (questions != null) {
            render();
        } else if (position < 0) {
            load();
        }
        return view;
    }

    /** Asks the server for the list. */
    protected void load() {
        // Set before the reply, so a later onSelected does not send a second request.
        loaded = true;
        request().enqueue(new Callback<ApiResponse<List<ForumTopicModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<ForumTopicModel>>> call, Response<ApiResponse<List<ForumTopicModel>>> response) {
                ApiResponse<List<ForumTopicModel>> body = response.body();
                show(body, body == null ? null : body.getData());
            }

            @Override
            public void onFailure(Call<ApiResponse<List<ForumTopicModel>>> call, Throwable t) {
                tipView.setText("网络错误");
            }
        });
    }

    protected Call<ApiResponse<List<ForumTopicModel>>> request() {
        return ServiceLocator.get(ForumService.class).getQuestions(getArguments().getInt("type"), getArguments().getString("tag"));
    }

    /** Lists the questions of a reply, or says why there are none. */
    protected void show(ApiResponse<?> body, List<ForumTopicModel> list) {
        // Code 1 is the only success. Any other code shows the server's message, and a missing
        // body shows a load-failure text; either way the previous list stays in place.
        if (body == null || body.getCode() != 1) {
            tipView.setText(body == null ? "加载失败" : body.getMsg());
            return;
        }
        questions = list;
        render();
    }

    private void render() {
        adapter.clear();
        // A success answer without its list shows as an empty list.
        for (ForumTopicModel question : questions == null ? Collections.<ForumTopicModel>emptyList() : questions) {
            adapter.add(question.getTitle());
        }
        clear();
    }

    /** The host's data: the first page of its list. */
    public void setData(QuestionResponse.QuestionData data) {
        loaded = true;
        // Data taken before the view exists waits in questions until onCreateView renders it.
        questions = data.getQuestion();
        if (adapter != null) {
            render();
        }
    }

    /** Ends the loading state: the tip shows only when there is nothing to list. */
    public void clear() {
        if (tipView != null) {
            tipView.setText("暂无内容");
            // A notice header also hides the tip, so a notice above an empty list shows no empty
            // text.
            tipView.setVisibility(adapter.isEmpty() && listView.getHeaderViewsCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setNotice(NoticeItem item) {
        setNoticeText(item.getText());
    }

    void setNoticeText(String text) {
        notice = text;
        if (listView != null) {
            showNotice();
        }
    }

    private void showNotice() {
        // Uses the same row layout as the questions, and is added as a header that cannot be
        // selected.
        TextView text = (TextView) LayoutInflater.from(listView.getContext()).inflate(R.layout.clforum_forum_floor, listView, false);
        text.setText(notice);
        listView.addHeaderView(text, null, false);
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onSelected() {
        if (!loaded) {
            load();
        }
    }
}
