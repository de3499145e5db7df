/*
 * Hosts QuestionInfoFragment for the feature id passed to start, under a toolbar that also offers
 * a login-gated link to the user's own questions. The fragment reports a name back through
 * updateTitle, which replaces the default toolbar title.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.LoginChecker;

public class QuestionInfoActivity extends BaseActivity implements
        QuestionInfoFragment.TitleCallback {

    /**
     * Read from the "feature_id" extra; null if the activity was opened without it, and passed to
     * the fragment as is.
     */
    private String featureId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_info;
    }

    public static void start(Context context, String featureId) {
        Intent intent = new Intent();
        intent.putExtra("feature_id", featureId);
        intent.setClass(context, QuestionInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        readFeatureId();
        setupViews();
    }

    private void readFeatureId() {
        if (getIntent() != null) {
            featureId = getIntent().getStringExtra("feature_id");
        }
    }

    private void setupViews() {
        getToolbar().setTitle("新车问答");
        getToolbar().inflateMenu(R.menu.clforum_question_mine_lable);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_my_question) {
                    // When the user is logged in, LoginChecker runs onLoggedIn, which opens
                    // MyNewCarQAActivity. Both outcomes of checkLogin end with the menu handler
                    // returning false.
                    if (!LoginChecker.checkLogin(QuestionInfoActivity.this, new LoginChecker.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            Intent intent = new Intent(QuestionInfoActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    })) {
                        return false;
                    }
                }

                return false;
            }
        });
        // replace swaps out any fragment already in flContent instead of stacking a second one on
        // top.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, QuestionInfoFragment.newInstance(featureId)).commit();
    }

    @Override
    public void updateTitle(String cxName) {
        // Null or empty names are ignored, so the default title stays.
        if (!TextUtils.isEmpty(cxName)) {
            getToolbar().setTitle(cxName);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
