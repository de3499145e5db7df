/*
 * Shows the publisher page: start() passes an id as "extra_id", and initData titles the toolbar
 * and puts an InformationPublisherFragment for that id into flContent.
 */
package com.dratetia.libraries.clforum.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;

public class InformationPublisherActivity extends BaseActivity {

    private String infoId;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, InformationPublisherActivity.class);
        intent.putExtra("extra_id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_publisher;
    }

    @Override
    protected void initData() {
        setupTitle();
        infoId = getIntent().getStringExtra("extra_id");
        // replace removes any fragment already in flContent before adding the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, InformationPublisherFragment.newInstance(infoId))
                .commit();
    }

    private void setupTitle() {
        getToolbar().setTitle("资讯号");
    }

    @Override
    public void onClick(View v) {

    }
}
