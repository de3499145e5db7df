/*
 * Shows a six-page help pager with an icon indicator, left through skipToMain or enter. With the
 * default "extra_from" value 0, leaving marks the help shown for the current app version and
 * starts MainActivity in a new task; other values only close the screen. Page events toggle the
 * jump button, trigger one automatic skip when the user drags past the fifth page, and reach the
 * listeners added with addPage by position.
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

public class AppHelpActivity extends BaseActivity {

    private ViewPager viewPager;
    private IconPageIndicator indicator;
    private View jumpButton;

    int from = 0, pageCount = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_help;
    }

    @Override
    protected void initViews() {
        from = getIntent().getIntExtra("extra_from", 0);

        jumpButton = findViewById(R.id.welcome_jump_btn);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                skipToMain();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        indicator  = (IconPageIndicator) findViewById(R.id.indicator);

        indicator.setInterval(DimenUtils.dpToPx(3f));
        // Pages within four positions of the current one stay alive, so with six pages at most one
        // page, the far end, is ever released.
        viewPager.setOffscreenPageLimit(4);
        HelpPagerAdapter adapter = new HelpPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(0);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scroll callbacks repeat throughout a drag, so this flag lets the automatic skip run
            // once; after that, scrolls from that page return before reaching any page listener.
            boolean pageSkipped = false;
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // With pageCount 6 this fires when page 4 is offset more than 10 px, that is,
                // dragged toward page 5, the last.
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
                // Listener index matches page position, so addPage must be called in page order;
                // pages without a listener are skipped.
                if (pageListeners.size() >= position + 1)
                {
                    pageListeners.get(position).onPageSelected(position);
                }
                // The jump button shows only on page 4, the one before the last page.
                jumpButton.setVisibility(position == pageCount - 2 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    public class HelpPagerAdapter extends FragmentStatePagerAdapter
            implements IconPagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HelpPageFactory.newInstance(position);
        }

        @Override
        public int getIconResId(int position) {
            // The last page, position 5, gets 0 instead of the indicator selector.
            return position == pageCount - 1 ? 0 : R.drawable.start_indicator_selector;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    private List<HelpPageListener> pageListeners = new ArrayList<HelpPageListener>(1);

    public void addPage(HelpPageListener listener)
    {
        pageListeners.add(listener);
    }

    /**
     * The fade-out transition and finish run whatever the value of from.
     */
    public void skipToMain()
    {
        if (from == 0)
        {
            AppLauncher.markHelpShown(this, DeviceInfo.getAppVersion(this));
            Intent intent = new Intent(AppHelpActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.activity_nothing, R.anim.activity_fade_out);
        finish();
    }

    /**
     * Same as skipToMain when from is 0; for any other from it finishes without the fade-out
     * transition override.
     */
    public void enter()
    {
        if (from != 0)
        {
            finish();
        }
        else
        {
            AppLauncher.markHelpShown(this, DeviceInfo.getAppVersion(this));
            Intent intent = new Intent(AppHelpActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_nothing, R.anim.activity_fade_out);
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Clearing after super.finish drops the references to page listeners once the activity is
        // closing.
        pageListeners.clear();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
