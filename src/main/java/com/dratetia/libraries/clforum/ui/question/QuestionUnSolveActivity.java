/*
 * Hosts a single question list, a QuestionListFragment created with argument 5, in the flContent
 * container under a toolbar titled 待解决 ("to be solved"). launch opens it with an intent that
 * carries no extras, and init sets the title before adding the list. The ParallaxListener methods
 * do nothing and report header heights of 0.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager;

public class QuestionUnSolveActivity extends BaseActivity implements ParallaxHeaderViewPager.ParallaxListener {

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionUnSolveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_question_un_solve;
    }

    @Override
    protected void init() {
        initTitle();
        addListFragment();
    }

    /**
     * Uses replace rather than add, so running this again leaves one list fragment in flContent
     * instead of stacking them.
     */
    private void addListFragment() {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flContent, QuestionListFragment.newInstance(5))
                .commit();
    }

    private void initTitle() {
        getToolbar().setTitle("待解决");
        initToolbar();
    }

    @Override
    public void onParallaxScroll(float offset, int position) {

    }

    @Override
    public float getHeaderHeight() {
        return 0;
    }

    @Override
    public float getHeaderMinHeight() {
        return 0;
    }

    @Override
    public void onBindView(Object o, ParallaxHeaderViewPager.ViewHolder holder) {
    }

    @Override
    public void onClick(View view) {

    }


}
