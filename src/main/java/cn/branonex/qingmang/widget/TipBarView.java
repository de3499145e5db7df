/*
 * A text view that shows a tip and hides itself later through a posted runnable.
 */
package cn.branonex.qingmang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The tip bar under a screen's title: a text with its icon, shown for three seconds. */
public class TipBarView extends TextView {

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String text, int icon) {
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        setVisibility(VISIBLE);
        // Removing the pending hide first restarts the three seconds: if the bar is shown at 0 s
        // and again at 2 s, it hides at 5 s.
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }
}
