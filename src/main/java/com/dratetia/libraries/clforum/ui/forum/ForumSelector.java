/*
 * Lets the user pick a forum from a list fetched from the server and returns the pick to the
 * activity that started it. start opens it for a result. onCreate requests the forums and, when
 * the reply arrives, fills both the forums list and a parallel list of names shown one per row. A
 * row click reads the forum at the same position, packs its id and name into a bundle and finishes
 * with RESULT_OK.
 */
package com.dratetia.libraries.clforum.ui.forum;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.chelunbar.ForumListResponse;
import com.dratetia.libraries.clforum.model.forum.ForumModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** All forums, to choose one to post in; the choice goes back as the bundle tag_bundle_forum. */
public class ForumSelector extends ListActivity {
    /**
     * Kept in the same order as the adapter's names, so a clicked row position indexes it
     * directly; filled only by a reply that carries forums.
     */
    private final List<ForumModel> forums = new ArrayList<>();

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ForumSelector.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asynchronous: until the reply arrives the list has no rows, so nothing can be clicked.
        ServiceLocator.get(ForumService.class).getForumList(null, 100, null, "0").enqueue(new Callback<ForumListResponse>() {
            @Override
            public void onResponse(Call<ForumListResponse> call, Response<ForumListResponse> response) {
                // A missing body, data or forum array leaves the list empty and shows no message.
                if (response.body() == null || response.body().getData() == null || response.body().getData().getForum() == null) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (ForumModel forum : response.body().getData().getForum()) {
                    forums.add(forum);
                    names.add(forum.getName());
                }
                setListAdapter(new ArrayAdapter<>(ForumSelector.this, android.R.layout.simple_list_item_1, names));
            }

            // Failures are ignored and the screen stays empty; leaving with back finishes without
            // setResult, so the caller gets RESULT_CANCELED.
            @Override
            public void onFailure(Call<ForumListResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("tag_forum_id", forums.get(position).getFid());
        bundle.putString("tag_topic_name", forums.get(position).getName());
        // The caller finds the id under tag_forum_id and the name under tag_topic_name inside this
        // bundle extra.
        setResult(RESULT_OK, new Intent().putExtra("tag_bundle_forum", bundle));
        finish();
    }
}
