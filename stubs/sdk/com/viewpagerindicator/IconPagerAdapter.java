/*
 * Stand-in for the ViewPagerIndicator fork the code was written against (the served 2.4.1 build
 * lacks IconPageIndicator.setInterval and InfiniteIconPageIndicator): an adapter that names each
 * page's indicator icon.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
