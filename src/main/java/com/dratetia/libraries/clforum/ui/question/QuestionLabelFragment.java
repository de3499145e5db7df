/*
 * Lists the question tag names fetched with getTagList and opens QuestionLabelDetailActivity for a
 * tapped tag. The tip view is the list's empty view, so ListView shows it only while the adapter
 * has no rows, and the code only changes its text as the request ends.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.question.TagListResponse;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The question tags, as the server lists them; a tag opens its questions. */
public class QuestionLabelFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_user_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.user_list);
        final TextView tipView = (TextView) view.findViewById(R.id.user_list_tip);
        // As the empty view, the tip is shown or hidden by the list itself as rows come and go.
        listView.setEmptyView(tipView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The row holds only the tag's name, so the name is passed as both arguments.
                QuestionLabelDetailActivity.start(row.getContext(), adapter.getItem(position), adapter.getItem(position));
            }
        });
        ServiceLocator.get(ForumService.class).getTagList(0).enqueue(new Callback<TagListResponse>() {
            @Override
            public void onResponse(Call<TagListResponse> call, Response<TagListResponse> response) {
                TagListResponse body = response.body();
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    tipView.setText("加载失败");
                    return;
                }
                // Set before the rows are added: if the list stays empty this is what the empty
                // view says, otherwise the list hides it.
                tipView.setText("暂无标签");
                for (TagListResponse.TagListData.TagItem tag : body.getData().getList()) {
                    adapter.add(tag.getName());
                }
            }

            @Override
            public void onFailure(Call<TagListResponse> call, Throwable t) {
                tipView.setText("网络错误");
            }
        });
        return view;
    }
}
