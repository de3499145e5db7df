/*
 * A support TextView that the app's forum text is shown in, plus a holder for the pattern of
 * picture characters; it adds no drawing of its own.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.regex.Pattern;

/** The app's text view for forum text; subclasses size or decorate it. */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Characters drawn as one picture each (emojis), which subclasses measure as one wide character. */
    public static final class SpecialCharUtils {
        /**
         * \x{...} names code points, so a surrogate pair in U+1F000–U+1FFFF counts as one match,
         * as does a single char in U+2300–U+27BF.
         */
        public static final Pattern SPECIAL_CHAR_PATTERN = Pattern.compile("[\\x{1F000}-\\x{1FFFF}\\x{2300}-\\x{27BF}]");

        private SpecialCharUtils() {
        }
    }
}
