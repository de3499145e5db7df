/*
 * Keeps two shared draft boxes: one for replies, which is this subclass, and one for topics. Both
 * are lazily built per application context from the static appContext. This class also holds the
 * last fetched question tags and a uid-to-remark map. appContext must be set before either getter
 * is called, or the first call fails with a null pointer.
 */
package com.dratetia.libraries.clforum;

import android.content.Context;

import com.dratetia.libraries.clforum.draft.SubmitManager;
import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.dratetia.libraries.clforum.model.question.TagListResponse.TagListData.TagItem;
import com.dratetia.libraries.clforum.utils.ContentFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The forum's draft boxes: this one holds the replies (reply dialog), the default one the topics.
 * appContext is set when the forum module starts.
 */
public class DraftManager extends SubmitManager {
    /**
     * Both box getters read this field, so it must be assigned first.
     */
    public static Context appContext;
    public static int environment;
    private static DraftManager instance;
    private static SubmitManager topics;
    /** Remark names the user gave others, by uid. */
    private static final Map<String, String> remarks = new HashMap<>();
    /** The question tags, as last fetched. */
    private volatile List<TagItem> tags = new ArrayList<>();

    private DraftManager(Context context) {
        super(context, "reply");
    }

    public static synchronized DraftManager getInstance() {
        // A box built for a different application context is replaced, so resetting appContext
        // gives a fresh reply box.
        if (instance == null || instance.context != appContext.getApplicationContext()) {
            instance = new DraftManager(appContext);
        }
        return instance;
    }

    public static synchronized SubmitManager getDefaultSubmitManager() {
        // The topic box uses the same rule as getInstance, but it is a plain SubmitManager stored
        // in the "topic" table name.
        if (topics == null || topics.getContext() != appContext.getApplicationContext()) {
            topics = new SubmitManager(appContext, "topic");
        }
        return topics;
    }

    /**
     * Returns the same reply box as getInstance.
     */
    public static SubmitManager getAlternateSubmitManager() {
        return getInstance();
    }

    /**
     * Returns null when no remark is stored for that uid.
     */
    public static String getBeiz(String uid) {
        return remarks.get(uid);
    }

    /** The unsent reply to this topic and quoted post, or null. */
    public ForumDraftModel findDraft(String tid, String quoteId) {
        // The quote id is normalised through ContentFormatter.parseQuote, so the same id is stored
        // and matched in one form.
        return readDraft("tid = ? AND quote = ?", String.valueOf(tid),
                String.valueOf(ContentFormatter.parseQuote(quoteId)));
    }

    public int findDraftId(String authId) {
        ForumDraftModel model = readDraft("auth_id = ?", String.valueOf(authId));
        // The result is -1 when no draft carries that auth id.
        return model == null ? -1 : model.getDid();
    }

    public void deleteImage(Integer imageId) {
        removeImage(imageId);
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void saveTags(List<TagItem> tags) {
        // Stores a copy, so later changes to the caller's list do not reach the stored tags. The
        // field is volatile, so other threads see the new list.
        this.tags = new ArrayList<>(tags);
    }

    /** The names of the tags that contain key. */
    public List<String> queryTags(String key) {
        // Matching is a case-sensitive substring test. An empty key matches every tag that has a
        // name, and tags with a null name are skipped.
        List<String> names = new ArrayList<>();
        for (TagItem tag : tags) {
            if (tag.getName() != null && tag.getName().contains(key)) {
                names.add(tag.getName());
            }
        }
        return names;
    }
}
