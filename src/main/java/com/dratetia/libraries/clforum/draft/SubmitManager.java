/*
 * Stores drafts in one SQLite file that every instance shares: one row per draft in draft, and one
 * row per picture in draft_image linked by did. Each instance reads only rows tagged with its
 * store; findDraftByType and getNextDraft filter on store, while the did-based writes and the
 * picture queries match on did alone. A draft row holds the model's JSON without its picture list,
 * plus a few fields copied into columns for lookup. Its pictures exist only in draft_image.
 * Sending a draft goes step by step: getNextDraft picks the oldest draft in a state, getDraftImage
 * gives the next picture not yet uploaded, saveImagePath records each upload, and getDraftImages
 * collects the server paths.
 */
package com.dratetia.libraries.clforum.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One draft box (drafts and their pictures, kept in a database on the device) and the steps the
 * sending service takes on it. Each box is named by its store; the draft itself is kept as JSON.
 */
public class SubmitManager {
    private static final Gson GSON = new Gson();
    /**
     * One helper for the whole process, shared by every instance and store; db() builds it and
     * guards it with the class lock.
     */
    private static SQLiteOpenHelper helper;
    /**
     * The context the current helper was built with; db() builds a new helper when an instance
     * brings a different one.
     */
    private static Context helperContext;
    protected final Context context;
    protected final String store;

    public SubmitManager(Context context, String store) {
        // Only the application context is kept, so instances created from different activities
        // hold the same object and share one helper.
        this.context = context.getApplicationContext();
        this.store = store;
    }

    public Context getContext() {
        return context;
    }

