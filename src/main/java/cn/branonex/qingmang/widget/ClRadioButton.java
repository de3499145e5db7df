/*
 * A radio button that animates its selection: checking it scales the view up by 10% while fading
 * the text from grey to black, and unchecking reverses both over 500 ms. The two animator sets are
 * built once in the constructor, and setChecked picks between them. When there is no real change
 * of state, or the sets are not yet built, it instead sets the colour and an 18sp text size
 * directly.
 */
package cn.branonex.qingmang.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import cn.branonex.qingmang.R;

public class ClRadioButton extends RadioButton {

    AnimatorSet checkedAnimator;
    AnimatorSet uncheckedAnimator;

    public ClRadioButton(Context context) {
        this(context, null);
    }

    public ClRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public ClRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The animator fields stay null until this runs, after super() returns, so any setChecked
        // call made during superclass construction takes the non-animated branch.
        initAnimators();
    }

    private void initAnimators() {
        // scale x/y 1 - 1.1
        ObjectAnimator scaleXCheck = ObjectAnimator.ofPropertyValuesHolder(
                this, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f));

        // scale x/y 1.1 - 1
        ObjectAnimator scaleXUncheck = ObjectAnimator.ofPropertyValuesHolder(
                this, PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f));

        // textColor start color 999999 end color 000000
        ObjectAnimator colorChange = ObjectAnimator.ofInt(this, "textColor", Color.parseColor("#999999"), Color.parseColor("#000000"));
        // ArgbEvaluator interpolates each colour channel separately; plain int interpolation of
        // packed colours would pass through unrelated hues.
        colorChange.setEvaluator(new ArgbEvaluator());

        //textColor start color 000000 end color 999999
        ObjectAnimator colorChangeUncheck = ObjectAnimator.ofInt(this, "textColor", Color.parseColor("#000000"), Color.parseColor("#999999"));
        colorChangeUncheck.setEvaluator(new ArgbEvaluator());

        checkedAnimator = new AnimatorSet();
        checkedAnimator.setDuration(500);
        checkedAnimator.playTogether(scaleXCheck, colorChange);

        uncheckedAnimator = new AnimatorSet();
        uncheckedAnimator.setDuration(500);
        uncheckedAnimator.playTogether(scaleXUncheck, colorChangeUncheck);
    }

    @Override
    public void setChecked(boolean checked) {
        // isChecked() is read here before super.setChecked updates it, so it still holds the old
        // state and the animation runs only on an actual change.
        if (checked) {
            setTextColor(Color.parseColor("#000000"));

            //check 动画未初始化, 或者本身已经是选中状态
            if (checkedAnimator == null || isChecked()) {
                setTextSizeNew(getResources().getDimension(R.dimen.g_text_size_18sp));
            } else {
                checkedAnimator.start();
            }
        } else {
            setTextColor(Color.parseColor("#999999"));
            //uncheck 动画未初始化, 或者本身已经是未选中状态
            if (uncheckedAnimator == null || !isChecked()) {
                setTextSizeNew(getResources().getDimension(R.dimen.g_text_size_18sp));
            } else {
                uncheckedAnimator.start();
            }
        }
        super.setChecked(checked);
    }

    public void setTextSizeNew(float size) {
        // getDimension returns pixels, so the unit is fixed to px to keep the value from being
        // scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
