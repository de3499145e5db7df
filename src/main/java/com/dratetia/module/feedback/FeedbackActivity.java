/*
 * Lists the names from the clfb_types array and opens the form for a tapped entry. It passes the
 * entry's position plus one as the type, feedback_home as referer and no extras. start can be
 * called from any Context.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.branonex.qingmang.base.BaseActivity;

/** The feedback home: one entry per kind of feedback, each opening the form for its type (its place in the list, from 1). */
public class FeedbackActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start the screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_feedback;
    }

    @Override
    protected void initViews() {
        getToolbar().setTitle(getString(R.string.clfb_title));
        ListView list = (ListView) findViewById(R.id.clfb_type_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.clfb_types)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type numbers follow array order: the first entry sends type 1 and the third
                // sends 3, so reordering clfb_types changes the types sent.
                FillFeedbackActivity.start(FeedbackActivity.this, String.valueOf(position + 1), "feedback_home", null);
            }
        });
    }
}
