/*
 * Builds a horizontally scrolling strip of text tabs with an optional animated underline.
 * applyAttributes reads colors, sizes, paddings and flags, inflates the layout and finds the
 * container, scroll view and underline. setTabs rebuilds one ClTabsTextView item per label, wires
 * each click to selectTab and, once the default tab is laid out, sizes the underline to its width.
 * selectTab unchecks the old tab and checks the new one, then scrolls it into view, moves the
 * underline and hides its badge. setTabs must run before any selection, because selection indexes
 * into both the label list and the container's children.
 */
package com.dratetia.libraries.clforum.widget;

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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clui.tab.ClTabsTextView;
import com.dratetia.support.utils.display.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ClTabsView
 * 内部TextView类型为{@link ClTabsTextView}
 */
public class ClTabsView extends RelativeLayout {


    /* UI */
    private LinearLayout tabContainer;
    private LinearLayout rightButton;
    private ColumnHorizontalScrollView horizontalScrollView;
    private View bottomLine;
    /**
     * Captured the first time the scroll view reports a non-zero width, then reused by
     * getTabScrollOffset.
     */
    private int scrollViewWidth;
    private int bottomLineColor;

    /* ClTabTextView attrs */
    private int selectColor;
    private int defaultColor;
    private int defaultTextSize;
    private int selectTextSize;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * When false, the underline is hidden and both animateLine and the layout listener in setTabs
     * do nothing.
     */
    private boolean showLine = false;
    private boolean textAnimation;
    /**
     * Set when gravity_mode is 0; the tab container then matches the parent's width.
     */
    private boolean centerMode;

    /**
     * Copy of the labels from the last setTabs; label i belongs to container child i.
     */
    private List<String> tabs = new ArrayList<>();

    /* Logic */
    private int currentPosition = -1;
    private Context context;
    private OnItemSelectListener listener;
    /**
     * Base width of the underline, set to the default tab's width after its first layout;
     * animateLine scales relative to it. Until then it is 1, so the ratio equals the tab width in
     * pixels.
     */
    private int lineWidth = 1;


    /**
     * Called on every selectTab with an index inside the label list, including a tap on the
     * already selected tab and the initial selection made by setTabs.
     */
    public interface OnItemSelectListener {
        public void onItemSelect(int index, String content);
    }


