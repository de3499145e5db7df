/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it holds text, and
 * empties itself when a finger lifts inside that icon's horizontal band. All three constructors
 * lead to one setup step. That step picks the icon (the right drawable from XML if one is set,
 * else a bundled resource), sizes it, hides it, and registers the view as its own focus and text
 * listener. From then on, focus and text changes put the icon into or take it out of the slot, and
 * the touch handler reads the slot to tell whether the icon is showing.
 */
package com.dratetia.clshare.weiboatfriend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dratetia.clshare.R;

public class ClearEditText extends EditText implements
        TextWatcher, View.OnFocusChangeListener {
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * 初始化删除图标
     */
    private void initClearIcon() {
        // Index 2 of the left, top, right, bottom array is the right drawable set in XML, if any.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.clshare_delect_icon);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without explicit bounds the icon
        // would be drawn at zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 用手指抬起的位置来模拟点击事件：当抬起的位置在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间时，就算点击了图标，竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right slot means the icon is showing, so taps there do nothing while it is
        // hidden. Example: width 500, right padding 20 and icon width 40 clear the text for a
        // release between x 440 and 480.
        if (getCompoundDrawables()[2] != null) {
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && (event.getX() > (getWidth() - getPaddingRight() - clearIcon
                    .getIntrinsicWidth()))
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            if (touchable) {
                this.setText("");
            }
        }

        // The event still goes to super, so normal cursor and keyboard handling runs even when the
        // icon was hit.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus shows the icon only if there is text; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        // The other three drawables are re-applied unchanged, so only the right slot is affected.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        // s is the text after the change, so this also runs after setText(""), which hides the
        // icon once the field is cleared.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
