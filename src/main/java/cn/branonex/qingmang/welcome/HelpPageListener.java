/*
 * Its two callbacks have the same signatures as the pager's own: a scroll with its page, fraction
 * and pixel offset, and the newly selected page.
 */
package cn.branonex.qingmang.welcome;

/** A help page that follows the pager: AppHelpActivity passes it the scroll and selection of its page. */
public interface HelpPageListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
