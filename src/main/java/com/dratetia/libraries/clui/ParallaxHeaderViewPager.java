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
}
