/*
 * WebView that is always constructed with the application context of whatever context is passed
 * in. Each of the five constructors forwards its other arguments unchanged to the matching WebView
 * constructor.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    /**
     * getContext() on this view returns the application context, not the context passed in.
     */
    public CustomWebView(Context context) {
        super(context.getApplicationContext());
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context.getApplicationContext(), attrs, defStyleAttr, defStyleRes);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context.getApplicationContext(), attrs, defStyleAttr, privateBrowsing);
    }
}
