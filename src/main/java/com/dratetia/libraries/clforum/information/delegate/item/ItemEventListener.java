/*
 * One listener serves a whole feed list. DefaultDelegate calls only onItemClick, passing null as
 * the tapped child and the row itself as itemView.
 */
package com.dratetia.libraries.clforum.information.delegate.item;

import android.view.View;

/** Hears the taps on a feed list's rows: a row (itemView, with the tapped child v or null), a child by position, the header. */
public interface ItemEventListener {
    void onHeaderClick(View v);

    void onItemClick(View v, View itemView);

    void onItemChildClick(View view, int position);

    /** Hears nothing; handlers override what they need. */
    class BaseItemHandler implements ItemEventListener {
        @Override
        public void onHeaderClick(View v) {
        }

        @Override
        public void onItemClick(View v, View itemView) {
        }

        @Override
        public void onItemChildClick(View view, int position) {
        }
    }
}
