/*
 * Home screen. initData sets up the toolbar, reads cateId and showAuthor from the intent, may open
 * a stored advertisement page, puts a HeadlineFragments into flContent, and loads the message
 * badge when the user is logged in. Login-success and push broadcasts refresh the badge, and a new
 * intent carrying a category refreshes the fragment. A one-time guide overlay is laid out half a
 * second after setup from the toolbar and motor button positions. The back key returns landscape
 * to portrait; otherwise a second press within two seconds exits the process.
 */
package cn.branonex.qingmang;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.branonex.app.AppExitHelper;
import cn.branonex.qingmang.api.MessageApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.MessageBadgeData;
import cn.branonex.qingmang.ui.CommonBrowserActivity;
import cn.branonex.qingmang.ui.motor.MotorMainActivity;
import cn.branonex.qingmang.ui.scan.RecognizeCarActivity;
import cn.branonex.qingmang.ui.user.UserActivity;
import cn.branonex.qingmang.utils.ChannelUtils;
import cn.branonex.qingmang.utils.LoginManager;
import cn.branonex.qingmang.utils.TaskTipHelper;
import cn.branonex.qingmang.utils.account.AccountUtil;
import cn.branonex.qingmang.utils.prefs.AppLauncher;
import cn.branonex.qingmang.widget.GuideMainLayout;

