/*
 * Stand-in for the ViewPagerIndicator fork the code was written against (the served 2.4.1 build
 * lacks it): the adapter of an endless pager names each real page's icon and how many real pages
 * there are, apart from the pager's own count.
 */
package com.viewpagerindicator;

public interface InfiniteIconPagerAdapter {
    int getIconResId(int index);

    int getRealCount();
}
