/*
 * Edits an EditText's Editable in place: insert replaces the current selection with the emoji's
 * text, and delete removes the selection or one code point before the cursor.
 */
package com.dratetia.libraries.clui.text.emoji;

import android.text.Editable;
import android.widget.EditText;

/** Puts emojis into an edit field at the cursor and deletes before it; no field, nothing done. */
public final class EmojiInputHelper {
    private EmojiInputHelper() {
    }

    public static void insert(EditText editText, Emojicon emojicon) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // Selection ends are -1 when the field has no selection, so both are clamped to 0, which
        // puts the emoji at the start; min and max allow a selection made backwards.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the selection, else the character (a whole emoji) before the cursor. */
    public static void delete(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // offsetByCodePoints steps back one code point, so a surrogate pair (two chars) is
            // removed whole; at position 0 there is nothing before the cursor to delete.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
