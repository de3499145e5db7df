/*
 * Declares the operations registered under the courier key "clForum": entry points that open
 * information, atlas, search and reply screens from a Context, headline fragments, and
 * handleSchema, which takes a Uri and returns a boolean. ClForumCourierIndex registers the same
 * key with a server class name.
 */
package com.dratetia.support.courier;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dratetia.support.courier.annotation.CourierInject;

@CourierInject("clForum")
public interface ClForumCourierClient {

    void enterInformationActivity(Context context, String fid, String source);

    void enterInformationDetailActivity(Context context, String fid, String source, String type, String cate);

    /**
     * Three-argument overload taking an id and a title, separate from the five-argument form
     * above.
     */
    void enterInformationDetailActivity(Context context, String id, String title);

    void enterInformationAtlasActivity(Context context, String id);

    void enterInformationMainActivity(Context context, String title);

    Fragment getFragmentHeadline(boolean needRequestUnit, String headlineCategory, boolean showHeadline);

    Fragment getFragmentHeadline(boolean needRequestUnit, String headlineCategory);

    /**
     * The headline overloads drop trailing arguments from the three-argument form.
     */
    Fragment getFragmentHeadline();

    void enterAtlasReplyActivity(Context context, String mDataId, String mUid);

    boolean handleSchema(Context ct, Uri data);

    void enterSearchActivity(Context context);

    void enterMyReplyActivity(Context context);

    void enterReplyMeActivity(Context context);

}
