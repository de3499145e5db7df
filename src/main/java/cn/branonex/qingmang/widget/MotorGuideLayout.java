/*
 * Shows a step-by-step gesture tutorial overlay driven by an integer step from 0 to 7. setStep
 * stores the step and forwards it to an optional MotorView. It then switches which of four panels
 * is visible with alpha animations, and finally sets the text and gesture image for that step. The
 * confirm button moves from step 0 to step 1 and hides the overlay at any other step, so later
 * steps must come from outside through setStep. At step 7 a delayed task hides the overlay and
 * sends Integer.MIN_VALUE to the MotorView, and detaching the view cancels that task.
 */
package cn.branonex.qingmang.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.ui.motor.widget.MotorView;

public class MotorGuideLayout extends RelativeLayout {

    private TextView contentText;
    private Button confirmButton;
    private ImageView guideImage;
    private TextView describeText;
    /**
     * Holds the last value passed to setStep and starts at 0, which the confirm listener treats as
     * the welcome step even though the constructor never calls setStep.
     */
    private int step;
    private MotorView motorView;
    /**
     * Created in initViews on the thread that builds the view, so posted tasks run on that
     * thread's looper.
     */
    private Handler handler;
    private View rootView;
    /**
     * Each of the four panels is tied to a set of steps in updateStepVisibility: layout18 to steps
     * 0 and 7, layout4 to step 3, layout5 to step 4, and layout2367 to steps 1, 2, 5 and 6.
     */
    private LinearLayout layout18;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private RelativeLayout layout2367;

    public MotorGuideLayout(Context context) {
        this(context, null);
    }

    public MotorGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotorGuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the children that were just added.
        rootView = inflater.inflate(R.layout.activity_motor_guide, this,true);

        layout18 = (LinearLayout) rootView.findViewById(R.id.llGuide18);
        layout4 = (LinearLayout) rootView.findViewById(R.id.llGuide4);
        layout5 = (LinearLayout) rootView.findViewById(R.id.llGuide5);
        layout2367 = (RelativeLayout) rootView.findViewById(R.id.rlGuide2367);

        contentText = (TextView) rootView.findViewById(R.id.tvContent);
        confirmButton = (Button) rootView.findViewById(R.id.btConfirm);
        guideImage = (ImageView) rootView.findViewById(R.id.ivGuide);
        describeText = (TextView) rootView.findViewById(R.id.tvDescribe);
        handler = new Handler();
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only step 0 advances here; at every other step, including 7, a press hides the
                // whole overlay.
                if (step == 0){
                    setStep(1);
                }else {
                    MotorGuideLayout.this.setVisibility(GONE);
                }
            }
        });
    }

    public void setMotorView(MotorView motorView) {
        this.motorView = motorView;
    }

    public void setStep(int step) {
        this.step = step;
        // Calling setMotorView before setStep is what keeps the MotorView's step in sync; without
        // it only the overlay changes.
        if (motorView != null) {
            motorView.setStep(step);
        }
        // The panels are switched before the step's text is set, so the text lands in whichever
        // panel is now showing.
        updateStepVisibility(step);
        // Values outside 0 to 7 match no case, and updateStepVisibility hides all four panels for
        // them.
        switch (step) {
            case 0:
                showWelcomeStep();
                break;
            case 1:
                showHorizontalHint();
                break;
            case 2:
                showPinchHint();
                break;
            case 3:
                showStepThreeHint();
                break;
            case 4:
                showStepFourHint();
                break;
            case 5:
                showSlideHint();
                break;
            case 6:
                showTapCircleHint();
                break;
            case 7:
                showFinalStep();
                break;
        }
    }

    private void showFinalStep() {

        contentText.setText("恭喜您已掌握基本技巧更多功能等待您发现哦");
        confirmButton.setText("完成");
        // hide the guide two seconds after the last step
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms after step 7 is shown unless onDetachedFromWindow removed it first,
                // and it still runs if the confirm button already hid the overlay.
                MotorGuideLayout.this.setVisibility(GONE);
                if (motorView != null) {
                    motorView.setStep(Integer.MIN_VALUE);
                }
            }
        },2000);

    }

    private void showTapCircleHint() {
        guideImage.setVisibility(GONE);
        describeText.setText("每个圆圈代表一辆爱车点击圆圈查看车辆详情");
    }

    private void showSlideHint() {

        describeText.setText("请上下滑动屏幕越靠近屏幕上方的爱车得分越高");
        guideImage.setImageResource(R.drawable.svg_gesture_updown);

    }

    private void showStepFourHint() {
    }

    private void showStepThreeHint() {

    }

    private void showWelcomeStep() {

        contentText.setText("欢迎来到魔图选车请开始选车技能指引");
        confirmButton.setText("马上开始");

    }

    private void showHorizontalHint() {
        describeText.setText("请左右滑动屏幕初步设定目标价格范围");
        guideImage.setImageResource(R.drawable.svg_gesture_horizontal);
    }

    private void showPinchHint() {
        describeText.setText("请缩放屏幕查看更多爱车分布情况");
        guideImage.setImageResource(R.drawable.svg_gesture_shink);
    }

    /**
     * Every panel is animated on every call, hidden ones included; for step 5, layout18, layout4
     * and layout5 fade out and turn GONE, while layout2367 fades in and turns VISIBLE.
     */
    public void updateStepVisibility(int currentStep) {

        if (currentStep == 7 || currentStep == 0) {
            fadeIn(layout18);
            layout18.setVisibility(VISIBLE);
        }else {
            fadeOut(layout18);
            layout18.setVisibility(GONE);
        }

        if (currentStep == 3){
            fadeIn(layout4);
            layout4.setVisibility(VISIBLE);
        }else {
            fadeOut(layout4);
            layout4.setVisibility(GONE);
        }

        if (currentStep == 4){
            fadeIn(layout5);
            layout5.setVisibility(VISIBLE);
        }else {
            fadeOut(layout5);
            layout5.setVisibility(GONE);
        }

        if (currentStep == 1 || currentStep == 2 || currentStep == 5 || currentStep == 6){
            fadeIn(layout2367);
            layout2367.setVisibility(VISIBLE);
        }else {
            fadeOut(layout2367);
            layout2367.setVisibility(GONE);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending task on this handler, so the delayed hide from step 7
        // cannot touch the view or the MotorView after detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Always starts from alpha 0, whatever the current alpha is, and eases over 1000 ms.
     */
    public void fadeIn(View target) {

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.start();
    }

    public void fadeOut(final View target) {

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.start();
    }


}
