/*
 * Shows the question category tag screen: sets the toolbar title, then places a new
 * QuestionLabelFragment in flContent. The activity takes no extras.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;

public class QuestionLabelActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_question_label;
    }

    @Override
    protected void init() {
        setupToolbar();
        addLabelFragment();
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionLabelActivity.class);
        context.startActivity(intent);
    }

    private void setupToolbar() {
        getToolbar().setTitle("问答分类标签");
        initToolbar();
    }

    private void addLabelFragment() {
        // replace swaps out whatever fragment is already in flContent instead of stacking another.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.flContent,
                new QuestionLabelFragment()
        ).commit();
    }

    @Override
    public void onClick(View v) {

    }
}
