/*
 * Hosts an InformationFragment for one topic, opened through start(), which passes the title and
 * topic id as intent extras. initViews reads them back, sets the toolbar title, and places the
 * fragment in R.id.container. onConfigurationChanged hides the title bar and switches to full
 * screen in landscape, then restores the title bar and clears full screen in portrait.
 */
package com.dratetia.libraries.clforum.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.information.InformationFragment;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.utils.display.DimenUtils;

public class InformationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_information;
    }

    /**
     * The "name" and "id" keys written here must match the ones read in initViews.
     */
    public static void start(Context context, String title, String topicId) {
        Intent intent = new Intent(context, InformationActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("id", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ClToolbar toolbar = getToolbar();
        String title = getIntent().getStringExtra("name");
        toolbar.setTitle(title);
        String topicId = getIntent().getStringExtra("id");
        initToolbar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Converts 48dp into pixels for the current screen density before handing it to the
        // fragment.
        int top = DimenUtils.dpToPx(48.0f);
        // replace rather than add, so any fragment already in the container is removed first.
        ft.replace(R.id.container, InformationFragment.newInstance(topicId, title, 0, top, true));
        ft.commit();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // titleBarLayout is inherited from BaseActivity.
            titleBarLayout.setVisibility(View.GONE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBarLayout.setVisibility(View.VISIBLE);
            // From KitKat the status bar is made translucent; the mask given covers
            // FLAG_FULLSCREEN and FLAG_TRANSLUCENT_STATUS, so full screen is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // Before KitKat the full-screen bit from landscape is left set, and
                // FLAG_FORCE_NOT_FULLSCREEN overrides it.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