    protected SQLiteDatabase db() {
        synchronized (SubmitManager.class) {
            // The helper is built on first use. It is rebuilt only when this instance's context is
            // not the one it was built with.
            if (helper == null || helperContext != context) {
                helperContext = context;
                helper = new SQLiteOpenHelper(context, "forum_drafts.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // Schema version 1. draft_image points to draft only through a plain did
                        // column with no foreign key, so a draft's pictures must be deleted by
                        // hand, as removeDraft and updateDraft do.
                        db.execSQL("CREATE TABLE draft (did INTEGER PRIMARY KEY AUTOINCREMENT, store TEXT,"
                                + " tid TEXT, quote INTEGER, auth_id TEXT, state INTEGER, ctime INTEGER, json TEXT)");
                        db.execSQL("CREATE TABLE draft_image (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER,"
                                + " url TEXT, describe TEXT, state INTEGER, remote TEXT)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            return helper.getWritableDatabase();
        }
    }

    /** Stores a new draft with its pictures; the draft gets its id. */
    public void insertDraft(ForumDraftModel model) {
        // The row id returned by insert becomes the draft's did, and saveImages writes it into
        // each picture row. The JSON was built before this id was set, which is harmless because
        // readDraft always takes did from its column.
        model.setDid((int) db().insert("draft", null, values(model)));
        saveImages(model.getImgPath(), model.getDid());
    }

    /** Rewrites a stored draft and replaces its pictures with the draft's. */
    public void updateDraft(ForumDraftModel model) {
        // The pictures are deleted and inserted again, so each one gets a new id and loses any
        // stored server path, because saveImages writes remote as null.
        db().update("draft", values(model), "did = ?", new String[]{String.valueOf(model.getDid())});
        deleteImages(model.getDid());
        saveImages(model.getImgPath(), model.getDid());
    }

    /**
     * Builds the column values for a draft row. The picture list is taken off the model while it
     * is turned into JSON, so the JSON never carries it, and then it is put back on the caller's
     * model.
     */
    private ContentValues values(ForumDraftModel model) {
        List<DraftImagePath> images = model.getImgPath();
        model.setImgPath(null);
        ContentValues values = new ContentValues();
        values.put("store", store);
        values.put("tid", model.getTid());
        values.put("quote", model.getQuote());
        values.put("auth_id", model.getAuthId());
        values.put("state", model.getState());
        values.put("ctime", model.getCtime());
        values.put("json", GSON.toJson(model));
        model.setImgPath(images);
        return values;
    }

    protected ForumDraftModel readDraft(String where, String... args) {
        // The store filter is always put first. Ordering by did with LIMIT 1 returns the oldest
        // match: with drafts 4 and 7 both in state 1, getNextDraft(1) returns draft 4.
        try (Cursor c = db().query("draft", new String[]{"did", "json", "state"}, "store = ? AND " + where,
                prepend(store, args), null, null, "did", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            // did and state are read from their columns and override the values in the JSON.
            // markSubmitting changes only the state column, so the JSON copy of state can lag
            // behind.
            ForumDraftModel model = GSON.fromJson(c.getString(1), ForumDraftModel.class);
            model.setDid(c.getInt(0));
            model.setState(c.getInt(2));
            return model;
        }
    }

    public ForumDraftModel findDraftById(int did) {
        return readDraft("did = ?", String.valueOf(did));
    }

    /** The newest draft of this type (stype) left unsent when its screen closed (state 32), or null. */
    public ForumDraftModel findDraftByType(int stype) {
        // Candidates are scanned newest first. stype is stored only in the JSON, so each candidate
        // is loaded in full and compared in code, not in SQL.
        try (Cursor c = db().query("draft", new String[]{"did"}, "store = ? AND state = 32", new String[]{store},
                null, null, "did DESC")) {
            while (c.moveToNext()) {
                ForumDraftModel model = findDraftById(c.getInt(0));
                if (model.getStype() == stype) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Puts the store in front of the caller's arguments to match the "store = ?" that readDraft
     * places first in its where clause; ("s", ["5"]) gives ["s", "5"].
     */
    private static String[] prepend(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /**
     * The draft's pictures are removed here because nothing in the schema deletes them along with
     * the draft.
     */
    public void removeDraft(int did) {
        db().delete("draft", "did = ?", new String[]{String.valueOf(did)});
        deleteImages(did);
    }

    /** The oldest draft waiting in the given state (1: waiting to be sent). */
    public ForumDraftModel getNextDraft(int state) {
        return readDraft("state = ?", String.valueOf(state));
    }

    /**
     * Writes only the state column and leaves the JSON unchanged. readDraft takes its state from
     * this column.
     */
    public void markSubmitting(int did, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        db().update("draft", values, "did = ?", new String[]{String.valueOf(did)});
    }

    /** The draft's type (stype): 1 topic, 2 reply, 3 question; -1 when the draft is gone. */
    public int getDraftType(int did) {
        // The whole draft is read because stype exists only in the JSON.
        ForumDraftModel model = readDraft("did = ?", String.valueOf(did));
        return model == null ? -1 : model.getStype();
    }

    /**
     * Rewrites the whole row with the new voice path and state. Does nothing when no draft with
     * this id is found in this store. The picture rows are not touched.
     */
    public void saveVoicePath(int did, int state, String voicePath) {
        ForumDraftModel model = readDraft("did = ?", String.valueOf(did));
        if (model != null) {
            model.setVoicePath(voicePath);
            model.setState(state);
            db().update("draft", values(model), "did = ?", new String[]{String.valueOf(did)});
        }
    }

    /** Adds the uploaded flag to the draft's state and keeps the extra holding the uploaded paths. */
    public void updateDraftState(int did, int flag, ForumDraftModel.DraftExtra extra) {
        ForumDraftModel model = readDraft("did = ?", String.valueOf(did));
        if (model != null) {
            // A bitwise OR, so flags add up and applying one twice has no extra effect: state 1
            // with flag 4 gives 5, and flag 4 again still gives 5.
            model.setState(model.getState() | flag);
            model.setDraftExtra(extra);
            db().update("draft", values(model), "did = ?", new String[]{String.valueOf(did)});
        }
    }

    /**
     * Returns each stored picture with its new id and leaves out any picture whose insert failed.
     * A null list gives an empty result.
     */
    public List<ForumDraftModel.DraftImage> saveImages(List<DraftImagePath> paths, int did) {
        List<ForumDraftModel.DraftImage> images = new ArrayList<>();
        if (paths != null) {
            for (DraftImagePath path : paths) {
                ForumDraftModel.DraftImage image = new ForumDraftModel.DraftImage();
                image.setImageUrl(path.getUrl());
                image.setImageDescribe(path.getDescribe());
                image.setImageDraftId(did);
                // Not uploaded yet, so the server path is stored as null.
                if (saveImage(image, null)) {
                    images.add(image);
                }
            }
        }
        return images;
    }

    /** Stores a picture of a draft (with its server path once uploaded); the picture gets its id. */
    public boolean saveImage(ForumDraftModel.DraftImage image, String remotePath) {
        ContentValues values = new ContentValues();
        values.put("did", image.getImageDraftId());
        values.put("url", image.getImageUrl());
        values.put("describe", image.getImageDescribe());
        values.put("state", image.getImageState());
        values.put("remote", remotePath);
        // insert returns the new row id, or -1 when it fails. That value is set on the image as
        // its id either way.
        long id = db().insert("draft_image", null, values);
        image.setImageId((int) id);
        return id != -1;
    }

    public void deleteImages(int did) {
        db().delete("draft_image", "did = ?", new String[]{String.valueOf(did)});
    }

    public void removeImage(Integer imageId) {
        db().delete("draft_image", "id = ?", new String[]{String.valueOf(imageId)});
    }

    /**
     * Records one picture's upload result by its id. The state passed here decides whether
     * getDraftImage and getDraftImages count the picture as uploaded.
     */
    public void saveImagePath(Integer imageId, String remotePath, int state) {
        ContentValues values = new ContentValues();
        values.put("remote", remotePath);
        values.put("state", state);
        db().update("draft_image", values, "id = ?", new String[]{String.valueOf(imageId)});
    }

    /**
     * Returns all of the draft's pictures in id order, that is, in the order they were stored. The
     * remote column is mapped to imageSuccessUrl.
     */
    public List<ForumDraftModel.DraftImage> getImages(int did) {
        List<ForumDraftModel.DraftImage> images = new ArrayList<>();
        try (Cursor c = db().query("draft_image", new String[]{"id", "url", "describe", "state", "remote"},
                "did = ?", new String[]{String.valueOf(did)}, null, null, "id")) {
            while (c.moveToNext()) {
                ForumDraftModel.DraftImage image = new ForumDraftModel.DraftImage();
                image.setImageId(c.getInt(0));
                image.setImageUrl(c.getString(1));
                image.setImageDescribe(c.getString(2));
                image.setImageState(c.getInt(3));
                image.setImageSuccessUrl(c.getString(4));
                image.setImageDraftId(did);
                images.add(image);
            }
        }
        return images;
    }

    /** The first picture of the draft not uploaded yet, or null when all are up. */
    public ForumDraftModel.DraftImage getDraftImage(int did) {
        // Pictures are checked in id order, so uploads follow the order in which the pictures were
        // stored.
        for (ForumDraftModel.DraftImage image : getImages(did)) {
            if (image.getImageState() != ForumDraftModel.DraftImage.SUCCESS_STATE) {
                return image;
            }
        }
        return null;
    }

    /** The server paths of the draft's uploaded pictures, with their captions. */
    public ArrayList<DraftImagePath> getDraftImages(int did) {
        ArrayList<DraftImagePath> paths = new ArrayList<>();
        for (ForumDraftModel.DraftImage image : getImages(did)) {
            // Pictures not yet uploaded are skipped, so the list can be shorter than the draft's
            // full set of pictures.
            if (image.getImageState() == ForumDraftModel.DraftImage.SUCCESS_STATE) {
                paths.add(new DraftImagePath(image.getImageSuccessUrl(), image.getImageDescribe()));
            }
        }
        return paths;
    }
}
