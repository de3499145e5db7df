/*
 * Holds the contracts between a pager of scrolling lists and the header they share. Pages report
 * their list's scroll through HeaderCallback, and each keeps a HeaderState that turns that scroll
 * into how far the header slides. ParallaxListener is the host side for offsets, header heights
 * and binding, and ViewHolder wraps the bound view.
 */
package com.dratetia.libraries.clui;

import android.view.View;

/** A pager of lists under a shared header that moves with them: what a page asks of its host. */
public class ParallaxHeaderViewPager {

    /** The host: told of the lists' scrolling, gives the header's heights (px) and binds it. */
    public interface ParallaxListener {
        void onParallaxScroll(float offset, int position);

        float getHeaderHeight();

        float getHeaderMinHeight();

        void onBindView(Object o, ViewHolder holder);
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * A host whose header slides up as its pages' lists scroll: each page puts its HeaderState under
     * its position and reports its list's scroll (px from the top) with onHeaderParallax;
     * getHeaderRange is the header's full height, the space a list leaves above its first row.
     */
    public interface HeaderCallback {
        void onHeaderParallax(float diff, int pos);

        float getHeaderY();

        float getHeaderRange();

        void putHeaderState(Object key, HeaderState state);
    }

    /** How far a header slides up, in px. */
    public static class HeaderOffset {
        public final float offset;

        public HeaderOffset(float offset) {
            this.offset = offset;
        }
    }

    /**
     * One page's baseline: the list scroll and header position it last agreed on. After a reset the
     * next scroll only takes a new baseline, so the header does not jump when pages switch.
     */
    public static class HeaderState {
        /**
         * NaN marks that there is no baseline yet; it has to be tested with Float.isNaN, because
         * every comparison with NaN is false.
         */
        private float lastScroll = Float.NaN;
        private float lastHeaderY;

        public HeaderOffset computeOffset(float scroll, float headerY) {
            if (Float.isNaN(lastScroll)) {
                lastScroll = scroll;
                lastHeaderY = headerY;
                // Null tells the caller not to move the header on this scroll.
                return null;
            }
            // Only lastScroll moves on; lastHeaderY stays until the next baseline or
            // setLastHeaderY. With a baseline of 100 and the header at 20, scroll 150 gives 30,
            // then scroll 160 gives max(0, 10 - 20) = 0.
            float offset = Math.max(0, scroll - lastScroll - lastHeaderY);
            lastScroll = scroll;
            return new HeaderOffset(offset);
        }

        public void reset() {
            lastScroll = Float.NaN;
        }

        public void setLastHeaderY(float headerY) {
            lastHeaderY = headerY;
        }
    }
}
