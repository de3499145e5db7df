/*
 * Runs the login screen, which offers two modes on a two-page ViewFlipper: phone plus SMS or voice
 * captcha, and phone plus password. A remote config value picks the starting mode in init(). After
 * that, the toolbar toggle flips between the pages with a 3D card animation, and the loginMode
 * field keeps track of the visible page. Input is validated, CaptchaHelper.prepare() runs, and
 * then an AccountApi call is enqueued through Retrofit. On success the tokens are stored and
 * LoginResultHandler takes over. When a response carries code 15001, the request is repeated after
 * the CaptchaHelper check. The activity also closes on a BindSuccessEvent from EventBus or when
 * the tips dialog reports that it has finished.
 */
package cn.branonex.qingmang.ui.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.widget.toolbar.ClToolbar;

import com.dratetia.clshare.core.ShareManager;
import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.login.ForgetPasswordActivity;
import com.dratetia.libraries.login.api.AccountApi;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.libraries.login.event.BindSuccessEvent;
import com.dratetia.libraries.login.model.AuthResponse;
import com.dratetia.libraries.login.model.CaptchaLoginResponse;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.util.CaptchaHelper;
import com.dratetia.libraries.login.util.LoginResultHandler;
import com.dratetia.libraries.login.util.LoginSdks;
import com.dratetia.libraries.login.util.PhoneValidator;
import com.dratetia.libraries.login.util.ToastUtils;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.support.config.OnlineConfig;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ServiceLocator;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：登录页
 */
public class LoginActivity extends BaseActivity implements OnClickListener
{
    /**
     * Mode values are compared as text with the remote config value in init(), so the config must
     * hold "0" or "1". Any other value falls back to captcha mode.
     */
    private static final byte VIA_PASSWORD = 1;
    private static final byte VIA_CAPTCHA = 0;

    /**
     * This field is static, so a server-supplied interval from a successful SMS request stays in
     * effect for later instances of this screen in the same process.
     */
    private static int captchaIntervalSeconds = 60;// 验证码发送间隔秒

    private ProgressDialog progressDialog;// 加载进度框

    private LinearLayout captchaLoginLayout;
    private View captchaPhoneLayout;
    private EditText captchaPhoneInput;
    private ImageView clearCaptchaPhoneButton;
    private View captchaLayout;
    private EditText captchaInput;
    private TextView sendCaptchaButton;
    private TextView cannotReceiveButton;

    private TextView forgetPasswordButton;
    private EditText phoneInput;
    private ImageView clearPhoneButton;
    private EditText passwordInput;

    private TextView loginButton;

    private ViewFlipper loginFlipper;
    private LinearLayout passwordLoginLayout;

    /**
     * Set only by startCountDown(), and cancelled in onDestroy() so its ticks stop touching views
     * after the screen is gone.
     */
    private CountDownTimer countDownTimer;// 倒计时
    private AnimatorSet animatorSet;

    /**
     * This must match the visible ViewFlipper page: captcha is the first child and password is the
     * second. initLoginViews() and the toggle in initToolbar() keep the two in step.
     */
    private byte loginMode = VIA_CAPTCHA;// 登录模式：手机号验证码登录，手机号密码登录
    /**
     * Guards startCountDown() so that a second successful send while a countdown runs does not
     * start a parallel timer. It is cleared only in the timer's onFinish.
     */
    private boolean counting = false;// 是否在倒计时
    /**
     * Shared by validation warnings, the loading state and failure messages. Its finish listener,
     * set in init(), closes the activity.
     */
    private TipsDialog tipsDialog;
    /**
     * 验证码的帮助类
     */
    private CaptchaHelper loginHelper = null;