import com.dratetia.libraries.clforum.HeadlineFragments;
import com.dratetia.support.clad.manager.AdManager;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.lifecycle.ActivityResources;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;
import cn.branonex.qingmang.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private HeadlineFragments homeFragment;
    private FrameLayout motorButton;
    private GuideMainLayout guideView;

    /**
     * Category from the launching intent. Null selects the default home fragment; any other value,
     * even an empty string, selects the category fragment.
     */
    private String cateId;
    private boolean showAuthor;


    @Override
    protected int getLayoutId() {

        return R.layout.activity_main;
    }

    @Override
    protected void initData() {

        initActionBar();
        // Intent extras must be read before setupContent, which picks the home fragment from
        // cateId.
        parseIntent();

        // The advertisement opens only when the stored flag is true and the stored url is
        // non-empty. The browser activity starts over this one while setup continues below.
        showHomeAdvertisement();

        setupContent();
        loadMessageBadge();
    }

    /**
     * 解析首页参数信息
     */
    private void parseIntent() {
        if (getIntent() != null) {
            cateId = getIntent().getStringExtra("cateId");
            showAuthor = getIntent().getBooleanExtra("showAuthor", false);
        }
    }


    /**
     * 显示首页广告
     */
    private void showHomeAdvertisement() {
        if (AppLauncher.getBoolean(AppLauncher.PREFS_NAME, this, "whether_invoke_home_page_picture_url", false)) {
            String url = AppLauncher.getString(AppLauncher.PREFS_NAME, this, "home_page_picture_advertisement_url", "");
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, CommonBrowserActivity.class);
                intent.putExtra("news_url", url);
                intent.putExtra("extra_jump", 3);
                startActivity(intent);
            }
        }
    }

    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        // action_login_cancel and receiver_loginout_success are registered, but
        // onBroadcastReceived does nothing for them.
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_login_cancel");
        intentFilter.addAction("receiver_loginout_success");
        intentFilter.addAction("action_push_arrive");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        if ("receiver_login_success".equals(intent.getAction())) {
            // After login the channel data is refreshed and the badge reloaded, since the badge is
            // fetched only for logged-in users.
            ChannelUtils.refresh(this);
            loadMessageBadge();
        } else if ("receiver_loginout_success".equals(intent.getAction())) {

        } else if ("action_push_arrive".equals(intent.getAction())) {
            //新消息
            loadMessageBadge();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        final Bundle extras = intent.getExtras();

        String cate = intent.getStringExtra("cateId");
        // Only a non-empty cateId changes the content. If the fragment is missing, a default one
        // is created without the category; otherwise it is refreshed with all of the new intent's
        // extras. A new intent without cateId leaves the screen as is.
        if (!TextUtils.isEmpty(cate)) {
            if (homeFragment == null) {
                homeFragment = HeadlineFragments.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.flContent, homeFragment).commit();
            } else {
                homeFragment.refresh(extras);
            }
        }
    }

    private void setupContent() {
        // The tip view is shown only when the helper returns a non-empty string.
        TaskTipHelper.loadTip(null, 2301, new TaskTipHelper.OnTipListener() {
            @Override
            public void onTip(final String str) {
                if (StringUtils.isNotEmpty(str)) {
                    tipView.show(str, R.drawable.ic_task_sign_tip);
                }
            }

        });
        //如果从其他界面传递了cate id过来, 需要直接跳到相应的分类
        if (cateId == null) {
            homeFragment = HeadlineFragments.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, homeFragment).commit();
        } else {
            homeFragment = HeadlineFragments.newInstance(false, cateId, showAuthor);
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, homeFragment).commit();
        }

        motorButton = (FrameLayout) findViewById(R.id.flMotor);
        motorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotorMainActivity.start(MainActivity.this);
            }
        });

        // The guide reads the layout positions of the toolbar and motor button, which are zero
        // before a layout pass. Posting it with a 500 ms delay gives layout time to run first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                getToolbar().getGlobalVisibleRect(rect);
                showGuideView();
            }
        }, 500);
    }


    /**
     * 显示重要功能引导界面
     */
    private void showGuideView() {
        // AppLauncher decides whether the guide is due, and setGuideShown records that it
        // appeared, so it is not shown again while that stored state holds.
        if (AppLauncher.shouldShowGuide(this)) {
            guideView = (GuideMainLayout) findViewById(R.id.guideView);
            guideView.setVisibility(View.VISIBLE);
            // The first highlight spans from 45 dp to 7 dp left of the screen's right edge and is
            // inset 5 dp inside the toolbar's top and bottom. On a 1080 px wide screen at 3 px per
            // dp, x runs from 945 to 1059.
            guideView.setFirstRect(
                    DeviceInfo.getScreenWidth(this) - DimenUtils.dpToPx(45f),
                    getToolbar().getTop() + DimenUtils.dpToPx(5f),
                    DeviceInfo.getScreenWidth(this) - DimenUtils.dpToPx(7f),
                    getToolbar().getBottom() - DimenUtils.dpToPx(5f));
            // The third highlight is the motor button's bounds grown by 15 dp on every side.
            guideView.setThirdRect(
                    motorButton.getLeft() - DimenUtils.dpToPx(15f),
                    motorButton.getTop() - DimenUtils.dpToPx(15f),
                    motorButton.getRight() + DimenUtils.dpToPx(15f),
                    motorButton.getBottom() + DimenUtils.dpToPx(15f));
            AppLauncher.setGuideShown(this);
        }
    }

    private void initActionBar() {
        // The root screen has no back arrow: back here asks before the app exits.
        getToolbar().setNavigationIcon(null);

        // Inflated without a parent, so the XML root's layout parameters are not applied. The view
        // is then placed at the start of the toolbar and opens UserActivity.
        View userEnter = getLayoutInflater().inflate(R.layout.widget_user_enter_layout, null);
        getToolbar().addCustomView(userEnter, Gravity.START);
        userEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserActivity.class);
                startActivity(intent);
            }
        });

        getToolbar().setMiddleTitle(null);
        getToolbar().setDividerVisibility(View.GONE);

        MenuItem scanCard = getToolbar().addMenuItem("扫一扫").setIcon(R.drawable.svg_ic_main_scan)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        EventReporter.onEvent(MainActivity.this, "101_Nav",
                                "点击拍照识车icon");
                        RecognizeCarActivity.launch(MainActivity.this);
                        return true;
                    }
                });
        MenuItem user = getToolbar().addMenuItem("我的").setIcon(R.drawable.svg_nav_mine).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EventReporter.onEvent(MainActivity.this, "101_Nav",
                        "点击个人中心icon");
                Intent intent = new Intent(MainActivity.this, UserActivity.class);
                startActivity(intent);

                return true;
            }
        });
        // Both items are forced to show as icons in the toolbar rather than in the overflow menu.
        MenuItemCompat.setShowAsAction(scanCard, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(user, MenuItem.SHOW_AS_ACTION_ALWAYS);

        CourierManager.getInstance().start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = true;// 不向下分发这个事件
        // The back key is always consumed here, so onBackPressed is not reached through the key.
        // In landscape both the down and up events request portrait; in portrait only the first
        // down event counts toward exit, not repeats or the up event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
                    return isHandled;
                }
                handleBackExit();
            }
        } else {
            isHandled = super.dispatchKeyEvent(event);
        }
        return isHandled;
    }

    private long lastBackPressTime = 0;

    private void handleBackExit() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 is 1500
        // ms later, within 2000, and exits; a press at 12500 would instead show the toast again
        // and store 12500.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Exit order: clear ad state, finish, run the app exit hook, call onDestroy directly,
            // then System.exit ends the process, so nothing after this runs.
            AdManager.getInstance().clear();
            finish();
            AppExitHelper.onExit((Context) this);
            onDestroy();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().release(this);
        ActivityResources.with(this).release();

        // Removes sticky events from the default EventBus for every subscriber, not only this
        // activity.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the title bar and goes fullscreen; portrait shows the title bar again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleBarLayout.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBarLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 19) {
                // setFlags changes only the bits in the mask. Here translucent status is set while
                // FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are cleared, which undoes the
                // landscape fullscreen.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                // Below API 19, FLAG_FULLSCREEN stays set and FLAG_FORCE_NOT_FULLSCREEN overrides
                // it so the status bar shows.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    private void loadMessageBadge() {
        // Runs only for logged-in users. A successful response with code 1 and non-null data is
        // stored in AppConfig and announced by a local broadcast; failures and other codes leave
        // the stored badge unchanged.
        if (AccountUtil.isLogin(this)) {
            MessageApi service = ServiceLocator.get(MessageApi.class);
            service.getMessageBadge().enqueue(new Callback<ApiResponse<MessageBadgeData>>() {
                @Override
                public void onResponse(Call<ApiResponse<MessageBadgeData>> call, Response<ApiResponse<MessageBadgeData>> response) {
                    if (response.isSuccessful()) {
                        ApiResponse<MessageBadgeData> data = response.body();
                        if (data.getCode() == 1) {
                            MessageBadgeData badgeData = data.getData();
                            if (badgeData != null) {
                                AppConfig.getInstance().setMessageBadge(badgeData);
                                localBroadcastManager.sendBroadcast(new Intent("action_msg_badge_load_complete"));
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<ApiResponse<MessageBadgeData>> call, Throwable t) {

                }
            });
        }
    }
}
