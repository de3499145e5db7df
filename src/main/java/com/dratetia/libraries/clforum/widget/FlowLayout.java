/*
 * Arranges child views in lines that wrap, along the horizontal axis when orientation is 0 and
 * along the vertical axis otherwise. onMeasure does all the placement work: it measures each
 * visible child, decides where lines break, stores each child's top-left corner in its
 * FlowLayoutParams and sets this view's size from the lines it built. onLayout only copies those
 * stored corners, so it depends on a measure pass having run first. Spacing and orientation come
 * from XML attributes read in the constructors, and per-child values in FlowLayoutParams override
 * the layout-wide spacing.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clforum.R;

/**
 * FlowLayout
 * 每一个单独的view可以指定：
 * clforum_layout_horizontalSpacing :在这个view右边的暂停量。
 * clforum_layout_verticalSpacing :在这个view下边的暂停量。
 * clforum_layout_newLine : view之前是否需要包含一个新行。
 */
public class FlowLayout extends android.view.ViewGroup {

    /**
     * 水平方向每一个view之间的间隔。
     * 这个可以通过xml属性中指定。{@code clforum_horizontalSpacing}.
     * 每一个子view都可以通过 {@code clforum:clforum_layout_horizontalSpacing}进行自定义.
     */
    private int horizontalSpacing = 0;

    /**
     * 垂直方向每一个view之间的间隔。
     * 这个可以通过xml属性中指定。{@code clforum_verticalSpacing}.
     * 每一个子view都可以通过 {@code clforum:clforum_layout_verticalSpacing}进行自定义.
     */
    private int verticalSpacing = 0;

    /**
     * 坐标轴方向 {0 : 水平方向 1 : 竖直方向}.
     * 每一个坐标轴方向都定义了相反的坐标轴方向。
     */
    private int orientation = 0;

    /**
     * 通过{@code clforum:clforum_debugDraw}进行调试模式开关 .
     */
    private boolean debugDraw = false;

    /**
     * Each constructor ends in readAttributes so that spacing, orientation and debugDraw are set
     * before the first measure pass.
     */
    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Sizes are taken net of padding, so line-break checks compare against the content area only;
     * child origins later add the left and top padding back.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        //获取高度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        //测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        //测量模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        // The main axis is the one lines grow along: width for orientation 0, height otherwise.
        // Its mode decides whether wrapping can happen at all, since an UNSPECIFIED main axis
        // never forces a break.
        final int modeMain;
        final int maxMain;
        if (orientation == 0) {
            modeMain = widthMode;
            maxMain = widthSize;
        } else {
            modeMain = heightMode;
            maxMain = heightSize;
        }

        // Running state for the current line: lineLength is where the latest child ends on the
        // main axis, the WithSpacing variants add the gap the next child or next line must leave,
        // prevLinePosition is the cross-axis offset of the current line, and controlMaxLength
        // holds the longest line seen.
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int lineLengthWithSpacing = 0;
        int prevLinePosition = 0;
        int controlMaxLength = 0;

        //包含子view的树木
        final int N = getChildCount();
        // Set to the far edge of the current line on each pass, so after the loop it is the cross
        // extent of the last line without trailing spacing; with no visible children it stays 0
        // and the size is padding alone.
        int controlMaxThickness = 0;

