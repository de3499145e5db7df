/*
 * Builds the emoji panel's lists once, when the class loads, by cutting each group string into
 * single characters.
 */
package com.dratetia.libraries.clforum.utils;

import com.dratetia.libraries.clui.text.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/** The emoji panel's groups, in the order of its tabs: faces, cars, bells, flowers, others. */
public final class EmojiUtils {
    /**
     * Filled only by the static block below, one inner list per group string, in the strings'
     * order.
     */
    public static final List<List<Emojicon>> emojiGroups = new ArrayList<>();

    static {
        String[] groups = {
                "😀😁😂😃😄😅😆😉😊😋😎😍😘😐😑😶😏😣😥😮😯😪😫😴😌😛😜😝😒😓😔😕😲😷",
                "🚗🚕🚙🚌🚎🏎🚓🚑🚒🚐🚚🚛🚜🏍🚲🛵🚨🚥🚦🛣⛽🅿",
                "🔔🔕🎵🎶📢📣⏰⌚📱☎🎁🎈🎉🎊",
                "🌸🌹🌺🌻🌼🌷💐🍀🌿🌱🌲🌳",
                "👍👎👌✌👏🙏💪❤💔💯✅❌",
        };
        for (String group : groups) {
            List<Emojicon> emojis = new ArrayList<>();
            // Stepping by code point keeps a surrogate pair together, so an emoji outside the
            // basic plane is one entry rather than two halves; each code point becomes its own
            // Emojicon.
            for (int i = 0; i < group.length(); i = group.offsetByCodePoints(i, 1)) {
                emojis.add(new Emojicon(group.substring(i, group.offsetByCodePoints(i, 1))));
            }
            emojiGroups.add(emojis);
        }
    }

    private EmojiUtils() {
    }
}
