/*
 * A horizontal tab strip whose tabs sit in a LinearLayout inside a TabScrollView, with an optional
 * bottom line that slides and stretches under the selected tab. Styled attributes are read and the
 * layout inflated at construction. Selection then flows through selectTab, which notifies the
 * listener, moves the checked state between tab views, scrolls the strip so the chosen tab and its
 * neighbour are visible, moves the line and hides the tab's badge. A ViewPager can drive selection
 * through TabsPageListener, and selectedIndex, starting at -1, records the current tab.
 */
package cn.branonex.qingmang.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.branonex.qingmang.R;

import com.dratetia.libraries.clui.tab.ClTabsTextView;
import com.dratetia.support.utils.display.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClTabsView extends RelativeLayout {

    private int selectedTextColor;
    private int normalTextColor;
    private int lineColor;
    private int textSize;
    private int selectedTextSize;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private boolean scrollable;
    private boolean fillWidth;
    private boolean showLine = false;

    private List<String> titles = new ArrayList<>();

    private Context context;
    private View bottomLine;

    private TabScrollView scrollView;
    private LinearLayout tabContainer;
    private LinearLayout rightButtonContainer;

    private OnItemSelectListener onItemSelectListener;

    private int scrollUnit = 1;
    private int selectedIndex = -1;
    private int scrollViewWidth;

    public ClTabsView(Context context) {
        this(context, null);
    }

    public ClTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClTabsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClTabsView);

        // Attributes are read by raw index into the ClTabsView styleable, so these indexes must
        // match the order the attributes are declared in; the defaults apply when an attribute is
        // absent.
        selectedTextColor = a.getColor(0, 0xff2ea6f2);
        normalTextColor = a.getColor(1, 0xff717171);
        lineColor = a.getColor(11, 0xff2ea6f2);

        selectedTextSize = a.getDimensionPixelSize(2, DensityUtils.dpToPx(16.0F));
        textSize = a.getDimensionPixelSize(3, DensityUtils.dpToPx(14.0F));

        paddingLeft = a.getDimensionPixelSize(4, DensityUtils.dpToPx(10.0F));
        paddingTop = a.getDimensionPixelSize(5, DensityUtils.dpToPx(5.0F));
        paddingRight = a.getDimensionPixelSize(6, DensityUtils.dpToPx(10.0F));
        paddingBottom = a.getDimensionPixelSize(7, DensityUtils.dpToPx(5.0F));

        showLine = a.getBoolean(9, false);
        scrollable = a.getBoolean(8, true);
        // fillWidth is on only when attribute 10 equals 0; its default of 1 leaves it off.
        fillWidth = a.getInt(10, 1) == 0;

        a.recycle();

        //初始化View
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.clforum_tab_main, this, true);

        bottomLine = findViewById(R.id.clui_tab_view_bottom_line);
        bottomLine.setBackgroundColor(lineColor);

        if (showLine) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        tabContainer = (LinearLayout) findViewById(R.id.clui_tab_view_container);

        if (fillWidth) {
            tabContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        rightButtonContainer = (LinearLayout) findViewById(R.id.clui_tab_view_right_button);
        scrollView = (TabScrollView) findViewById(R.id.clui_tab_view_tabs);
    }

    private void selectTab(int index) {

        if (index > titles.size() - 1) {
            return;
        }

        // The listener is told before the same-index check, so re-selecting the current tab still
        // reports it.
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(index, titles.get(index));
        }

        if (selectedIndex == index) {
            return;
        }

        // Direction is measured against the old index; from the initial -1, any valid index counts
        // as going right.
        boolean isGoRight = index > selectedIndex;

        if (selectedIndex != -1) {
            ClTabsTextView oldSelectedTab = (ClTabsTextView) tabContainer.getChildAt(selectedIndex).findViewById(R.id.clui_tab_title);
            if (oldSelectedTab != null) {
                oldSelectedTab.setChecked(false);
            }
        }

        // An index past the last tab view falls back to tab 0, which happens when titles holds
        // more entries than there are tab views.
        selectedIndex = index > tabContainer.getChildCount() - 1 ? 0 : index;
        ClTabsTextView newSelectedTab = (ClTabsTextView) tabContainer.getChildAt(selectedIndex).findViewById(R.id.clui_tab_title);
        if (newSelectedTab != null) {
            newSelectedTab.setChecked(true);
            scrollToTab(selectedIndex, isGoRight);

            // Width is 0 before layout, so a selection made before the first layout leaves the
            // indicator where it is.
            animateIndicator(tabContainer.getChildAt(selectedIndex).getWidth(), tabContainer.getChildAt(selectedIndex).getLeft());

            //隐藏红点
            tabContainer.getChildAt(selectedIndex).findViewById(R.id.clui_tab_badge).setVisibility(View.GONE);
        }
    }

    private void scrollToTab(final int index, final boolean isGoRight) {
        // offset scrolls the chosen tab into view, then the neighbour's overflow is added, capped
        // at that neighbour's width, so the next tab in the direction of travel shows too. For
        // example, going right with the tab 20 px past the edge and the next tab, 100 px wide, 150
        // px past it, the scroll is 20 + 100 = 120 px.
        int offset = computeTabScrollOffset(index);
        if (isGoRight) {
            int nextOffset = computeTabScrollOffset(index + 1);
            View view = tabContainer.getChildAt(index + 1);

            if (nextOffset > 0 && view != null) {
                if (nextOffset < view.getWidth()) {
                    offset += nextOffset;
                } else {
                    offset += view.getWidth();
                }
            }
        } else {
            int previousOffset = computeTabScrollOffset(index - 1);
            View view = tabContainer.getChildAt(index - 1);

            if (view != null && previousOffset < 0) {
                // A neighbour hidden by 40 px of a 100 px width adds -40; one hidden by 150 px is
                // capped at -100.
                if (previousOffset > -view.getWidth()) {
                    offset += previousOffset;
                } else {
                    offset -= view.getWidth();
                }
            }
        }

        scrollView.smoothScrollBy(offset, 0);
    }

    public TabScrollView getHorizontalScrollView() {
        return scrollView;
    }

    private void animateIndicator(int targetWidth, int targetPadding) {
        if (!showLine || targetWidth == 0) {
            return;
        }

        // With scrollUnit at 1, scale equals the tab width in pixels, so a line whose own width is
        // 1 px ends up as wide as the tab.
        float scale = ((float) targetWidth) / scrollUnit;
        // scaleX grows around the view's centre by default, moving the left edge left by half the
        // extra width; adding that half back puts the left edge at targetPadding. For a 1 px line
        // and a 120 px tab at left 200: scale 120, offset (int)(119) / 2 = 59, translation 259.
        int offset = (int) (bottomLine.getWidth() * (scale - 1)) / 2;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(bottomLine, "scaleX", bottomLine.getScaleX(), scale);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(bottomLine, "translationX", bottomLine.getTranslationX(), targetPadding + offset);

        animatorSet.playTogether(scaleAnimator, translateAnimator);
        animatorSet.start();

    }

    private int computeTabScrollOffset(int index) {
        // getChildAt returns null for an index out of range, including -1 and one past the last
        // tab, which gives an offset of 0.
        View view = tabContainer.getChildAt(index);
        if (view != null) {
            int i[] = new int[2];
            view.getLocationInWindow(i);

            int containerLeft = getLeft() + scrollView.getLeft() + tabContainer.getLeft();

            // The scroll view's width is cached the first time it is non-zero; before layout it
            // stays 0, and the right-edge check compares against 0.
            if (scrollViewWidth == 0 && scrollView.getWidth() > 0) {
                scrollViewWidth = scrollView.getWidth();
            }

            i[0] = i[0] - containerLeft;
            if (i[0] <= 0) {
                return i[0];
            }

            int tabRight = i[0] + view.getWidth();
            // A positive offset is how far the tab's right edge runs past the cached scroll view
            // width.
            int offset = tabRight - scrollViewWidth;

            if (offset > 0) {
                return offset;
            }
        }

        return 0;
    }

    //监听回调
    public interface OnItemSelectListener {
        void onItemSelected(int position, String title);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置当前选中position
     */
    public void setCurrentPosition(int currentPosition) {
        selectTab(currentPosition);
    }

    /**
     * 设置是否显示标题下方的指示线
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        if (showLine) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * 获得当前选中position
     */
    public int getCurrentPosition() {
        return selectedIndex;
    }

    /**
     * 将ClTabsView与ViewPager关联
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new TabsPageListener(this));
        }
    }

    public static class TabsPageListener implements ViewPager.OnPageChangeListener {

        /**
         * The pager keeps this listener, so a weak reference stops it from holding the tab view in
         * memory.
         */
        private final WeakReference<ClTabsView> viewRef;
        private int previousScrollState;
        private int scrollState;

        public TabsPageListener(ClTabsView clTabsView) {
            viewRef = new WeakReference<ClTabsView>(clTabsView);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            previousScrollState = scrollState;
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            ClTabsView view = this.viewRef.get();
            if (view != null) {
                // Skipping an unchanged position avoids the repeated listener call that selectTab
                // would otherwise make.
                if (view.getCurrentPosition() != position)
                    view.selectTab(position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
