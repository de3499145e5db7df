/*
 * Hosts HelpChooseFragment in flContent, built from the "series_id" extra when present or from
 * index 0 otherwise. The toolbar carries a menu whose send-topic item opens
 * ForumSendTopicActivity. readSeriesId must run before the fragment choice in initContent, since
 * that choice reads seriesId.
 */
package com.dratetia.libraries.clforum.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;

/**
 * 帮选车页面
 */
public class HelpChooseActivity extends BaseActivity {

    /**
     * Without a series id the page falls back to the index-0 fragment in initContent.
     */
    public static void start(Context context, String seriesId) {
        Intent intent = new Intent(context, HelpChooseActivity.class);
        intent.putExtra("series_id", seriesId);
        context.startActivity(intent);
    }

    /**
     * No extra is set, so seriesId stays null and initContent uses the index-0 fragment.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HelpChooseActivity.class);
        context.startActivity(intent);
    }

    private String seriesId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_choose;
    }

    @Override
    protected void initContent() {
        readSeriesId();
        setupToolbar();
        // TextUtils.isEmpty treats null and "" alike, so both the no-id start and an empty id lead
        // to newInstance(0).
        if (TextUtils.isEmpty(seriesId)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, HelpChooseFragment.newInstance(0)).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, HelpChooseFragment.newInstance(seriesId)).commit();
        }
    }

    private void setupToolbar() {
        getToolbar().setTitle("帮选车");

        getToolbar().inflateMenu(R.menu.clforum_main_send);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the send-topic item acts; every other menu item is ignored.
                if (item.getItemId() == R.id.sub_menu_send_topic) {
                    // 发车贴
                    ForumSendTopicActivity.startTopic(HelpChooseActivity.this);
                }
                return false;
            }
        });
    }

    /**
     * A null intent leaves seriesId null, which leads to the same index-0 fallback.
     */
    private void readSeriesId() {
        if (getIntent() != null) {
            seriesId = getIntent().getStringExtra("series_id");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
