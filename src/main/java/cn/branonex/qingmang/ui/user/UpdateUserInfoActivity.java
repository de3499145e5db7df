/*
 * Edits one profile field chosen by the "type" extra: 1 nickname, 2 email, 3 signature, 4 new
 * nickname returned by a local broadcast. init reads the extras, builds the views and the text
 * watcher, then adds a toolbar save action whose title and hint depend on the type. The watcher
 * keeps contentText and cursorPosition in step with the field. For type 3 it also reverts edits
 * that go past maxLength and shows the remaining count. On save, the text is checked for length.
 * Type 4 broadcasts the text and closes, while the other types send it to updateUserInfo and, on
 * code 1, update the stored UserInfo for a nickname or signature.
 */
package cn.branonex.qingmang.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.model.BaseResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import cn.branonex.qingmang.utils.StringUtils;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.support.utils.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateUserInfoActivity extends BaseActivity {

    private EditText inputEdit;
    private ImageView clearButton;
    private TextView descText;
    /**
     * -1 when the extra is missing; the switch in initMenu has no case for it, so the title stays
     * empty.
     */
    private int editType; //编辑类型
    private String hintText = "";
    /**
     * Last accepted text. onTextChanged compares the field with it to tell an edit made by this
     * code's own setText from a user edit.
     */
    private String contentText = "";
    /**
     * Where the cursor goes after the watcher rewrites or restores the text.
     */
    private int cursorPosition;
    private ViewHelper viewFinder;

    private ProgressBar loadingBar;
    private String userId;

    /**
     * Signature limit, in the units returned by StringUtils.getLength; it is used for the counter
     * and for isValidInput's limit of 30.
     */
    private int maxLength = 30;
    private TextView limitText;
    /**
     * Stays null for type 2.
     */
    private String requestAction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_update_userinfo;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Once the tips dialog used by submit is dismissed, the activity finishes.
     */
    @Override
    public void init() {
        editType = getIntent().getIntExtra("type", -1);
        userId = getIntent().getStringExtra("userid");
        hintText = getIntent().getStringExtra("info");
        contentText = getIntent().getStringExtra("content");
        // The cursor starts at the end of the given text; for "abc" it is 3.
        if (contentText != null) {
            cursorPosition = contentText.length();
        }
        initView();
        // initView must run first because initMenu writes to descText, clearButton and inputEdit.
        initMenu();

        tipDialog.setOnDismissListener(new TipsDialog.OnDismissListener() {

            @Override
            public void onDismiss() {
                finish();
            }
        });
    }


    /**
     * The save action is a custom action view: a padded image inside a frame. Taps reach submit
     * through the image's own listener rather than through menu item selection.
     */
    private void initMenu() {
        initToolbar();
        FrameLayout frame = new FrameLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.selector_shape_green_btn_bg);
        imageView.setClickable(true);
        imageView.setPadding(DimenUtils.dpToPx(15.0F), DimenUtils.dpToPx(5.0F), DimenUtils.dpToPx(15.0F), DimenUtils.dpToPx(5.0F));
        imageView.setImageResource(R.drawable.widget_checked);
        frame.addView(imageView);
        frame.setPadding(0, 0, DimenUtils.dpToPx(5.0F), 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        MenuItem itemSave = getToolbar().getMenu().add("保存");
        MenuItemCompat.setShowAsAction(itemSave, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionView(itemSave, frame);

        String pageTitle = "";
        // Email (type 2) sets no requestAction: submit sends it, and no stored field is updated.
        switch (editType) {
            case 1:
                pageTitle = "编辑昵称";
                descText.setText("最多可输入10个字");
                clearButton.setVisibility(View.VISIBLE);
                requestAction = "req_receiver_update_niname";
                break;
            case 2:
                pageTitle = "编辑邮箱";
                descText.setText("例如：admin@mail.example");
                clearButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                pageTitle = "编辑签名";
                descText.setText("字数限制在30");
                // The signature gets a seven-line box and no clear button, and afterTextChanged
                // never shows that button for type 3.
                inputEdit.setLines(7);
                clearButton.setVisibility(View.GONE);
                requestAction = "req_receiver_update_sign";
                break;
            case 4:
                pageTitle = "新昵称";
                descText.setText("最多可输入10个字");
                clearButton.setVisibility(View.VISIBLE);
                requestAction = "req_receiver_update_niname";

                break;
        }
        getToolbar().setTitle(pageTitle);

    }

    private void initView() {
        viewFinder = new ViewHelper(UpdateUserInfoActivity.this);
        inputEdit = viewFinder.find(R.id.update_text);
        clearButton = viewFinder.find(R.id.update_clear_btn);
        descText = viewFinder.find(R.id.update_desc);
        loadingBar = viewFinder.find(R.id.loading_bar);
        limitText = viewFinder.find(R.id.limit_text);
        // The remaining-count label appears only for signatures and starts at maxLength, shown as
        // "30".
        if (editType == 3) {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(maxLength + "");
        }

        inputEdit.addTextChangedListener(new TextWatcher() {

            // Types 2 and 4 skip this handler, so their cursor and contentText are not tracked.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (editType == 3) {
                    // Remaining = maxLength minus the rounded length. For example, a length of
                    // 28.4 rounds to 28, giving 2 left.
                    int limit = (maxLength - Math.round(StringUtils.getLength(inputEdit.getText().toString())));

                    // Over the limit, the last accepted text is restored and the cursor goes to
                    // where the rejected edit began. The setText call runs this handler again,
                    // where the text equals contentText, so only the cursor is set.
                    if (limit < 0) {
                        cursorPosition = start;
                        inputEdit.setText(contentText);
                    } else {

                        if (!contentText.equals(s.toString())) {
                            // The cursor goes after the inserted characters; inserting 3 at
                            // position 5 puts it at 8.
                            cursorPosition = start + count;

                            contentText = s.toString();
                            // A multi-character insert, such as a paste, is set again so that the
                            // nested call takes the equal-text branch, places the cursor and
                            // updates the counter. Returning here skips a second counter update.
                            if (count > 1) {
                                inputEdit.setText(contentText);
                                return;
                            }
                        } else {
                            inputEdit.setSelection(cursorPosition);
                        }

                        if (limitText != null) {
                            if (limit < 0)
                                limit = 0;
                            limitText.setText(String.valueOf(limit));
                        }

                    }
                } else if (editType == 1) {
                    // Nicknames are tracked the same way but are not capped while typing; their
                    // length is checked only by isValidInput.
                    if (!contentText.equals(s.toString())) {
                        cursorPosition = start + count;

                        contentText = s.toString();

                        if (count > 1) {
                            inputEdit.setText(contentText);
                        }
                    } else {
                        inputEdit.setSelection(cursorPosition);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For every type except the signature, the clear button is shown only while the
                // field has text.
                if (editType != 3) {
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Setting the initial text runs the watcher. For types 1 and 3 the text equals
        // contentText, so the cursor moves to the end.
        inputEdit.setText(contentText);
        inputEdit.setHint(hintText);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });
        // The keyboard is requested 300 ms after setup instead of at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) UpdateUserInfoActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEdit, 0);
            }
        }, 300);

        onPostInit();
    }

    private void onPostInit() {

    }

    private void submit() {
        // Read when the user taps save and held as final so the callback can use it.
        final String content = inputEdit.getText().toString();
        if (!isValidInput(content)) {
            return;
        }
        // Type 4 makes no server call: receivers of the nickname action get the text in the
        // "content" extra.
        if (editType == 4) {
            Intent intent = new Intent(requestAction);
            intent.putExtra("content", content);
            localBroadcastManager.sendBroadcast(intent);
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The map holds one key for the type; a type 3 value "hi" gives {signature=hi}.
        switch (editType) {
            case 1:
                params.put("nick", content);
                break;
            case 2:
                params.put("email", content);
                break;
            case 3:
                params.put("signature", content);
                break;
        }
        tipDialog.showLoading("正在提交");
        ServiceLocator.get(CarCategoryApi.class).updateUserInfo(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // An error response with no body is reported as a network error.
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    tipDialog.showNetworkError();
                    return;
                }
                // Only code 1 counts as success; any other code shows the server message in the
                // tips dialog.
                if (baseResponse.getCode() == 1) {
                    Intent intent = new Intent(requestAction);
                    intent.putExtra("content", content);

                    tipDialog.showSuccess("成功", true);
                    UserInfo userInfo = AccountUtil.getUserInfo(UpdateUserInfoActivity.this);
                    // Types 1 and 4 carry the nickname action. Signatures save the sign, and email
                    // leaves the stored UserInfo unchanged.
                    if ("req_receiver_update_niname".equals(requestAction)) {
                        userInfo.setNick(content);
                        AccountUtil.saveUserInfo(UpdateUserInfoActivity.this, userInfo);
                        // After a nickname change the stored user info is already current, so the
                        // refresh flag is cleared.
                        AccountUtil.setNeedRefresh(UpdateUserInfoActivity.this, false);
                    } else {
                        if ("req_receiver_update_sign".equals(requestAction)) {
                            userInfo.setSign(content);
                            AccountUtil.saveUserInfo(UpdateUserInfoActivity.this, userInfo);
                        }
                    }
                } else {
                    tipDialog.showFailure(baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                tipDialog.showNetworkError();
            }
        });

    }


    /**
     * beforeFinish runs on every exit path, including the finish started by dismissing the tips
     * dialog and the early return for type 4.
     */
    @Override
    public void finish() {
        beforeFinish();
        super.finish();
    }

    /**
     * Empty text fails for every type. Types 1 and 4 need a length from 1 to 10 inclusive, type 3
     * at most 30, and type 2 any non-empty text. A nickname of length 10.5 fails. Each failure
     * shows a toast before returning false.
     */
    public boolean isValidInput(String content) {
        boolean isUserName = false;
        boolean isEmpty = TextUtils.isEmpty(content);
        if (isEmpty) {
            ToastUtils.show(this, "输入信息为空");
            return false;
        } else {
            float length = StringUtils.getLength(content);
            if (editType == 1) {
                isUserName = length >= 1 && length <= 10;
                if (!isUserName) {
                    ToastUtils.show(this, "用户名必须为1~10个字之内");
                    return false;
                }
            } else {
                if (editType == 4) {
                    isUserName = length >= 1 && length <= 10;
                    if (!isUserName) {
                        ToastUtils.show(this, "用户名必须为1~10个字之内");
                        return false;
                    }

                } else if (editType == 3) {
                    isUserName = length <= 30;
                    if (!isUserName) {
                        ToastUtils.show(this, "用户签名不能超过30个字");
                        return false;
                    }
                }

            }
        }
        return true;
    }
}
