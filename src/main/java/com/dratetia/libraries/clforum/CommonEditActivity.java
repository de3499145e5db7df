/*
 * A generic single-field edit screen configured by intent extras: title, initial content, hint,
 * maximum lines, and minimum and maximum length. initData reads the extras before building the
 * toolbar and views, because both use those fields. The toolbar's confirm item validates the text
 * and returns it under "extrs_ret". The back key and the navigation icon return the text under
 * "extrs_ret_no_confirm", but they set RESULT_OK only when the text differs from the initial
 * content. A separate clear button empties the field and is hidden whenever the field is empty.
 */
package com.dratetia.libraries.clforum;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.utils.NumberUtils;
import com.dratetia.support.utils.view.ViewHelper;

public class CommonEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private String title;
    private String content;
    private String hint;
    private int maxSize;
    private int minSize;
    private TextView limitView;
    private int maxLines;
    private EditText inputView;
    private TextView hintView;
    private View clearButton;

    @Override
    public int getLayoutId() {
        return R.layout.clforum_activity_common_edit;
    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("extra_title");
        content = getIntent().getStringExtra("extra_content");
        hint = getIntent().getStringExtra("extra_hint");
        // Defaults when an extra is absent: one line, minimum length 1, maximum length 10.
        maxLines = getIntent().getIntExtra("extra_max_line", 1);
        minSize = getIntent().getIntExtra("extra_min_size", 1);
        maxSize = getIntent().getIntExtra("extra_max_size", 10);

        initToolbar();
        bindViews(new ViewHelper(this));
        setupViews();
        afterInit();
    }

    protected void initToolbar() {
        if (!TextUtils.isEmpty(title)) {
            getToolbar().setTitle(title);
        }
        // Item id 1 is the id the menu click listener below checks for.
        getToolbar().addMenuItem(Menu.NONE, 1, 1, "确定");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // On failed validation the screen stays open and the toast explains why.
                    if (validateInput()) {
                        beforeFinish();
                        Intent result = new Intent();
                        result.putExtra("extrs_ret", inputView.getText().toString());
                        setResult(RESULT_OK, result);
                        finish();
                    }
                }
                return false;
            }
        });

        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditing();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelEditing();
    }

    private void cancelEditing() {
        beforeFinish();

        Intent intent = new Intent();
        intent.putExtra("extrs_ret_no_confirm", inputView.getText().toString());
        // TextUtils.equals treats null and "" as different, so a screen opened without content and
        // left empty still reports RESULT_OK with "". When the text is unchanged, no result is set
        // and the caller gets the activity's default result.
        if (!TextUtils.equals(content, inputView.getText().toString())) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void bindViews(ViewHelper finder) {
        hintView = (TextView) finder.find(R.id.common_edit_hint);
        inputView = (EditText) finder.find(R.id.common_edit_input);
        clearButton = finder.find(R.id.common_edit_clear_btn);
        limitView = (TextView) finder.find(R.id.common_edit_limit_text);
    }

    private void setupViews() {
        inputView.setMaxLines(maxLines);
        inputView.addTextChangedListener(this);
        clearButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        // setText here triggers onTextChanged, which shows the clear button for the prefilled
        // text.
        if (!TextUtils.isEmpty(content)) {
            inputView.setText(content);
            // Moves the caret to the end of the prefilled text.
            inputView.setSelection(content.length());
        }
        // The label shows only the maximum length and is not updated as the user types.
        limitView.setText(String.valueOf(maxSize));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_edit_clear_btn) {
            inputView.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks the trimmed text in order: empty, shorter than minSize by character count, then
     * longer than maxSize as measured by NumberUtils.getTextLength. Example: with minSize 2, input
     * " a " trims to "a" of length 1 and fails with the too-short toast.
     */
    private boolean validateInput() {
        if (null == inputView) {
            return false;
        }
        String input = inputView.getText().toString().trim();
        // A minSize of 0 lets empty input pass this check and the length check below.
        if (minSize != 0 && TextUtils.isEmpty(input)) {
            showToast("输入内容不能为空");
            return false;
        }
        // When title is empty, the message uses the generic word for "content" in place of the
        // title.
        if (input.length() < minSize) {
            showToast(String.format("%s长度不能小于%d个字", TextUtils.isEmpty(title) ? "内容" : title, minSize));
            return false;
        }
        if (NumberUtils.getTextLength(input) > maxSize) {
            showToast(String.format("%s长度不能大于%d个字", TextUtils.isEmpty(title) ? "内容" : title, maxSize));
            return false;
        }
        return true;
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Shows the toast in the middle of the screen rather than at the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
