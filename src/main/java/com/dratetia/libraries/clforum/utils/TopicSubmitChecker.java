/*
 * Validates a post's fields before it is sent and toasts the first missing part.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.Media;

import java.util.List;

/** Checks a post before it is sent: a reply or a draft needs some text, a picture or a voice; a topic a title and a text. */
public final class TopicSubmitChecker {
    private TopicSubmitChecker() {
    }

    public static boolean check(Context context, String content, List<String> images) {
        // Text made only of spaces counts as empty, so "  " with no picture fails while a picture
        // alone passes.
        if (TextUtils.isEmpty(content == null ? null : content.trim()) && (images == null || images.isEmpty())) {
            ToastUtils.show(context, "内容不能为空");
            return false;
        }
        return true;
    }

    public static boolean checkContent(Context context, String title, String content) {
        // The title is checked first, so a post missing both fields shows only the title message.
        if (TextUtils.isEmpty(title == null ? null : title.trim())) {
            ToastUtils.show(context, "标题不能为空");
            return false;
        }
        if (TextUtils.isEmpty(content == null ? null : content.trim())) {
            ToastUtils.show(context, "内容不能为空");
            return false;
        }
        return true;
    }

    public static boolean checkMedia(Context context, String content, List<DraftImagePath> images, Media voice) {
        // Any one of text, a picture or a voice is enough; when all three are absent the
        // empty-content message shows.
        if (TextUtils.isEmpty(content == null ? null : content.trim()) && (images == null || images.isEmpty()) && voice == null) {
            ToastUtils.show(context, "内容不能为空");
            return false;
        }
        return true;
    }
}
