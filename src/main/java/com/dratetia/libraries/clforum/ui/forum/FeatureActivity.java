/*
 * Shows a feature page by placing FeatureFragment, built from the "feature_id" extra, into
 * flContent under a titled toolbar.
 */
package com.dratetia.libraries.clforum.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;

/**
 * 专题页面
 */
public class FeatureActivity extends BaseActivity {

    private String featureId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feature;
    }

    /**
     * The extra key must match the one read in readFeatureId.
     */
    public static void start(Context context, String featureId) {
        Intent intent = new Intent(context, FeatureActivity.class);
        intent.putExtra("feature_id", featureId);
        context.startActivity(intent);
    }

    @Override
    protected void initContent() {
        readFeatureId();
        showFeature();
    }

    /**
     * An absent intent or empty id finishes the activity, but initContent still goes on to
     * showFeature, which then runs with a null or empty id.
     */
    private void readFeatureId() {
        if (getIntent() != null) {
            featureId = getIntent().getStringExtra("feature_id");
            if (TextUtils.isEmpty(featureId)) {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showFeature() {
        getToolbar().setTitle("专辑");
        // replace leaves only this fragment in flContent, and commit schedules the transaction
        // instead of running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, FeatureFragment.newInstance(featureId)).commit();
    }

    @Override
    public void onClick(View v) {

    }
}
