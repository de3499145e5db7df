/*
 * Builds the About screen: a version line, four contact lines whose taps open a browser or a mail
 * app, and hidden settings on the channel view. initViews looks up every view, fills the texts,
 * and then attaches the listeners. The channel view has three listeners. Its touch listener opens
 * a dialog that saves a city code and a connect type and then ends the process. Its click listener
 * shows device info and turns on debugEnabled, which its long-click listener consumes. A separate
 * GestureDetector counts quick taps in lastTapTime and tapCount.
 */
package cn.branonex.qingmang.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.support.v4.view.MotionEventCompat;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.utils.ChannelUtils;
import cn.branonex.qingmang.utils.city.CityCodeUtils;

import com.dratetia.libraries.clui.dialog.DialogBuilder;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.view.ViewHelper;

public class AboutActivity extends BaseActivity {

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Used only inside initViews to look up views from this activity's layout.
     */
    ViewHelper viewFinder;

    TextView websiteLink;
    TextView businessMail;
    TextView channelMail;
    TextView recruitmentMail;

    TextView versionText;

    /**
     * Views must be found before any text or listener is set on them, and channelView is assigned
     * here so that its three listeners can be attached below.
     */
    @Override
    public void initViews() {
        initToolbar();
        getToolbar().setTitle("关于我们");
        viewFinder = new ViewHelper(this);
        websiteLink = (TextView) viewFinder.find(R.id.about_website_link);
        businessMail = (TextView) viewFinder.find(R.id.about_bis_mail);
        channelMail = (TextView) viewFinder.find(R.id.about_chanel_mail);
        recruitmentMail = (TextView) viewFinder.find(R.id.about_recruitment);
        versionText = (TextView) viewFinder.find(R.id.about_version);
        channelView = viewFinder.find(R.id.about_channel);

        // Html.fromHtml only gives the text link styling; the click listeners set below do the
        // actual opening.
        websiteLink.setText(Html.fromHtml("<a href=\"http://www.company.example\">http://www.website.example</a>"));
        businessMail.setText(Html.fromHtml("商务合作：<a href=\"mailto:business@company.example\">business@company.example</a>"));
        channelMail.setText(Html.fromHtml("渠道合作：<a href=\"mailto:marketing@company.example\">marketing@company.example</a>"));
        recruitmentMail.setText(Html.fromHtml("人才招募：<a href=\"mailto:hr@company.example\">hr@company.example</a>"));
        // When getVersionName fails it returns an empty string, so the line shows the label with
        // nothing after it.
        versionText.setText(String.format("当前版本：%s", getVersionName()));
        websiteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl("http://www.website.example");
            }
        });
        businessMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with EXTRA_EMAIL pre-fills the recipient in whichever mail app the
                // user picks; startActivity throws ActivityNotFoundException if no app handles the
                // intent.
                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:marketing@company.example"));
                intent.setType("plain/text");
                String[] receiver = new String[]{"business@company.example"};
                intent.putExtra(Intent.EXTRA_EMAIL, receiver);
                startActivity(intent);
            }
        });
        channelMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:marketing@company.example"));
                intent.setType("plain/text");
                String[] receiver = new String[]{"marketing@company.example"};
                intent.putExtra(Intent.EXTRA_EMAIL, receiver);
                startActivity(intent);
            }
        });
        recruitmentMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:hr@company.example"));
                intent.setType("plain/text");
                String[] receiver = new String[]{"hr@company.example"};
                intent.putExtra(Intent.EXTRA_EMAIL, receiver);
                startActivity(intent);
            }
        });
        // Hidden settings: repeated two-finger taps open a dialog to set the city code
        // and the server environment, then the process is killed to restart the app.
        channelView.setOnTouchListener(new View.OnTouchListener() {
            // The count is a field of the anonymous listener, so it carries over between separate
            // touches for as long as this listener exists.
            int touchCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);
                final boolean bRes;
                // Only a second finger landing counts. touchCount climbs from 0 to 10 over ten
                // such events, and the eleventh opens the dialog and resets it to 0. True is
                // returned only for these events; every other event returns false so the view's
                // click and long-click handling still run.
                if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                    bRes = true;
                    if (touchCount != 10) {
                        touchCount++;
                    } else {
                        touchCount = 0;
                        final Context context = v.getContext();
                        // The stored values are read first so the dialog opens showing the current
                        // settings.
                        final String localCityCode = CityCodeUtils.getCityCode(context);
                        final int connectType = CityCodeUtils.getConnectType(context, AppConfig.DEFAULT_CONNECT_TYPE);
                        RadioButton button;
                        LinearLayout parent = new LinearLayout(context);
                        parent.setOrientation(LinearLayout.VERTICAL);
                        final EditText cityCodeEditText = new EditText(context);
                        cityCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        cityCodeEditText.setHint("city code");
                        cityCodeEditText.setSingleLine();
                        if(!TextUtils.isEmpty(localCityCode)) {
                            cityCodeEditText.setText(localCityCode);
                        }
                        final RadioGroup typeGroup = new RadioGroup(context);
                        button = new RadioButton(context);
                        // Fixed ids let check() and getCheckedRadioButtonId find the buttons, and
                        // each tag holds the connect type that is saved when its button is chosen
                        // (0 or 2).
                        button.setId(R.id.tmp01);
                        button.setText("正式");
                        button.setTag(0);
                        typeGroup.addView(button);
                        button = new RadioButton(context);
                        button.setId(R.id.tmp02);
                        button.setText("测试");
                        button.setTag(2);
                        typeGroup.addView(button);
                        // Any stored type other than 2 selects the first button.
                        if (connectType == 2) {
                            typeGroup.check(R.id.tmp02);
                        } else {
                            typeGroup.check(R.id.tmp01);
                        }
                        parent.addView(cityCodeEditText);
                        parent.addView(typeGroup);
                        // The dialog cannot be cancelled, so only its two buttons close it.
                        DialogBuilder.with(v.getContext()).setCancelable(false).setTitle("设置参数")
                                .setPositiveButton("确定重启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String cityCode = cityCodeEditText.getText().toString().trim();
                                        int checkedId = typeGroup.getCheckedRadioButtonId();
                                        // The default applies only when no button is checked. The
                                        // tag was autoboxed from an int by setTag, so the cast to
                                        // Integer matches it.
                                        Integer connectType = AppConfig.DEFAULT_CONNECT_TYPE;
                                        if (checkedId != RadioGroup.NO_ID) {
                                            RadioButton typeButton = (RadioButton) typeGroup.findViewById(checkedId);
                                            connectType = (Integer) typeButton.getTag();
                                        }
                                        // The settings are stored before the process is ended so
                                        // they are in place on the next launch. A blank city code
                                        // is saved as an empty string after trim.
                                        CityCodeUtils.saveSettings(context, cityCode, connectType);
                                        dialog.cancel();
                                        Process.killProcess(Process.myPid());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).setView(parent).show();
                    }
                } else {
                    bRes = false;
                }
                return bRes;
            }
        });

        // Every sixth click shows device info and copies the channel to the clipboard.
        channelView.setOnClickListener(new View.OnClickListener() {
            // As with touchCount, this count persists inside the listener. The value 5 means five
            // clicks only increment it and the sixth click acts.
            int clickCount = 0;

            @Override
            public void onClick(View v) {
                if (clickCount != 5) {
                    clickCount++;
                } else {
                    clickCount = 0;
                    // The long-click listener below reads this flag.
                    AboutActivity.this.debugEnabled = true;
                    Toast.makeText(v.getContext(), DeviceInfo.getDeviceId(v.getContext()) + " --- " + DeviceInfo.getDeviceModel(v.getContext()), Toast.LENGTH_LONG).show();
                    String channel = ChannelUtils.getChannel(AboutActivity.this);
                    if (!TextUtils.isEmpty(channel)) {
                        // The older android.text.ClipboardManager is used here, and setText
                        // replaces whatever the clipboard held.
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setText(channel);
                    }
                }
            }
        });
        // While debugEnabled is set, one long press is consumed and clears the flag. Returning
        // true keeps Android from also delivering a click for that press, so it does not advance
        // clickCount; otherwise false lets the click through.
        channelView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean bRes = false;
                if (AboutActivity.this.debugEnabled) {
                    bRes = true;
                    AboutActivity.this.debugEnabled = false;
                }
                return bRes;
            }
        });

        // onDown and onLongPress share lastTapTime and tapCount, so the order of downs and the
        // timing between them decide the count.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                long now = System.currentTimeMillis();
                // For example, downs at 0, 300 and 700 ms give counts 1, 2 and 3, and any gap of
                // 500 ms or more restarts the count at 1.
                if (now - lastTapTime < 500) {
                    tapCount++;
                } else {
                    tapCount = 1;
                }
                lastTapTime = now;

                // Returning false reports the down as unhandled by this listener.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press within 1000 ms of the last down, after exactly six quick taps,
                // resets both counters; every other long press changes nothing.
                if (System.currentTimeMillis() - lastTapTime < 1000) {
                    if (tapCount == 6) {
                        lastTapTime = 0;
                        tapCount = 0;
                    }
                }
            }
        });
    }

    /**
     * Looks up this app's own package and returns an empty string if the lookup throws.
     */
    private String getVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A VIEW intent on the parsed URI lets the system pick an app, usually a browser, to open the
     * address.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * This override does nothing, so any click routed to the activity itself is ignored.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Starts at 0, so the first down is always far more than 500 ms later and starts the tap count
     * at 1.
     */
    private long lastTapTime;
    private int tapCount;
    private GestureDetector gestureDetector;
    /**
     * Set by every sixth click on channelView and cleared by the next long press on it.
     */
    private boolean debugEnabled = false;
    View channelView;
    

    @Override
    public void finish() {
        super.finish();
    }
}
