package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/** Checks a reply before it is sent: it needs some text or a picture. */
public final class TopicSubmitChecker {
    private TopicSubmitChecker() {
    }

    public static boolean check(Context context, String content, List<String> images) {
        if (TextUtils.isEmpty(content == null ? null : content.trim()) && (images == null || images.isEmpty())) {
            ToastUtils.show(context, "内容不能为空");
            return false;
        }
        return true;
    }
}
