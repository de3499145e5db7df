/*
 * Inflates a row of five text views and exposes them as public fields for callers to fill;
 * setTimeAndName fills only the first two, with a formatted time and a display name.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.qingmang.utils.TimeUtils;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.utils.ContentFormatter;

public class MutilTextViewContainer extends LinearLayout{

    public TextView leftOneText;
    public TextView leftText;
    public TextView leftTwoText;

    public TextView rightText;
    public TextView rightOneText;

    public MutilTextViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public MutilTextViewContainer(Context context) {
        super(context);

        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_widget_time_reply_person,this);
        // leftTwoText and the two right-hand views are never set by this class, so their text
        // comes from the layout or from callers.
        leftOneText = (TextView) findViewById(R.id.left_one_tv);
        leftText = (TextView) findViewById(R.id.left_tv);
        leftTwoText = (TextView) findViewById(R.id.left_two_tv);
        rightText = (TextView) findViewById(R.id.right_tv);
        rightOneText = (TextView) findViewById(R.id.right_one_tv);
    }

    public void setTimeAndName(String time, String name) {
        // The time string is parsed as a long before formatting. How an unparsable value is
        // handled depends on TimeUtils.parseLong.
        leftOneText.setText(TimeUtils.formatTime(TimeUtils.parseLong(time)));
        // The name goes through ContentFormatter.toDisplayText rather than being shown as passed.
        leftText.setText(ContentFormatter.toDisplayText(name));
    }
}
