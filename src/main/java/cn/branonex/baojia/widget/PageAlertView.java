/*
 * A vertical, centred layout built in code, with an icon above a text. showAlert fills both and
 * shows the view; hideAlert takes it out of the layout.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A whole-area notice (icon over text) shown over an empty or failed list. */
public class PageAlertView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    /**
     * The two-argument constructor lets it be inflated from XML.
     */
    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
    }

    public void showAlert(String text, int iconRes) {
        textView.setText(text);
        iconView.setImageResource(iconRes);
        setVisibility(VISIBLE);
    }

    public void hideAlert() {
        // GONE, not INVISIBLE, so the hidden notice takes no space.
        setVisibility(GONE);
    }
}