    /**
     * A Context that is not an Activity cannot start an activity in an existing task, so
     * FLAG_ACTIVITY_NEW_TASK is added in that case only.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy(). While registered, onEvent receives
        // BindSuccessEvent posts.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(BindSuccessEvent event)
    {
        // Only an event with type 1 closes the screen. Other types are ignored.
        if (event.type == 1) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Without setIntent, getIntent() would still return the launching intent, and the phone
        // read below would come from the old extras.
        setIntent(intent);

        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
            // The phone goes into the password-mode field, whichever page is currently showing.
            phoneInput.setText(getIntent().getStringExtra("phone"));
        }
    }

    @Override
    public void init()
    {
        loginHelper = new CaptchaHelper(this);
        String loginStatus = OnlineConfig.getInstance().getValue("qcp_602_login_status");
        // Example: a config value of "1" selects password mode. A null, empty or "2" value matches
        // neither branch and ends in captcha mode.
        if (TextUtils.equals(String.valueOf(VIA_CAPTCHA), loginStatus)) {
            loginMode = VIA_CAPTCHA;
        } else if (TextUtils.equals(String.valueOf(VIA_PASSWORD), loginStatus)) {
            loginMode = VIA_PASSWORD;
        } else {
            loginMode = VIA_CAPTCHA;
        }
        // The order matters. initToolbar() reads loginMode to label the toggle, and initLoginViews()
        // reads it to pick the flipper page, so loginMode must be settled first.
        initToolbar();
        initLoginViews();
        initLoginSdks();

        progressDialog = new ProgressDialog(this);
        tipsDialog = new TipsDialog(this);
        // Any flow that ends in the tips dialog finishing also closes the login screen, with the
        // exit transition set in finish().
        tipsDialog.setOnFinishListener(new TipsDialog.OnFinishListener()
        {
            @Override
            public void onFinish()
            {
                finish();
            }
        });
    }

    private void initLoginSdks()
    {
        LoginSdks.init(this);
        LoginSdks.register(this);
        LoginSdks.prepare(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ShareManager.getInstance().onResume();
        if (loginMode == VIA_CAPTCHA) {}
        else if (loginMode == VIA_PASSWORD) {
        }
    }

    @Override
    public void onBackPressed()
    {
        // Tells listeners that login was cancelled before the default back handling closes the
        // screen.
        UserInfoStore.notifyLoginCanceled();
        super.onBackPressed();
    }

    protected void initToolbar()
    {
        ClToolbar toolbar = (ClToolbar) findViewById(R.id.navigationBar);
        toolbar.setNavigationOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The navigation icon reports a cancellation as the back key does, then finishes.
                UserInfoStore.notifyLoginCanceled();
                finish();
            }
        });

        // The close action item only finishes the activity. It does not call notifyLoginCanceled.
        MenuItemCompat.setShowAsAction(toolbar.addActionItem("取消")
                .setIcon(R.drawable.svg_login_close)
                .setOnMenuItemClickListener(new OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        finish();
                        return true;
                    }
                }), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        final TextView changeLoginType = (TextView) findViewById(R.id.change_login_type);
        changeLoginType.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener reads loginMode and flips it at once, so the label and the page
                // both change on this tap, before the animation plays.
                if (loginMode == VIA_CAPTCHA) {
                    loginMode = VIA_PASSWORD;
                    changeLoginType.setText(R.string.cllg_login_via_captcha);
                    // AnimationSet(true) makes the flip and the fade share one interpolator. The
                    // fade lasts 400 ms against the flip's 800 ms, so the incoming page is fully
                    // opaque when it reaches its edge-on point at 90 degrees.
                    AnimationSet inSet = new AnimationSet(true);
                    Animation inAnimation = new FlipAnimation(captchaLoginLayout, 180, 0);
                    inAnimation.setDuration(800);
                    AlphaAnimation alphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaInAnimation.setDuration(400);
                    inSet.addAnimation(inAnimation);
                    inSet.addAnimation(alphaInAnimation);
                    loginFlipper.setInAnimation(inSet);
                    // The toggle is disabled for the length of the incoming animation, so a second
                    // tap cannot start a new flip before the current one ends.
                    inSet.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(
                                Animation animation)
                        {
                            changeLoginType.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(
                                Animation animation)
                        {
                            changeLoginType.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

                    // The outgoing page turns from 0 to -180 degrees and fades out in 400 ms, so
                    // it is already invisible when it passes edge-on at -90.
                    Animation outAnimation = new FlipAnimation(captchaLoginLayout, 0, -180);
                    outAnimation.setDuration(800);
                    AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaOutAnimation.setDuration(400);
                    AnimationSet outSet = new AnimationSet(true);
                    outSet.addAnimation(outAnimation);
                    outSet.addAnimation(alphaOutAnimation);

                    loginFlipper.setOutAnimation(outSet);
                    // With the two pages the loginMode comment describes, showPrevious from the
                    // captcha page wraps round to the password page.
                    loginFlipper.showPrevious();
                } else if (loginMode == VIA_PASSWORD) {
                    loginMode = VIA_CAPTCHA;
                    changeLoginType.setText(R.string.cllg_login_via_password);
                    AnimationSet inSet = new AnimationSet(true);
                    // This direction mirrors the other branch: the incoming page starts at -180
                    // and the outgoing page ends at +180, so the card turns the other way.
                    Animation inAnimation = new FlipAnimation(captchaLoginLayout, -180, 0);
                    inAnimation.setDuration(800);
                    AlphaAnimation alphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaInAnimation.setDuration(400);
                    inSet.addAnimation(inAnimation);
                    inSet.addAnimation(alphaInAnimation);
                    inSet.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            changeLoginType.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            changeLoginType.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    loginFlipper.setInAnimation(inSet);

                    Animation outAnimation = new FlipAnimation(captchaLoginLayout, 0, 180);
                    outAnimation.setDuration(800);
                    AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaOutAnimation.setDuration(400);
                    AnimationSet outSet = new AnimationSet(true);
                    outSet.addAnimation(outAnimation);
                    outSet.addAnimation(alphaOutAnimation);
                    loginFlipper.setOutAnimation(outSet);
                    // From the password page, showNext wraps round to the first child, the captcha
                    // page.
                    loginFlipper.showNext();
                }
            }
        });

        // Sets the starting label to name the mode the user can switch to. It depends on loginMode
        // having been read from config already.
        if (loginMode == VIA_CAPTCHA) {
            changeLoginType.setText(R.string.cllg_login_via_password);
        } else if (loginMode == VIA_PASSWORD) {
            changeLoginType.setText(R.string.cllg_login_via_captcha);
        }
        toolbar.setTitle("登录");
    }

    private void initLoginViews()
    {
        loginFlipper = (ViewFlipper) findViewById(R.id.cllg_viewflipper_info);

        findViewById(R.id.cllg_login_fir_layout);
        final View secondLoginLayout = findViewById(R.id.cllg_login_sec_layout);
        passwordLoginLayout = (LinearLayout) findViewById(
                R.id.cllg_linearlayout_login_via_password);
        clearPhoneButton = (ImageView) findViewById(R.id.cllg_clear_iv);
        clearPhoneButton.setOnClickListener(this);
        forgetPasswordButton = (TextView) findViewById(R.id.cllg_textview_forget_password);
        forgetPasswordButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.cllg_phone_et);
        // One watcher serves all four inputs. It checks whichever pair belongs to the current
        // mode, so typing in a field on the hidden page still re-evaluates the visible page's
        // button.
        phoneInput.addTextChangedListener(textWatcher);
        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The focus change re-runs the enable rule from the text watcher, so the button
                // state stays correct after the mode has been toggled.
                if (loginMode == VIA_PASSWORD) {
                    if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils
                            .isEmpty(passwordInput.getText().toString())) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });
        passwordInput = (EditText) findViewById(R.id.cllg_password_et);
        passwordInput.addTextChangedListener(textWatcher);
        passwordInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The blue-stroke background marks focus, and the white background restores the
                // normal state.
                if (hasFocus) {
                    secondLoginLayout.setBackgroundResource(
                            R.drawable.cllg_shape_round_gray_with_blue_stroke);
                } else {
                    secondLoginLayout.setBackgroundResource(R.drawable.login_shape_round_white);
                }
            }
        });
        loginButton = (TextView) findViewById(R.id.cllg_login_btn);
        loginButton.setOnClickListener(this);

        captchaPhoneLayout = findViewById(R.id.cllg_linearlayout_captcha_phone);
        captchaLayout = findViewById(R.id.cllg_linearlayout_captcha);
        captchaLoginLayout = (LinearLayout) findViewById(
                R.id.cllg_linearlayout_login_via_captcha);
        captchaPhoneInput = (EditText) findViewById(R.id.cllg_edittext_phone);
        captchaPhoneInput.addTextChangedListener(textWatcher);
        captchaPhoneInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String phone = captchaPhoneInput.getText().toString();
                if (hasFocus) {
                    // Removes the error suffix appended on blur, and trims the two spaces added
                    // before it, so the user edits only the digits.
                    if (phone.contains("(手机号码有误)")) {
                        captchaPhoneInput.setText(phone.replace("(手机号码有误)", "").trim());
                    }

                    captchaPhoneLayout.setBackgroundResource(
                            R.drawable.cllg_shape_round_gray_with_blue_stroke);
                } else {
                    // The pattern needs exactly 11 characters: 1 or 9, then one of 3, 4, 5, 7, 8
                    // or 9, then nine digits. Example: 13812345678 passes. 12812345678 fails at
                    // the second character.
                    if (phone.matches("[19][345789]\\d{9}")) {
                        captchaPhoneLayout.setBackgroundResource(R.drawable.login_shape_round_white);
                    } else if (TextUtils.isEmpty(phone)) {
                        captchaPhoneLayout.setBackgroundResource(R.drawable.login_shape_round_white);
                    } else {
                        captchaPhoneLayout.setBackgroundResource(
                                R.drawable.cllg_shape_round_gray_with_red_stroke);
                        // Appends the error suffix to the field's own text. That text no longer
                        // matches the pattern, so validateInput() rejects it until the field
                        // regains focus and the suffix is stripped.
                        captchaPhoneInput.setText(Html.fromHtml(phone
                                + "  <font color='#ff6966' size='1px'>(手机号码有误)</font>"));
                    }
                }

                // Runs after any suffix has been added, so the field counts as non-empty here. The
                // button may be enabled, but validateInput() still stops the login.
                if (loginMode == VIA_CAPTCHA) {
                    if (!TextUtils.isEmpty(captchaPhoneInput.getText()
                            .toString()) && !TextUtils.isEmpty(captchaInput.getText().toString())) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });
        captchaInput = (EditText) findViewById(R.id.cllg_edittext_captcha);
        captchaInput.addTextChangedListener(textWatcher);
        captchaInput.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    captchaLayout.setBackgroundResource(
                            R.drawable.cllg_shape_left_round_gray_with_blue_stroke);
                } else {
                    captchaLayout.setBackgroundResource(R.drawable.login_shape_round_white);
                }
            }
        });
        sendCaptchaButton = (TextView) findViewById(R.id.cllg_textview_send_captcha);
        sendCaptchaButton.setOnClickListener(this);
        cannotReceiveButton = (TextView) findViewById(R.id.cllg_textview_can_not_receive);
        cannotReceiveButton.setText(Html.fromHtml("<u>收不到?</u>"));
        cannotReceiveButton.setOnClickListener(this);
        clearCaptchaPhoneButton = (ImageView) findViewById(
                R.id.cllg_imageview_clear_captcha_phone);
        clearCaptchaPhoneButton.setOnClickListener(this);

        // At this point no in or out animations are set on the flipper yet (they are set only
        // inside the toggle listener), so the jump to the password page happens without a flip.
        if (loginMode == VIA_PASSWORD) {
            loginFlipper.showNext();
        }
    }

    @Override
    public void onClick(View view)
    {
        // 登录
        if (loginButton == view) {
            // The button is disabled only once validation passes. Each response and failure
            // callback re-enables it, which blocks double submission while a request is in flight.
            if (validateInput()) {
                loginButton.setEnabled(false);

                // Refreshes the helper's captcha state before the login call reads its value,
                // ticket and token.
                prepareRequest();
                if (loginMode == VIA_PASSWORD) {
                    // 密码登录
                    loginWithPassword();
                } else if (loginMode == VIA_CAPTCHA) {
                    loginWithCaptcha();
                }
            }
        } else if (clearPhoneButton == view)// 清除手机号
        {
            phoneInput.setText("");
        } else if (forgetPasswordButton == view)// 忘记密码
        {
            Intent i = new Intent(view.getContext(), ForgetPasswordActivity.class);
            String phone = phoneInput.getText().toString().trim();
            // The phone is passed on only when, after trimming, it is exactly 11 characters and
            // all digits. Example: "138 1234 5678" fails isDigitsOnly because of the inner spaces,
            // so no extra is sent.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11 && TextUtils.isDigitsOnly(phone)) {
                i.putExtra("phone_number", phone);
            }
            startActivity(i);
        } else if (sendCaptchaButton == view)// 发送验证码
        {

            // Checks the same pattern as validateInput() before any network call. The countdown
            // starts only from the success callback, not here.
            String phone = captchaPhoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTip("手机号码不能为空");
            } else if (!phone.matches("[19][345789]\\d{9}")) {
                showTip("手机号码不合法，请重新输入");
            } else {
                prepareRequest();
                requestCaptcha(false);
                final int delay = 20000;
                // The inherited handler shows the "can't receive" link 20 seconds after the first
                // send. Once the link is visible, later sends post nothing.
                if (cannotReceiveButton.getVisibility() != View.VISIBLE) {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            cannotReceiveButton.setVisibility(View.VISIBLE);
                        }
                    }, delay);
                }
            }
        } else if (view == cannotReceiveButton)// 收不到验证码
        {
            // This link requests the same captcha by voice call. It skips the phone checks done
            // for the send button.
            prepareRequest();
            requestCaptcha(true);
        } else if (view == clearCaptchaPhoneButton) {
            captchaPhoneInput.setText("");
        }
    }

    /**
     * 准备接口请求数据
     */
    private void prepareRequest()
    {
        loginHelper.prepare();
    }