        for (int i = 0; i < N; i++) {
            // Children are measured with any EXACTLY spec relaxed to AT_MOST over the content
            // area, so each child reports its natural size instead of being forced to the full
            // width or height.
            View child = getChildAt(i);

            // GONE children take no space and get no new position stored.
            if (child.getVisibility() == GONE) {
                continue;
            }

            // measure the child
            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));

            // The cast relies on checkLayoutParams, which makes ViewGroup convert any other params
            // to FlowLayoutParams when a child is added.
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            final int spacingLength;
            final int spacingThickness;
            // Per-child spacing wins over the layout-wide value, through the two helpers below.
            int spacingMain = getHorizontalSpacing(lp);
            int spacingCross = getVerticalSpacing(lp);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            final int childLength;
            final int childThickness;

            if (orientation == 0) {
                childLength = childWidth;
                childThickness = childHeight;
                spacingLength = spacingMain;
                spacingThickness = spacingCross;
            } else {
                // along the vertical axis the two spacings swap roles
                childLength = childHeight;
                childThickness = childWidth;
                spacingLength = spacingCross;
                spacingThickness = spacingMain;
            }

            // lineLength is the child's far edge if it joins the current line, and
            // lineLengthWithSpacing is where the next child would start. Example, horizontal, 100
            // px available, 10 px spacing, three 40 px wide children: the first ends at 40 (next
            // starts at 50), the second ends at 90 (next at 100), the third would end at 140 and
            // so triggers the break below.
            int lineLength = lineLengthWithSpacing + childLength;
            lineLengthWithSpacing = lineLength + spacingLength;

            // A break happens when the child asks for one or when a bounded main axis would
            // overflow. The first child can also take this path, which only adds zero to
            // prevLinePosition; a child longer than maxMain lands on a line by itself and keeps
            // its full measured length.
            if (lp.newLine || (modeMain != MeasureSpec.UNSPECIFIED && lineLength > maxMain)) {
                // start a new line below (or beside) the previous one
                prevLinePosition += lineThicknessWithSpacing;
                lineThickness = childThickness;
                lineThicknessWithSpacing = childThickness + spacingThickness;
                // Continuing the example, the third child restarts the line at length 40, while
                // prevLinePosition moves on by the thickest child of the previous line plus its
                // cross spacing.
                lineLength = childLength;
                lineLengthWithSpacing = childLength + spacingLength;
            }

            // keep track of the thickness of the current line, with and without spacing
            lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, spacingThickness + childThickness);
            lineThickness = Math.max(lineThickness, childThickness);

            // compute the origin of the child
            int childX;
            int childY;

            if (orientation == 0) {
                // lineLength minus childLength is the child's start on the main axis, so x is the
                // left padding plus 0, 50 and 0 for the three children in the example.
                childX = getPaddingLeft() + lineLength - childLength;
                childY = getPaddingTop() + prevLinePosition;
            } else {
                childX = getPaddingLeft() + prevLinePosition;
                // In the vertical case childHeight equals childLength, so this mirrors the
                // horizontal formula.
                childY = getPaddingTop() + lineLength - childHeight;
            }

            lp.setPosition(childX, childY);

            // Lengths are compared without trailing spacing, so the last gap of a line never
            // widens the layout.
            controlMaxLength = Math.max(controlMaxLength, lineLength);

            controlMaxThickness = prevLinePosition + lineThickness;

        }

        if (orientation == 0) {
            // compute the final dimensions, taking into account padding
            controlMaxLength += getPaddingLeft() + getPaddingRight();
            controlMaxThickness += getPaddingBottom() + getPaddingTop();
        } else {
            controlMaxLength += getPaddingTop() + getPaddingBottom();
            controlMaxThickness += getPaddingLeft() + getPaddingRight();
        }

        // resolveSize fits the wanted size to the parent's spec: with EXACTLY the given size wins
        // and with AT_MOST the content size is capped by it. In the vertical case the length
        // belongs to the height and the thickness to the width.
        if (orientation == 0) {
            setMeasuredDimension(resolveSize(controlMaxLength, widthMeasureSpec), resolveSize(controlMaxThickness, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(controlMaxThickness, widthMeasureSpec), resolveSize(controlMaxLength, heightMeasureSpec));
        }
    }


    /**
     * 垂直间隔：优先使用LayoutParams中指定的值
     */
    private int getVerticalSpacing(FlowLayoutParams params) {
        // A per-child value wins whenever it differs from UNSET_SPACING, so an explicit 0 still
        // overrides the layout default.
        if (params.hasVerticalSpacing()) {
            return params.verticalSpacing;
        }

        return verticalSpacing;
    }

    /**
     * 水平间隔：优先使用LayoutParams中指定的值 {@code params}
     */
    private int getHorizontalSpacing(FlowLayoutParams params) {
        // Same rule as getVerticalSpacing; in vertical orientation onMeasure uses this value as
        // the cross-axis gap between columns.
        if (params.hasHorizontalSpacing()) {
            return params.horizontalSpacing;
        }

        return horizontalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r, b bounds are not used because the stored positions already include padding
        // and are relative to this layout; each child gets exactly its measured size.
        final int N = getChildCount();

        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

            child.layout(lp.positionX, lp.positionY, lp.positionX + child.getMeasuredWidth(), lp.positionY + child.getMeasuredHeight());

        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Indicators are drawn after the child so they appear on top of it; the result of super is
        // returned unchanged.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugIndicators(canvas, child);


        return more;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes ViewGroup replace them through
        // generateLayoutParams(ViewGroup.LayoutParams), whose copy keeps width and height while
        // spacing stays unset and newLine false.
        boolean ok = p instanceof FlowLayoutParams;

        return ok;
    }

    /**
     * Default params wrap content in both directions, with no custom spacing and no forced line
     * break.
     */
    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it is released even if a read throws.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.clforum_FlowLayout);

        try {
            horizontalSpacing = styles.getDimensionPixelSize(R.styleable.clforum_FlowLayout_clforum_horizontalSpacing, 0);
            verticalSpacing = styles.getDimensionPixelSize(R.styleable.clforum_FlowLayout_clforum_verticalSpacing, 0);
            // Any value other than 0 is treated as vertical by the rest of the class.
            orientation = styles.getInteger(R.styleable.clforum_FlowLayout_clforum_flowlayout_orientation, 0);
            debugDraw = styles.getBoolean(R.styleable.clforum_FlowLayout_clforum_debugDraw, false);
        } finally {
            styles.recycle();
        }
    }

    /**
     * Marks follow the screen axes whatever the orientation: a spacing arrow points right from the
     * child's right edge and down from its bottom edge, each one a line the length of the spacing
     * plus two 4 px head strokes. A per-child spacing is drawn in its own colour, otherwise a
     * positive layout-wide spacing is drawn in another.
     */
    private void drawDebugIndicators(Canvas canvas, View child) {
        if (!debugDraw) {
            return;
        }

        // New Paint objects are built on every call, that is once per child per draw pass while
        // debugDraw is on.
        final Paint customSpacingPaint = createPaint(0xFFFFFF00);
        final Paint defaultPaint = createPaint(0xFF00FF00);
        final Paint newLinePaint = createPaint(0xFFFF0000);

        FlowLayout.FlowLayoutParams lp = (FlowLayout.FlowLayoutParams) child.getLayoutParams();

        // UNSET_SPACING is -1, so an unset child value fails this test and the layout-wide arrow
        // is drawn instead.
        if (lp.horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + (child.getHeight() / 2f);
            float spacing = lp.horizontalSpacing;

            canvas.drawLine(x, y, x + spacing, y, customSpacingPaint);
            canvas.drawLine(x + spacing - 4, y - 4, x + spacing, y, customSpacingPaint);
            canvas.drawLine(x + spacing - 4, y + 4, x + spacing, y, customSpacingPaint);
        } else if (horizontalSpacing > 0) {

            float x = child.getRight();
            float y = child.getTop() + (child.getHeight() / 2f);

            canvas.drawLine(x, y, x + horizontalSpacing, y, defaultPaint);
            canvas.drawLine(x + horizontalSpacing - 4, y - 4, x + horizontalSpacing, y, defaultPaint);
            canvas.drawLine(x + horizontalSpacing - 4, y + 4, x + horizontalSpacing, y, defaultPaint);
        }

        if (lp.verticalSpacing > 0) {
            // indicate verticalSpacing spacing
            float x = child.getLeft() + (child.getWidth() / 2f);
            float y = child.getBottom();
            float spacing = lp.verticalSpacing;

            canvas.drawLine(x, y, x, y + spacing, customSpacingPaint);
            canvas.drawLine(x - 4, y + spacing - 4, x, y + spacing, customSpacingPaint);
            canvas.drawLine(x + 4, y + spacing - 4, x, y + spacing, customSpacingPaint);

        } else if (verticalSpacing > 0) {
            // indicate vertical spacing
            float x = child.getLeft() + (child.getWidth() / 2f);
            float y = child.getBottom();

            canvas.drawLine(x, y, x, y + verticalSpacing, defaultPaint);
            canvas.drawLine(x - 4, y + verticalSpacing - 4, x, y + verticalSpacing, defaultPaint);
            canvas.drawLine(x + 4, y + verticalSpacing - 4, x, y + verticalSpacing, defaultPaint);
        }

        // A newLine child gets a 12 px bar across its leading edge: vertical at the left edge for
        // horizontal flow, horizontal at the top edge otherwise.
        if (lp.newLine) {
            if (orientation == 0) {
                // indicate newLine
                float x = child.getLeft();
                float y = child.getTop() + (child.getHeight() / 2f);

                canvas.drawLine(x, y - 6, x, y + 6, newLinePaint);
            } else {
                float x = child.getLeft() + (child.getWidth() / 2f);
                float y = child.getTop();

                canvas.drawLine(x - 6, y, x + 6, y, newLinePaint);
            }
        }
    }

    private Paint createPaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStrokeWidth(2);

        return p;
    }

    /**
     * Carries both the inputs read from XML (custom spacing, newLine) and the output of onMeasure
     * (positionX, positionY), so one object per child links the measure and layout passes.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {

        private int positionX;
        private int positionY;

        /**
         * Sentinel for spacing that was not given; readAttributes passes it as the default when
         * the attribute is missing.
         */
        private static int UNSET_SPACING = -1;

        private int horizontalSpacing = UNSET_SPACING;
        private int verticalSpacing = UNSET_SPACING;
        private boolean newLine = false;

        /**
         * The size-only and copying constructors leave both spacings unset and newLine false; only
         * the XML constructor reads the child attributes.
         */
        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }


        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSET_SPACING;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSET_SPACING;
        }

        public void setPosition(int x, int y) {
            positionX = x;
            positionY = y;
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.clforum_FlowLayout_LayoutParams);

            try {
                horizontalSpacing = styles.getDimensionPixelSize(R.styleable.clforum_FlowLayout_LayoutParams_clforum_layout_horizontalSpacing, UNSET_SPACING);
                verticalSpacing = styles.getDimensionPixelSize(R.styleable.clforum_FlowLayout_LayoutParams_clforum_layout_verticalSpacing, UNSET_SPACING);
                newLine = styles.getBoolean(R.styleable.clforum_FlowLayout_LayoutParams_clforum_layout_newLine, false);
            } finally {
                styles.recycle();
            }

        }
    }
}
