/*
 * Two-step guide overlay inflated from widget_guide into this layout. Callers place the
 * highlighted areas through setFirstRect and setThirdRect, which hand a stored Rect to the
 * matching MaskView and redraw it. One click on the main guide layout swaps the first step's mask
 * and text for the third's; a second click hides the whole overlay, and step records which is
 * showing.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.branonex.qingmang.R;

import com.dratetia.libraries.clui.mask.MaskView;

public class GuideMainLayout  extends RelativeLayout {

    private View guideView;
    private Rect firstRect, thirdRect;
    private RelativeLayout mainGuideLayout;
    private LinearLayout guideOneLayout, guideThirdLayout;
    private MaskView firstMask, thirdMask;

    public GuideMainLayout(Context context) {
        super(context);
        initViews();
        bindListeners();
    }

    public GuideMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindListeners();
    }

    public GuideMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        bindListeners();
    }

    private void initViews() {

        firstRect = new Rect();
        thirdRect = new Rect();

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so guideView and the lookups
        // below search this view's own children.
        guideView = inflater.inflate(R.layout.widget_guide, this, true);

        firstMask = (MaskView)guideView.findViewById(R.id.recognize_rect_1);
        thirdMask = (MaskView)guideView.findViewById(R.id.recognize_rect_3);
        mainGuideLayout = (RelativeLayout)guideView.findViewById(R.id.rl_main_guide);
        guideOneLayout = (LinearLayout) guideView.findViewById(R.id.llGuideOne);
        guideThirdLayout = (LinearLayout) guideView.findViewById(R.id.llGuideThird);
    }

    public void setFirstRect(int left, int top, int right, int bottom) {
        // The same Rect instance is reused and passed to the mask on every call.
        firstRect.set(left,top,right,bottom);
        firstMask.setPoint(firstRect);
        firstMask.invalidate();
    }

    public void setThirdRect(int left, int top, int right, int bottom) {
        thirdRect.set(left,top,right,bottom);
        thirdMask.setPoint(thirdRect);
        thirdMask.invalidate();
    }

    /**
     * Needs mainGuideLayout from initViews, which every constructor calls first.
     */
    private void bindListeners() {
        mainGuideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (step == 1) {
                    onStepAdvance();

                    firstMask.setVisibility(View.GONE);
                    guideOneLayout.setVisibility(View.GONE);

                    thirdMask.setVisibility(View.VISIBLE);
                    guideThirdLayout.setVisibility(View.VISIBLE);

                    step = 2;
                } else {
                    // Hides this whole layout, not only the inner guide; once gone it receives no
                    // more clicks.
                    setVisibility(View.GONE);

                    onGuideDismissed();
                }
            }
        });
    }

    private void onGuideDismissed() {

    }

    private void onStepAdvance() {

    }

    /**
     * Though declared last, this initializer runs before any constructor body, so step is 1 when
     * initViews and bindListeners run; it only ever moves to 2.
     */
    private int step = 1;
}
