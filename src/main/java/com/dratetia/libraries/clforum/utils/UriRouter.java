/*
 * Opens the forum screen a link points to; false leaves the caller to handle the link itself.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.net.Uri;

import com.dratetia.libraries.clforum.ContainerActivity;
import com.dratetia.libraries.clforum.information.InformationAtlasActivity;
import com.dratetia.libraries.clforum.information.InformationDetailActivity;

/**
 * The forum's links (any scheme, host clforum): /info?id= an article, /atlas?id= a gallery,
 * /myreply and /replyme the reply lists. True when the link opened its screen.
 */
public final class UriRouter {

    private UriRouter() {
    }

    public static boolean route(Context context, Uri uri) {
        if (!"clforum".equals(uri.getHost())) {
            return false;
        }
        // Null when the link has no id; it is passed on as it is.
        String id = uri.getQueryParameter("id");
        // A missing path becomes "null" here and falls to the default case.
        switch (String.valueOf(uri.getPath())) {
            case "/info":
                InformationDetailActivity.start(context, id, null);
                return true;
            case "/atlas":
                InformationAtlasActivity.start(context, id);
                return true;
            case "/myreply":
                // The number tells ContainerActivity which list to show: 1 for my replies, 2 for
                // replies to me.
                ContainerActivity.start(context, 1);
                return true;
            case "/replyme":
                ContainerActivity.start(context, 2);
                return true;
            default:
                return false;
        }
    }
}
