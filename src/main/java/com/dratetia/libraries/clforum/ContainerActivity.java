/*
 * Hosts one of two reply-list fragments, chosen by the integer "type" extra that start() sets: 1
 * shows the user's own replies and 2 shows replies to the user, each with a matching toolbar
 * title. initData reads the type before setting up the toolbar and the fragment, because both
 * branch on it. Any other value, including the default 0, leaves an untitled toolbar and an empty
 * container.
 */
package com.dratetia.libraries.clforum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;

public class ContainerActivity extends BaseActivity {
    private int type;
    private Fragment fragment;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_container;
    }

    @Override
    protected void initData() {
        this.readType();
        this.setupToolbar();
        this.showFragment();
    }

    private void readType() {
        if(this.getIntent() != null) {
            // A missing extra gives 0, which matches neither fragment nor title.
            this.type = this.getIntent().getIntExtra("type", 0);
        }

    }

    private void showFragment() {
        if(this.type == 2) {
            this.fragment = ReplyToMeFragment.newInstance();
        } else if(this.type == 1) {
            this.fragment = MyReplyFragment.newInstance();
        }

        // For an unknown type the fragment stays null and no transaction is made.
        if(this.fragment != null) {
            this.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, this.fragment).commit();
        }

    }

    private void setupToolbar() {
        String title = null;
        if(this.type == 1) {
            title = "我的回复";
        } else if(this.type == 2) {
            title = "回复我的";
        }

        // The navigation icon simply closes this screen.
        this.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerActivity.this.finish();
            }
        });
        if(!TextUtils.isEmpty(title)) {
            this.getToolbar().setTitle(title);
        }

    }

    @Override
    public void onClick(View v) {
    }
}
