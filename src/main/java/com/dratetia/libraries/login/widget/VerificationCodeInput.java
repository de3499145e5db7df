/*
 * The constructor sets numeric input, caps the text at six characters with a LengthFilter, and
 * watches edits. afterTextChanged fires onComplete whenever the length equals six.
 */
package com.dratetia.libraries.login.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/** Input for a text-message code of six digits; tells the listener once all six are typed. */
public class VerificationCodeInput extends AppCompatEditText {

    private static final int LENGTH = 6;

    public interface OnCompleteListener {
        void onComplete(String content);
    }

    private OnCompleteListener listener;

    /**
     * This is the only constructor, and it takes an AttributeSet as layout inflation supplies.
     */
    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves six characters, so replacing one digit of a full
                // code fires again. clear leaves length 0 and fires nothing.
                if (s.length() == LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public String getCaptchaCode() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }
}
