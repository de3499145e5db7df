package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.util.AttributeSet;

/** The edit field of posts and replies, in which @-mentions are AtSpan marks. */
public class AtRichEditText extends RichEditText {

    public AtRichEditText(Context context) {
        super(context);
    }

    public AtRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
