/*
 * Screen for editing vote options, either plain text lines or car models, chosen by the "type"
 * extra. start always launches text mode with request code 102. The toolbar OK item returns the
 * edited list under "text" or "cars" with RESULT_OK and finishes. Results for request code 100 are
 * passed on to the rank view.
 */
package com.dratetia.libraries.clforum.ui.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.widget.sendMsg.EditRankView;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票排序编辑描述页面
 */
public class EditRankActivity extends BaseActivity {

    /**
     * The caller receives the edited texts in its onActivityResult under request code 102 and the
     * "text" extra. The list is copied into an ArrayList because the extra needs that type.
     */
    public static void start(Activity context, List<String> rankTexts) {
        Intent intent = new Intent(context, EditRankActivity.class);
        intent.putExtra("type", 0);
        intent.putStringArrayListExtra("text", new ArrayList<>(rankTexts));
        context.startActivityForResult(intent, 102);
    }

    private EditRankView rankView;
    private int voteType;

    @Override
    protected int getLayoutId() {
        return R.layout.forum_edit_rank_layout;
    }

    @Override
    protected void initContent() {
        // Only 1 selects car-model voting; every other value, including a missing extra, is
        // treated as plain text.
        voteType = getIntent().getIntExtra("type", 0);
        initToolbar();
        getToolbar().setTitle(voteType == 1 ? "车型投票" : "普通投票");

        getToolbar().inflateMenu(R.menu.edit_rank_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_ok_btn) {
                    // 输入完成
                    Intent data = new Intent();
                    // The result key mirrors the input key for each mode, so callers read "cars"
                    // or "text" depending on the type they sent.
                    if (voteType == 1) {
                        data.putParcelableArrayListExtra("cars", new ArrayList<>(rankView.getCarModels()));
                    } else {
                        data.putStringArrayListExtra("text", new ArrayList<>(rankView.getRankTexts()));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
                return false;
            }
        });
        setupRankView();
    }

    @Override
    protected void onDestroy() {
        // rankView is assigned in initContent, so onDestroy assumes initContent ran.
        rankView.release();
        super.onDestroy();
    }

    private void setupRankView() {
        rankView = (EditRankView) findViewById(R.id.edit_rank_view);
        if (voteType == 1) {
            // 车型投票
            ArrayList carModels = getIntent().getParcelableArrayListExtra("cars");
            rankView.setCarModels(carModels);
        } else {
            // 普通
            ArrayList<String> rankTexts = getIntent().getStringArrayListExtra("text");
            rankView.setRankTexts(rankTexts);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 reaches rankView; every other code stops at the superclass.
        if (requestCode == 100) {
            rankView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
