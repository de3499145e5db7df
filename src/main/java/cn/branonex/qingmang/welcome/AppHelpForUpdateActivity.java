/*
 * Shows a five-page update help pager with an icon indicator and an always-visible jump button
 * that leads to skipToMain. With the default "extra_from" value 0, leaving marks the help shown
 * for the current app version and starts MainActivity; any other value only closes the screen.
 * Page scrolls trigger one automatic skip when the user drags past the fourth page. Scroll and
 * selection events are forwarded by position to pageListeners.
 */
package cn.branonex.qingmang.welcome;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.utils.prefs.AppLauncher;

import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppHelpForUpdateActivity extends BaseActivity {

    private ViewPager viewPager;
    private IconPageIndicator indicator;
    private View jumpButton;

    int from = 0, pageCount = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_help;
    }

    @Override
    protected void initViews() {
        from = getIntent().getIntExtra("extra_from", 0);

        jumpButton = findViewById(R.id.welcome_jump_btn);
        // The shared layout hides the button (the first-run help shows it on one page); here it always shows.
        jumpButton.setVisibility(View.VISIBLE);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                skipToMain();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        indicator  = (IconPageIndicator) findViewById(R.id.indicator);

        indicator.setInterval(DimenUtils.dpToPx(2f));
        // With five pages and a limit of four, every page stays alive once created, since no two
        // pages are more than four positions apart.
        viewPager.setOffscreenPageLimit(4);
        UpdateHelpPagerAdapter adapter = new UpdateHelpPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(0);
        // The adapter must already be set here, which the indicator library requires.
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Guards the automatic skip so the repeated scroll callbacks of one drag call
            // skipToMain only once.
            boolean pageSkipped = false;
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // With pageCount 5 this fires when page 3 is dragged more than 10 px toward page
                // 4, the last page.
                if (arg0 == pageCount - 2 && arg2 > 10)
                {
                    if (pageSkipped)
                    {
                        return;
                    }
                    pageSkipped = true;

                    skipToMain();
                }

                if (pageListeners.size() > arg0 + 1)
                {
                    pageListeners.get(arg0).onPageScrolled(arg0, arg1, arg2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Listener index equals page position; positions beyond the list are ignored.
                if (pageListeners.size() >= position + 1)
                {
                    pageListeners.get(position).onPageSelected(position);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    public class UpdateHelpPagerAdapter extends FragmentStatePagerAdapter
            implements IconPagerAdapter {

        public UpdateHelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return UpdateHelpPageFactory.newInstance(position);
        }

        @Override
        public int getIconResId(int position) {
            // Position 4, the last page, gets 0 rather than the indicator selector.
            return position == pageCount - 1 ? 0 : R.drawable.selector_welcome_indicator;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    private List<HelpPageListener> pageListeners = new ArrayList<HelpPageListener>(1);

    /**
     * Unlike the first-run help, MainActivity is started without FLAG_ACTIVITY_NEW_TASK. The
     * fade-out transition and finish run whatever the value of from.
     */
    public void skipToMain()
    {
        if (from == 0)
        {
            AppLauncher.markHelpShown(this, DeviceInfo.getAppVersion(this));
            Intent intent = new Intent(AppHelpForUpdateActivity.this, MainActivity.class);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.activity_nothing, R.anim.activity_fade_out);
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Empties the listener list after the activity starts closing.
        pageListeners.clear();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