    /**
     * Constructor of Java Code
     *
     * @param context
     */
    public ClTabsView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of XML
     *
     * @param context
     * @param attrs
     */
    public ClTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of XML
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ClTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClTabsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    /**
     * Apply styleable attributes to the inflate view
     *
     * @param context
     * @param attrs
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Unset attributes fall back to the defaults below; the dp defaults are converted to
        // pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClTabsView);

        selectColor = a
                .getColor(R.styleable.ClTabsView_item_select_color, 0xFF2EA6F2);
        defaultColor = a
                .getColor(R.styleable.ClTabsView_item_default_color, 0xFF717171);

        bottomLineColor = a
                .getColor(R.styleable.ClTabsView_bottom_line_color, 0xFF2EA6F2);

        selectTextSize = a
                .getDimensionPixelSize(R.styleable.ClTabsView_text_select_size, DimenUtils.dpToPx(
                        16f));
        defaultTextSize = a
                .getDimensionPixelSize(R.styleable.ClTabsView_text_default_size, DimenUtils.dpToPx(
                        14f));


        paddingLeft = a.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_left, DimenUtils
                .dpToPx(
                        10f));
        paddingTop = a.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_top, DimenUtils.dpToPx(
                5f));
        paddingRight = a.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_right, DimenUtils
                .dpToPx(
                        10f));
        paddingBottom = a.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_bottom,
                DimenUtils.dpToPx(
                        5f));

        showLine = a.getBoolean(R.styleable.ClTabsView_show_line, false);

        textAnimation = a.getBoolean(R.styleable.ClTabsView_text_animation, true);

        // 0 表示居中模式
        centerMode = a.getInt(R.styleable.ClTabsView_gravity_mode, 1) == 0;

        a.recycle();

        // attachToRoot true adds the layout's children to this view, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.clforum_tab_main, this, true);
        bottomLine = findViewById(R.id.clui_tab_view_bottom_line);
        bottomLine.setBackgroundColor(bottomLineColor);
        if (showLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }

        tabContainer = (LinearLayout) findViewById(R.id.clui_tab_view_container);
        // In center mode the container matches the parent's width; otherwise it keeps the params
        // from the inflated layout.
        if (centerMode) {
            tabContainer
                    .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                            .LayoutParams.WRAP_CONTENT));
        }
        rightButton = (LinearLayout) findViewById(R.id.clui_tab_view_right_button);
        horizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.clui_tab_view_tabs);

    }


    public LinearLayout getTabContainer() {
        return tabContainer;
    }

    /**
     * select tab by its index
     *
     * @param position index
     */
    private void selectTab(int position) {

        /** Check the range */
        if (position > tabs.size() - 1) return;

        /** notify the listener */
        if (listener != null) {
            // The listener is notified before the same-position check, so tapping the current tab
            // still reports it.
            listener.onItemSelect(position, tabs.get(position));
        }

        // Re-selecting the current tab stops here, with no re-check, scroll or underline move.
        if (currentPosition == position) return;

        // Direction is taken before currentPosition changes; from -1, any valid position counts as
        // forward.
        boolean bForwardScrolling = (position > currentPosition);

        // -1 means nothing is selected yet, either on a fresh view or right after setTabs, so
        // there is no old tab to uncheck.
        if (currentPosition != -1) {
            View currentView = tabContainer.getChildAt(currentPosition);
            ClTabsTextView currentTv = (ClTabsTextView) currentView.findViewById(R.id.clui_tab_title);
            if (currentTv != null) {
                currentTv.setChecked(false);
            }
        }
        // check the new position
        if (position > tabContainer.getChildCount() - 1) {
            position = 0;
        }
        currentPosition = position;
        View newTabView = tabContainer.getChildAt(currentPosition);
        ClTabsTextView newTab = (ClTabsTextView) newTabView.findViewById(R.id.clui_tab_title);
        if (newTab != null) {
            newTab.setChecked(true);
            scrollToTab(currentPosition, bForwardScrolling);
            // Moves the underline to the new tab's width and left edge within the container.
            animateLine(tabContainer.getChildAt(position).getWidth(), tabContainer.getChildAt
                    (position).getLeft());

            // 隐藏角标
            tabContainer.getChildAt(position).findViewById(R.id.clui_tab_badge).setVisibility(GONE);
        }
    }

    /**
     * Smooth-scrolls so the target tab and, where possible, its neighbour in the direction of
     * travel are visible. Going forward with the target fully visible (offset 0) and a 120 px next
     * tab sticking out 40 px past the right edge, the scroll is 0 + 40. If that next tab lies
     * wholly past the edge, for example at offset 200, its full width of 120 is added instead.
     */
    public void scrollToTab(int tabPosition, boolean forward) {
        int originScrollBy = getTabScrollOffset(tabPosition);
        int scrollBy = originScrollBy;

        if (forward) { // forward scrolling
            int nextTabScrollBy = getTabScrollOffset(tabPosition + 1);
            View nextTabView = tabContainer.getChildAt(tabPosition + 1);
            if (nextTabScrollBy > 0 && nextTabView != null) {
                if (nextTabScrollBy < nextTabView.getWidth()) { // 右侧没有显示完整
                    scrollBy = originScrollBy + nextTabScrollBy;
                } else {
                    scrollBy = originScrollBy + nextTabView.getWidth();
                }
            }

        } else { // backward scrolling
            // Mirror case going backward: a negative offset means the previous tab starts left of
            // the visible area. A partial overhang, such as -30 for a 120 px tab, adds -30; a
            // larger one adds -120.
            int previousTabScrollBy = getTabScrollOffset(tabPosition - 1);
            View previousTabView = tabContainer.getChildAt(tabPosition - 1);
            if (previousTabView != null && previousTabScrollBy < 0) {
                if (previousTabScrollBy > -previousTabView.getWidth()) {
                    scrollBy = originScrollBy + previousTabScrollBy;
                } else {
                    scrollBy = originScrollBy - previousTabView.getWidth();
                }
            }
        }

        // smoothScrollBy is relative, so the amount is added to the strip's current scroll
        // position.
        horizontalScrollView.smoothScrollBy(scrollBy, 0);
    }


