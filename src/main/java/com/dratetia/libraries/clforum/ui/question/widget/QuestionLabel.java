/*
 * Arranges children left to right in rows, wrapping when the next child plus its margins would
 * pass the inner width, and lays out at most two rows. The last child serves as a "more" view. Its
 * width is reserved as soon as the second row starts, and if more children remain it is moved to
 * the end of that row. onMeasure sizes the group from the rows it counts. onLayout rebuilds the
 * lists lines, lineHeights and lineWidths, then places each row according to the gravity read from
 * the clforum_gravity attribute.
 */
package com.dratetia.libraries.clforum.ui.question.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionLabel extends ViewGroup {

    private int maxLines = 2;
    /**
     * Parallel lists: index i of each list describes row i. All three are cleared and refilled on
     * every onLayout.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    private List<View> currentLine = new ArrayList<>();
    private View moreView;
    /**
     * -1, the default, aligns rows left; 0 centers them; 1 aligns them right.
     */
    private int gravity;

    public QuestionLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.clforum_questionLabel);
        gravity =
                typedArray.getInt(R.styleable.clforum_questionLabel_clforum_gravity, -1);
        typedArray.recycle();
    }

    public QuestionLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionLabel(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth = 0;
        int mHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        int lineNum = 0;

        int cCount = getChildCount();

        // The last child is kept as moreView and measured here even if the loop below breaks
        // before reaching it, because onLayout needs its measured size.
        if (cCount > 0) {
            moreView = getChildAt(cCount - 1);
            measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
        }

        for (int i = 0; i < cCount; i++) {


            View child = getChildAt(i);

            //获取子view
            if (child.getVisibility() == GONE) {
                // A GONE last child still closes the row in progress, so that row's height is
                // counted.
                if (i == cCount - 1) {
                    mWidth = Math.max(lineWidth, mWidth);
                    mHeight += lineHeight;
                }
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + cParams.leftMargin + cParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
            // Widths include margins. Example: with an inner width of 100 and three children 40
            // wide, the third overflows, so row one is 80 wide and row two starts at 40. Being the
            // last child, it then adds its row height, giving a height of two rows.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                lineNum += 1;
                mWidth = Math.max(mWidth, lineWidth);
                mHeight += lineHeight;
                // Stops once a third row would start, so the measured height covers at most two
                // rows.
                if (lineNum >= 2) {
                    break;
                }

                lineHeight = childHeight;
                lineWidth = childWidth;

            } else {

                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }

            if (i == cCount - 1) {

                mWidth = Math.max(lineWidth, mWidth);
                mHeight += lineHeight;

            }

        }

        // EXACTLY specs keep the given size; otherwise the content size plus padding is reported.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : mWidth + getPaddingLeft() + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : mHeight + getPaddingTop() + getPaddingBottom());


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();


        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        int lineNum = 0;

        for (int i = 0; i < cCount; i++) {


            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {

                continue;
            }

            MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();


            if (lineWidth + childWidth + cParams.leftMargin + cParams.rightMargin > width - getPaddingLeft() - getPaddingRight()) {


                lineNum += 1;

                //超过2行
                if (lineNum >= maxLines) {

                    // Overflow out of the second row ends the pass. moreView, inserted at the
                    // row's front, is moved to the end so it follows the children that fit.
                    if (currentLine.contains(moreView)) {
                        currentLine.remove(moreView);
                        currentLine.add(moreView);
                    }
                    break;
                }


                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = cParams.topMargin + childHeight + cParams.bottomMargin;

                currentLine = new ArrayList<>();
            }

            lineWidth += childWidth + cParams.leftMargin + cParams.rightMargin;
            lineHeight = Math.max(lineHeight, cParams.topMargin + childHeight + cParams.bottomMargin);

            // On entering the second row, moreView is put at the row's front and its width
            // counted, so the overflow test keeps room for it.
            if (lineNum == maxLines - 1 && !currentLine.contains(moreView)) {

                currentLine.add(moreView);
                MarginLayoutParams mParams = (MarginLayoutParams) moreView.getLayoutParams();

                int moreViewWidth = moreView.getMeasuredWidth();

                lineHeight = Math.max(lineHeight, moreView.getMeasuredHeight());

                lineWidth += moreViewWidth + mParams.leftMargin + cParams.rightMargin;

            }
            currentLine.add(child);
            // The last child is moreView itself and has just been appended. remove drops the
            // earlier copy at the front, which leaves moreView in its natural last place.
            if (lineNum == maxLines - 1 && i == cCount - 1) {

                currentLine.remove(moreView);
            }


        }

        // Saves the row still in progress, including one ended by the break.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNm = lines.size();
        for (int i = 0; i < lineNm; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);

            lineWidth = lineWidths.get(i);

            // Centering example: a width of 200, padding of 10 on each side and a row 100 wide
            // give left = (180 - 100) / 2 + 10 = 50.
            switch (gravity) {
                // left
                case -1:
                    left = getPaddingLeft();
                    break;
                // center
                case 0:
                    left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;

                // right
                case 1:
                    left = width - getPaddingRight() - lineWidth;

                    break;

            }


            for (int j = 0; j < currentLine.size(); j++) {

                View child = currentLine.get(j);
                // moreView is added to the second row whatever its visibility, so a GONE moreView
                // is skipped here instead of being placed.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams cParams = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + cParams.leftMargin;
                int ct = top + cParams.topMargin;

                int rc = lc + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(lc, ct, rc, cb);
                left += child.getMeasuredWidth() + cParams.leftMargin + cParams.rightMargin;
            }

            top += lineHeight;
        }

    }

    /**
     * These overrides give every child MarginLayoutParams, which onMeasure and onLayout cast to. A
     * child with plain LayoutParams would fail that cast.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