    private void showTip(String word)
    {
        // Every validation message goes through the tips dialog's warning state.
        tipsDialog.showWarning(word, false);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs on every close, including those triggered by the tips dialog, back, navigation and
        // activity results. The exiting screen slides out to the bottom.
        overridePendingTransition(R.anim.cllg_activity_nothing, R.anim.cllg_activity_out_to_bottom);
    }

    /**
     * 用来处理TextChange事件，动态更新登录按钮的状态
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void afterTextChanged(Editable arg0)
        {
            // The button is enabled only when both fields of the active mode are non-empty. Format
            // checks are left to validateInput().
            if (loginMode == VIA_CAPTCHA) {
                if (!TextUtils.isEmpty(captchaPhoneInput.getText().toString()) && !TextUtils
                        .isEmpty(captchaInput.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            } else if (loginMode == VIA_PASSWORD) {
                if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils
                        .isEmpty(passwordInput.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * 验证输入框内容
     */
    private boolean validateInput()
    {
        // 密码登录
        if (loginMode == VIA_PASSWORD) {
            // Password mode checks the phone with PhoneValidator rather than the pattern used in
            // captcha mode. It stops at the first failing check and shows that message.
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTip("手机号码不能为空");
                return false;
            }

            if (!PhoneValidator.isValid(phone)) {
                showTip("手机号码不合法，请重新输入");
                return false;
            }

            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showTip("密码不能为空");
                return false;
            }

        }
        // 验证码登录
        else if (loginMode == VIA_CAPTCHA) {
            String phone = captchaPhoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showTip("手机号码不能为空");
                return false;
            }

            // The same 11-character pattern as the focus listener and the send button, so a phone
            // field still holding the error suffix fails here.
            if (!phone.matches("[19][345789]\\d{9}")) {
                showTip("手机号码不合法，请重新输入");
                return false;
            }

            String captcha = captchaInput.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                showTip("验证码不能为空");
                return false;
            }

        }
        // Reached with no check at all if loginMode held neither value. In practice init() and the
        // toggle only ever assign the two constants.
        return true;
    }

    /**
     * 密码登录
     */
    private void loginWithPassword()
    {
        // The loading state stays up until a branch below dismisses it or replaces it with a
        // failure, network error or captcha prompt.
        tipsDialog.showLoading("正在登录..");
        AccountApi oldApi = ServiceLocator.get(AccountApi.class);
        // Besides the credentials, each call carries the helper's current captcha value, ticket
        // and token. These are how a retry after onVerified proves that the captcha check passed.
        retrofit2.Call<AuthResponse> call = oldApi.loginByPassword(
                phoneInput.getText().toString(), passwordInput.getText().toString(),
                loginHelper.getCaptchaValue(), loginHelper.getApiTicket(), loginHelper.getCaptchaToken());
        call.enqueue(new Callback<AuthResponse>()
        {
            @Override
            public void onResponse(
                    retrofit2.Call<AuthResponse> call,
                    Response<AuthResponse> response)
            {
                // The button is re-enabled before the liveness check, and every later branch
                // returns early, so a failed login always leaves the button usable.
                loginButton.setEnabled(true);
                if (isActivityDead()) {
                    return;
                }
                // An HTTP error status takes the same path as a transport failure, with a null
                // throwable, and so ends in the network-error state.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                AuthResponse body = response.body();
                try {
                    // Code 1 is the success path. The helper is reset, handleLoginToken hands the
                    // access token on, and the token triple is then saved through TokenStore.
                    if (body.getCode() == 1) {
                        loginHelper.reset();
                        handleLoginToken(body.getData()
                                .getAc_token());
                        TokenStore.saveToken(LoginActivity.this, body.getData().getAc_token(), body.getData().getRf_token(),
                                      body.getData().getExpire());
                        return;
                    }
                    // Code 4180 dismisses the loading state and shows a two-button dialog. The
                    // positive button opens the feedback screen only if a feedback courier client
                    // is registered.
                    if (body.getCode() == 4180) {
                        tipsDialog.dismiss();
                        loginHelper.reset();
                        DialogBuilder.with(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(service@support.example)")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("去申诉", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClfeedbackCourierClient client = CourierManager.getInstance()
                                                .getClient(ClfeedbackCourierClient.class);
                                        if (client != null) {
                                            client.enterFillFeedbackActivity(LoginActivity.this, null, null, null);
                                        }
                                    }
                                })
                                .create().show();
                        return;
                    }
                    // Code 15001 stores the returned captcha URL and ticket in the helper, toasts
                    // any message and shows the helper. Its onVerified callback calls
                    // loginWithPassword() again, which now sends the new ticket.
                    if(body.getCode() == 15001){
                        tipsDialog.dismiss();
                        loginHelper.setCaptchaUrl(body.getData().getCaptcha_url());
                        loginHelper.setApiTicket(body.getData().getApi_ticket());
                        String msg = body.getMsg();
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.show(LoginActivity.this,msg);
                        }
                        loginHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                            @Override
                            public void onVerified() {
                                loginWithPassword();
                            }
                        });
                        loginHelper.show();
                        return;
                    }
                    // Code 18001 shows the helper again without a reset, and the failure text as
                    // well. Code 4 resets the helper first. Any other code only shows the message.
                    if(body.getCode() == 18001){
                        loginHelper.show();
                        tipsDialog.showFailure(body.getMsg());
                    }else if(body.getCode() == 4){
                        loginHelper.reset();
                        tipsDialog.showFailure(body.getMsg());
                    }else{
                        tipsDialog.showFailure(body.getMsg());
                    }

                } catch (Throwable th) {
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable th)
            {
                loginButton.setEnabled(true);
                tipsDialog.showNetworkError();
            }
        });
    }

    /**
     * Shared by both login flows. It closes the loading state and passes the token and the current
     * mode to LoginResultHandler.
     */
    private void handleLoginToken(String token)
    {
        tipsDialog.dismiss();
        LoginResultHandler.onLoginSuccess(token, loginMode, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Request code 2 with data fills in the password-mode phone and
        // moves focus to the password. Request code 1 closes the screen. The ShareManager call
        // above receives every result first.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    String phone = data.getStringExtra("phone");
                    phoneInput.setText(phone);
                    passwordInput.requestFocus();
                }
            } else if (requestCode == 1) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissal errors are swallowed, so teardown carries on and the timer and animator are
        // still cancelled.
        try {
            progressDialog.dismiss();
            tipsDialog.dismiss();
        } catch (Exception e) {
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }

    }

    /**
     * 验证码登录
     */
    private void loginWithCaptcha()
    {
        tipsDialog.showLoading("正在登录..");
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        // The city code from the app courier client is sent with the captcha login. It is not sent
        // with the password login.
        String cityCode = client.getCityCode();

        AccountApi oldApi = ServiceLocator.get(AccountApi.class);
        retrofit2.Call<CaptchaLoginResponse> call = oldApi
                .loginByCaptcha(captchaPhoneInput.getText()
                        .toString(), captchaInput.getText().toString(), cityCode,
                        loginHelper.getCaptchaValue(), loginHelper.getApiTicket(),
                        loginHelper.getCaptchaToken());
        call.enqueue(new Callback<CaptchaLoginResponse>()
        {
            @Override
            public void onResponse(
                    retrofit2.Call<CaptchaLoginResponse> call,
                    Response<CaptchaLoginResponse> response)
            {
                loginButton.setEnabled(true);
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                CaptchaLoginResponse body = response.body();
                try {
                    // On success this flow also records the new-user flag and saves the tokens
                    // before handleLoginToken runs, which is the reverse of the password flow's
                    // order.
                    if (body.getCode() == 1) {
                        TokenStore.saveToken(LoginActivity.this, body.getData().getAc_token(), body.getData().getRf_token(),
                                      body.getData().getExpire());
                        TokenStore.saveNewUser(LoginActivity.this, body.getData().isNew_user());
                        handleLoginToken(body.getData().getAc_token());
                        return;
                    }
                    if (body.getCode() == 4180) {
                        tipsDialog.dismiss();
                        DialogBuilder.with(LoginActivity.this)
                                .setTitle("提示")
                                .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(service@support.example)")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("去申诉", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClfeedbackCourierClient client = CourierManager.getInstance()
                                                .getClient(ClfeedbackCourierClient.class);
                                        if (client != null) {
                                            client.enterFillFeedbackActivity(LoginActivity.this, null, null, null);
                                        }
                                    }
                                })
                                .create().show();
                        return;
                    }
                    // This flow keeps the loading state when it shows the helper, unlike the
                    // password flow, which dismisses it first. onVerified retries
                    // loginWithCaptcha() with the updated ticket.
                    if(body.getCode() == 15001){
                        loginHelper.setCaptchaUrl(body.getData().getCaptcha_url());
                        loginHelper.setApiTicket(body.getData().getApi_ticket());
                        String msg = body.getMsg();
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.show(LoginActivity.this,msg);
                        }
                        loginHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                            @Override
                            public void onVerified() {
                                loginWithCaptcha();
                            }
                        });
                        loginHelper.show();
                        return;
                    }
                    // Any unhandled code clears the typed captcha, so the user must enter a fresh
                    // one before the button is enabled again.
                    captchaInput.setText("");
                    tipsDialog.showFailure(body.getMsg());
                } catch (Throwable th) {
                }
            }

            @Override
            public void onFailure(Call<CaptchaLoginResponse> call, Throwable th)
            {
                loginButton.setEnabled(true);
                tipsDialog.showNetworkError();
            }
        });
    }

    private void requestCaptcha(final boolean isVoiceMode)
    {
        AccountApi oldApi = ServiceLocator.get(AccountApi.class);
        // The last argument selects delivery: 1 when isVoiceMode is true (voice call), 0 otherwise
        // (SMS).
        retrofit2.Call<CaptchaResponse> call = oldApi
                .sendCaptcha(captchaPhoneInput.getText().toString(), loginHelper.getCaptchaValue(),
                        loginHelper.getApiTicket(), loginHelper.getCaptchaToken(), isVoiceMode ? 1 : 0);
        call.enqueue(new Callback<CaptchaResponse>()
        {
            @Override
            public void onResponse(retrofit2.Call<CaptchaResponse> call,
                                   Response<CaptchaResponse> response)
            {
                if (isActivityDead()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                CaptchaResponse body = response.body();
                try {
                    // On success the helper is reset and focus moves to the captcha field. A toast
                    // confirms either the voice call or the SMS.
                    if (body.getCode() == 1) {
                        loginHelper.reset();
                        captchaInput.requestFocus();
                        if (isVoiceMode) {
                            Toast.makeText(LoginActivity.this, "发送成功,请注意接听来电",
                                    Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_LONG)
                                    .show();
                        }
                        // Only SMS sends start the resend countdown. A positive server interval
                        // replaces the static default first. Example: an interval of 90 makes this
                        // and later countdowns run 90 seconds, while 0 or missing data keeps the
                        // previous value.
                        if (!isVoiceMode) {
                            if(body.getData() != null){
                                if(body.getData().getGet_captcha_interval()>0){
                                    captchaIntervalSeconds = body.getData().getGet_captcha_interval();
                                }
                            }
                            startCountDown();
                        }
                        return;
                    }
                    // On 15001 the helper shows the captcha, and onVerified repeats the request
                    // with the same voice or SMS choice.
                    if(body.getCode() == 15001){
                        loginHelper.setCaptchaUrl(body.getData().getCaptcha_url());
                        loginHelper.setApiTicket(body.getData().getApi_ticket());
                        String msg = body.getMsg();
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.show(LoginActivity.this,msg);
                        }
                        loginHelper.setCallback(new CaptchaHelper.CaptchaCallback() {
                            @Override
                            public void onVerified() {
                                requestCaptcha(isVoiceMode);
                            }
                        });
                        loginHelper.show();
                        return;
                    }
                    // Other codes show the server message as a warning, and only when it is
                    // non-empty.
                    String msg = body.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        showTip(msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable th)
            {
                // Re-enables the send button in case a running countdown had disabled it, then
                // toasts a network error.
                sendCaptchaButton.setEnabled(true);
                ToastUtils.show(LoginActivity.this, "网络错误");
            }
        });
    }

    /**
     * 验证码重新发送倒计时
     */
    private void startCountDown()
    {
        // A no-op while a countdown is running. The button is disabled and relabelled only when a
        // new timer starts.
        if (!counting) {
            // The total length is captchaIntervalSeconds converted to milliseconds, with one tick
            // per second. Example: 60 seconds gives 60000 ms with ticks every 1000 ms.
            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(captchaIntervalSeconds),
                    TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isActivityDead()) {
                        // The conversion truncates. Example: 59400 ms left shows as 59, so the
                        // label never reads more than the seconds actually remaining.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        sendCaptchaButton.setText(getString(R.string.cllg_second_count_down, String.valueOf(seconds)));
                    }
                }

                @Override
                public void onFinish() {
                    // Label reset and re-enabling happen only while the activity is alive.
                    // Otherwise counting stays set, which does not matter once the screen is gone.
                    if (!isActivityDead()) {
                        sendCaptchaButton.setText(getString(R.string.cllg_send_captcha));
                        sendCaptchaButton.setEnabled(true);
                        counting = false;
                    }
                }
            };
            countDownTimer.start();
            counting = true;
            // Sets the full interval label straight away, so the button shows a number as soon as
            // the send succeeds.
            sendCaptchaButton.setText(getString(R.string.cllg_second_count_down, String.valueOf(captchaIntervalSeconds)));
            sendCaptchaButton.setEnabled(false);
        }
    }

    /**
     * Turns a view about its vertical axis in three phases: it is pushed back along the camera's z
     * axis, rotated from fromDegrees to toDegrees while held there, then brought forward again.
     * The pivot is the centre of the view passed in, and both toggle directions pass the captcha
     * layout.
     */
    private static class FlipAnimation extends Animation
    {
        private View view;
        private float fromDegrees;
        private float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;

        public FlipAnimation(View view, float fromDegrees, float toDegrees)
        {
            this.view = view;
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            // The centre is half of the given view's current size (>> 1 halves it), taken when the
            // animation starts rather than from the width passed in.
            this.centerX = view.getWidth() >> 1;
            this.centerY = view.getHeight() >> 1;
            // A fresh Camera per initialize(), so each run starts with a clean camera state.
            this.camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {

            float centerX = this.centerX;
            float centerY = this.centerY;
            float startDegree = this.fromDegrees;
            float endDegree = this.toDegrees;

            Matrix matrix = t.getMatrix();
            Camera camera = this.camera;
            // save() and restore() around the frame's changes make each frame start from the same
            // state instead of piling up translations.
            camera.save();

            // First 20% of the time: depth rises as 400 times sin(5π/2 × t). Example: t = 0 gives
            // 0, and t = 0.2 gives sin(π/2) × 400 = 400, which meets the middle phase's fixed
            // depth.
            if (interpolatedTime >= 0.0f && interpolatedTime < 0.2f) {
                float depth = (float) (400 * Math.sin(5 * Math.PI / 2 * interpolatedTime));
                camera.translate(0, 0, depth);
            } else if (interpolatedTime >= 0.2 && interpolatedTime <= 0.8) {
                camera.translate(0, 0, 400);
                float degree = startDegree + (endDegree - startDegree) * (interpolatedTime * 5 - 1) / 3;
                camera.rotateY(degree);
            } else {
                float depth = (float) (400 * Math.abs(Math.cos(5 * Math.PI / 2 * interpolatedTime)));
                camera.translate(0, 0, depth);
            }

            camera.getMatrix(matrix);
            camera.restore();
            // Moving the centre to the origin before the camera matrix and back afterwards makes
            // the rotation and depth change happen about the view's centre rather than its
            // top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

}
