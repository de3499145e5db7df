/*
 * Hosts the information home page: initData adds a HeadlineFragments instance built from the
 * intent's "id" extra to the container and keeps the operation view so it is paused and resumed
 * with the activity. Pressing back in landscape switches to portrait instead of leaving the
 * screen.
 */
package com.dratetia.libraries.clforum.information;

import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.HeadlineFragments;
import com.dratetia.libraries.clforum.R;
import com.dratetia.support.cloperationview.OperationView;

/**
 * 资讯主页
 */

public class InformationMainActivity extends BaseActivity {
    private OperationView operationView;

    @Override
    public int getLayoutId() {
        return R.layout.clforum_activity_information_main;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        operationView = (OperationView) findViewById(R.id.operationHeadline);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced, and newInstance gets true plus the id, which
        // is null if the extra is absent.
        ft.add(R.id.container, HeadlineFragments.newInstance(true, getIntent().getStringExtra("id")));
        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (operationView != null) {
            operationView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (operationView != null) {
            operationView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
