/*
 * onCreate builds every screen the same way: the shared frame with its toolbar, then the subclass
 * layout inflated into the frame's content area. After that come the dialogs, the optional
 * receiver, and finally the hooks. Because everything exists before the hooks run, subclasses may
 * use the toolbar, dialogs and handler from initViews on. The keyboard helpers all go through
 * InputMethodManager and the focused view. onDestroy undoes what would outlive the screen: pending
 * handler posts and the receiver.
 */
package cn.branonex.qingmang.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.utils.account.AccountUtil;
import cn.branonex.qingmang.widget.TipBarView;

import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * The screens' base: the toolbar above the screen's own layout, the set-up hooks run in order
 * (initViews, init, initContent, initData), and local broadcasts for the actions that
 * registerActions adds. Screens that wire their views to themselves override onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected LocalBroadcastManager localBroadcastManager;
    protected View titleBarLayout;
    /** A waiting dialog the screens show while they work. */
    protected Dialog loadingDialog;
    /** Main-thread handler for delayed work; its pending posts are dropped when the screen goes. */
    protected final Handler handler = new Handler();
    /** Tips and a progress dialog that the screens show their messages in. */
    protected TipDialog tips;
    protected TipsDialog progressDialog;
    /** Loading, success and failure tips over the screen. */
    protected TipsDialog tipDialog;
    /** The tip shown when a screen's data fails to load. */
    protected TipsToast errorView;

    /** The tip bar under the title. */
    protected TipBarView tipView;
    private ClToolbar toolbar;
    /**
     * Non-null only while registered; onDestroy checks it, so a screen without actions unregisters
     * nothing.
     */
    private BroadcastReceiver receiver;

    /**
     * The screen's own content, inflated inside the base frame rather than replacing it.
     */
    protected abstract int getLayoutId();

    /**
     * First hook: the subclass layout is already inflated, so its views can be looked up.
     */
    protected void initViews() {
    }

    protected void init() {
    }

    protected void initContent() {
    }

    /**
     * Last hook, so data loading finds views and content already set up.
     */
    protected void initData() {
    }

    /** Adds the local broadcast actions the screen listens to; true registers the receiver. */
    protected boolean registerActions(IntentFilter intentFilter) {
        // Default: no actions are added and no receiver is made.
        return false;
    }

    /**
     * Called with each intent whose action was added in registerActions; LocalBroadcastManager
     * delivers it on the main thread.
     */
    protected void onBroadcastReceived(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared frame goes in first, since titleBarLayout, tipView, toolbar and baseContent
        // are all looked up in it.
        setContentView(R.layout.activity_base);
        titleBarLayout = findViewById(R.id.titleBarLayout);
        tipView = (TipBarView) findViewById(R.id.tipView);
        toolbar = (ClToolbar) findViewById(R.id.toolbar);
        // Back arrow on every screen; clicking it calls onBackPressed, the same as the back key.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // attachToRoot true adds the subclass layout straight into baseContent; the returned view
        // is not kept.
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.baseContent), true);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Dialogs are built here, before the hooks, so any hook may show them.
        loadingDialog = new ProgressDialog(this);
        tips = new TipDialog(this);
        progressDialog = new TipsDialog(this);
        tipDialog = new TipsDialog(this);
        errorView = new TipsToast(this);
        IntentFilter filter = new IntentFilter();
        // registerActions runs before the hooks, so it cannot rely on anything they set up; the
        // receiver forwards every intent to onBroadcastReceived.
        if (registerActions(filter)) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(intent);
                }
            };
            localBroadcastManager.registerReceiver(receiver, filter);
        }
        initViews();
        init();
        initContent();
        initData();
    }

    /**
     * Empty by default, so screens that never set themselves as a listener need not override it.
     */
    @Override
    public void onClick(View v) {
    }

    /** Screens that set their bar up themselves call this: the title bar is shown. */
    protected void initToolbar() {
        // Only makes the bar visible; its title and icon are left as they are.
        titleBarLayout.setVisibility(View.VISIBLE);
    }

    /** Edit screens call this once set up: the keyboard comes up with the screen. */
    protected void afterInit() {
        // STATE_VISIBLE asks for the keyboard when the window takes focus, not at this moment.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    protected void showKeyboard(View view) {
        // Focus comes first, because showSoftInput acts on the view holding input focus.
        view.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }

    protected void hideKeyboard() {
        // With nothing focused there is no window token to hide against, so the call is skipped.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Run by screens as they close: puts the keyboard away. */
    protected void beforeFinish() {
        hideKeyboard();
    }

    /** True once the screen is finishing or destroyed: late callbacks must not touch its views. */
    public boolean isActivityDead() {
        return isFinishing() || isDestroyed();
    }

    /** A dialog with a text field was shown: the keyboard comes up for it. */
    protected void onDialogShown() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Brings the keyboard up for the focused field. */
    protected void showKeyboard() {
        // Same rule as hideKeyboard: nothing focused, nothing shown.
        View focus = getCurrentFocus();
        if (focus != null) {
            showKeyboard(focus);
        }
    }

    /** True when signed in; otherwise opens the login page (receiver_login_success follows a sign-in). */
    protected boolean checkLoginState() {
        if (AccountUtil.isLogin(this)) {
            return true;
        }
        // With no login client registered in the courier nothing opens, and the answer is still
        // false.
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        if (login != null) {
            login.enterLogin(this);
        }
        return false;
    }

    /**
     * Null until onCreate has run.
     */
    public ClToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity's title and the toolbar's the same; toolbar is set in onCreate before
        // the hooks, so they may call this.
        super.setTitle(title);
        toolbar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post and message, so delayed work cannot reach a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            // Cleared so that a second pass does not unregister twice.
            receiver = null;
        }
    }
}
