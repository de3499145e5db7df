/*
 * Holds the text that one panel entry inserts; EmojiInputHelper.insert reads it through getEmoji.
 */
package com.dratetia.libraries.clui.text.emoji;

/** One emoji of the panel, as the text it puts in the field. */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
