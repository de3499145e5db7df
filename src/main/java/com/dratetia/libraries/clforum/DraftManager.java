package com.dratetia.libraries.clforum;

import android.content.Context;

import com.dratetia.libraries.clforum.draft.SubmitManager;
import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The forum's draft boxes: this one holds the replies (reply dialog), the default one the topics.
 * appContext is set when the forum module starts.
 */
public class DraftManager extends SubmitManager {
    public static Context appContext;
    public static int environment;
    private static DraftManager instance;
    private static SubmitManager topics;
    /** Remark names the user gave others, by uid. */
    private static final Map<String, String> remarks = new HashMap<>();

    private DraftManager(Context context) {
        super(context, "reply");
    }

    public static synchronized DraftManager getInstance() {
        if (instance == null || instance.context != appContext.getApplicationContext()) {
            instance = new DraftManager(appContext);
        }
        return instance;
    }

    public static synchronized SubmitManager getDefaultSubmitManager() {
        if (topics == null || topics.getContext() != appContext.getApplicationContext()) {
            topics = new SubmitManager(appContext, "topic");
        }
        return topics;
    }

    public static SubmitManager getAlternateSubmitManager() {
        return getInstance();
    }

    public static String getBeiz(String uid) {
        return remarks.get(uid);
    }

    /** The unsent reply to this topic and quoted post, or null. */
    public ForumDraftModel findDraft(String tid, String quoteId) {
        return readDraft("tid = ? AND quote = ?", String.valueOf(tid),
                String.valueOf(ContentFormatter.parseQuote(quoteId)));
    }

    public int findDraftId(String authId) {
        ForumDraftModel model = readDraft("auth_id = ?", String.valueOf(authId));
        return model == null ? -1 : model.getDid();
    }

    public void deleteImage(Integer imageId) {
        removeImage(imageId);
    }
}
