package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A page-wide notice: a picture above a message, e.g. "no data" or "network error". */
public class PageAlertView extends LinearLayout {
    private final ImageView imageView;
    private final TextView messageView;

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(messageView);
    }

    public void showMessage(String message, int imageResource) {
        imageView.setImageResource(imageResource);
        messageView.setText(message);
    }
}