    public ColumnHorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }


    /**
     * 计算该位置的Tab需要滚动的距离
     */
    public int getTabScrollOffset(int position) {
        // Returns 0 for an index with no child, which is how scrollToTab handles neighbours at -1
        // or past the last tab. Otherwise it returns a non-positive value when the tab starts at
        // or before the strip's left edge, the overhang past the cached visible width on the
        // right, or 0 when the tab fits.
        View childView = tabContainer.getChildAt(position);
        if (childView != null) {
            int[] location = new int[2];
            childView.getLocationInWindow(location);

            // todo 这里得重新算一下ScrollView的left
            int scrollviewLeft = getLeft() + horizontalScrollView.getLeft() + tabContainer.getLeft();
            if (scrollViewWidth == 0 && horizontalScrollView.getWidth() > 0) {
                scrollViewWidth = horizontalScrollView.getWidth();
            }

            // Example: a tab at window x 500, a strip origin of 20, a tab width of 150 and a
            // visible width of 600 give 480, a right edge of 630, and a result of 30.
            location[0] -= scrollviewLeft;
            if (location[0] <= 0) return location[0];
            int right = location[0] + childView.getWidth();
            if (right > scrollViewWidth) return right - scrollViewWidth;
            return 0;
        }
        return 0;
    }


    /**
     * Scaling uses the view's default pivot at its center, so the line grows equally both ways.
     * xOffset shifts its left edge back to the unscaled origin before left is added. Example: a
     * base width of 100 and a 150 px tab at left 200 give ratio 1.5 and xOffset 25; the line is
     * translated by 225 and spans 200 to 350.
     */
    private void animateLine(int width, int left) {

        // Nothing happens when the line is hidden or the tab has no width yet because it has not
        // been laid out.
        if (showLine && width != 0) {
            float ratio = (float) width / this.lineWidth;
            int baseLineWidth = bottomLine.getWidth();
            int xOffset = (int) (baseLineWidth * (ratio - 1) / 2);
            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators run together for 300 ms, starting from the line's current scale and
            // translation, so back-to-back selections continue from wherever the line is.
            animatorSet.setDuration(300);
            ObjectAnimator
                    scX = ObjectAnimator.ofFloat(bottomLine, "scaleX", bottomLine.getScaleX(), ratio);
            ObjectAnimator tDX = ObjectAnimator
                    .ofFloat(bottomLine, "translationX", bottomLine.getTranslationX(), xOffset +
                            left);
            animatorSet.playTogether(scX, tDX);
            animatorSet.start();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener item) {
        listener = item;
    }


    public void setTabs(List<String> data, int defalutSelected) {
        // Null or empty data leaves the current tabs and selection unchanged; an out-of-range
        // default falls back to tab 0.
        if (data != null && data.size() > 0) {
            int selectedPosition = defalutSelected;

            if (defalutSelected < 0 || defalutSelected >= data.size()) {
                selectedPosition = 0;
            }

            tabs.clear();
            tabs.addAll(data);

            tabContainer.removeAllViews();
            // Cleared so the selectTab call at the end treats the selection as fresh and does not
            // return early on an equal index.
            currentPosition = -1;
            for (int i = 0; i < tabs.size(); i++) {
                final int index = i;
                final String content = tabs.get(i);
                // Inflated with this view as parent only to obtain layout params; it is attached
                // to the container below.
                final View tabView = LayoutInflater.from(context).inflate(R.layout.clui_tab_item, this, false);
                final ClTabsTextView textView = (ClTabsTextView) tabView.findViewById(R.id.clui_tab_title);
                textView.applyStyle(selectColor, defaultColor, defaultTextSize, selectTextSize, paddingLeft, paddingRight, paddingTop, paddingBottom, textAnimation);
                textView.setText(content);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        selectTab(index);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                tabContainer.addView(tabView, params);

                // Only the default tab gets the layout listener, because its width becomes the
                // underline's base width.
                if (i == selectedPosition) {
                    final ViewTreeObserver viewTreeObserver = tabView.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver
                            .OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // With the underline hidden, the listener returns without removing
                            // itself. A later layout after setShowLine(true) can therefore still
                            // size the line.
                            if (!showLine) {
                                return;
                            }
                            // The observer captured earlier can differ from the view's current one
                            // if the view was reattached, so the listener is removed from both and
                            // runs only once.
                            if (viewTreeObserver != tabView.getViewTreeObserver()) {
                                if (viewTreeObserver.isAlive()) {
                                    // removeOnGlobalLayoutListener exists from API 16; older
                                    // versions use the earlier method name.
                                    if (Build.VERSION.SDK_INT > 15) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                                    } else {
                                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                                    }
                                }
                                if (tabView.getViewTreeObserver().isAlive()) {
                                    if (Build.VERSION.SDK_INT > 15) {
                                        tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        tabView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            } else {
                                if (viewTreeObserver.isAlive()) {
                                    if (Build.VERSION.SDK_INT > 15) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                                    } else {
                                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                                    }
                                }
                            }
                            lineWidth = tabView.getWidth();
                            // The cast requires the underline's parent in the inflated layout to
                            // be a LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
                            params.width = lineWidth;
                            params.height = DimenUtils.dpToPx(2f);
                            bottomLine.setLayoutParams(params);
                            // With lineWidth equal to this tab's width, the ratio is 1 and xOffset
                            // is 0, so the line simply moves to the tab's left edge.
                            animateLine(lineWidth, tabView.getLeft());
                        }
                    });
                }
            }
            // Runs before the new tabs are laid out, so they still have zero width and animateLine
            // does nothing; the layout listener above positions the line afterwards.
            selectTab(selectedPosition);
        }
    }


    @Override protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Set the current position for {@link ColumnHorizontalScrollView} with a valid value.
     * Make sure the value lower than to count of TABS
     * <p>
     *
     * @param position the index of element
     */
    public void setCurrentPosition(int position) {
        // Delegates directly, so the listener fires even when the position is unchanged.
        selectTab(position);
    }

    /**
     * 设置是否显示下划线
     *
     * @param show
     */
    public void setShowLine(boolean show) {
        // Only toggles visibility; the line is sized by the layout listener in setTabs or by
        // animateLine.
        showLine = show;
        if (show) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * Unlike the constructor, this replaces the container's params in both cases, and the
     * non-center case uses WRAP_CONTENT for both dimensions.
     */
    public void setIsCenter(boolean center) {
        if (center) {
            tabContainer
                    .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * -1 until the first selection after setTabs.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Associated with ViewPager
     *
     * @param pager This pager support ViewPager
     */
    public void setupWithViewPager(ViewPager pager) {
        // A null pager is ignored; the listener is added alongside existing ones, and only page
        // changes drive the tabs here.
        if (pager != null) {
            pager.addOnPageChangeListener(new PageChangeListener(this));
        }
    }


    /**
     * 与ViewPager联动，页面切换时选中对应的Tab
     */
    public static class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Held weakly so the pager's listener list does not keep the tab view alive.
         */
        private final WeakReference<ClTabsView> viewRef;
        private int previousState;
        private int state;

        public PageChangeListener(ClTabsView clTabsView) {
            viewRef = new WeakReference<ClTabsView>(clTabsView);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int pageScrollState) {
            previousState = state;
            state = pageScrollState;
        }

        @Override
        public void onPageSelected(int position) {
            final ClTabsView tabsView = viewRef.get();
            if (tabsView != null) {
                // Only a differing position is forwarded, so a page change that matches the
                // current tab does not notify the listener again; selectTab is private but
                // reachable from this nested class.
                if (tabsView.getCurrentPosition() != position) {
                    tabsView.selectTab(position);
                }
            }
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
