/*
 * Gives back the text behind image spans by working on a copy, so the field itself keeps its
 * pictures.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

/** An edit field whose pictures (image spans) stand for text: getOriginalText gives that text back. */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text with each image span replaced by the source text it stands for. */
    public CharSequence getOriginalText() {
        Editable text = getText();
        // Copying keeps the text's other spans.
        SpannableStringBuilder original = new SpannableStringBuilder(text);
        ImageSpan[] spans = original.getSpans(0, original.length(), ImageSpan.class);
        // Positions are read from the copy at each turn, after the replacements already made.
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = original.getSpanStart(spans[i]);
            int end = original.getSpanEnd(spans[i]);
            String source = spans[i].getSource();
            original.removeSpan(spans[i]);
            if (source != null) {
                // "hi X" with X's source "[smile]" becomes "hi [smile]"; without a source, the
                // span is removed but its placeholder characters stay.
                original.replace(start, end, source);
            }
        }
        return original;
    }
}
