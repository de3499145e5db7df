/*
 * Splits an article's HTML at each double-quoted img src, turning the text between pictures into
 * trimmed plain paragraphs and each picture into an ImageModel. Every ImageModel is kept both in
 * the block list and in the picture list. load fills both lists synchronously, then posts the
 * success or failure report through a Handler, so getBlocks and getImages are already complete
 * when the listener runs. release drops the listener and any queued report.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.info.InfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an article's content (text with <img src> pictures) into blocks to show: text paragraphs
 * (String) and pictures (ImageModel), in order. The listener hears of it after load() returns;
 * an article with nothing to show fails.
 */
public class InfoContentLoader {

    public interface OnLoadListener {
        void onLoaded(String infoId, String topicTid);

        void onFailed(String infoId);
    }

    private static final Pattern IMAGE = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");

    private final InfoModel info;
    /**
     * Created with the constructing thread's Looper, so the loader must be built on a thread that
     * has one, and reports arrive on that thread.
     */
    private final Handler handler = new Handler();
    private OnLoadListener listener;
    /**
     * Strings and ImageModels in document order; a second load call appends to whatever the first
     * left.
     */
    private final List<Object> blocks = new ArrayList<>();
    private final ArrayList<ImageModel> images = new ArrayList<>();

    public InfoContentLoader(Context context, InfoModel info, OnLoadListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void load() {
        String content = info.getContent() == null ? "" : info.getContent();
        Matcher matcher = IMAGE.matcher(content);
        int start = 0;
        // For "<p>Hi</p><img src=\"a.jpg\"><p>Bye</p>" the blocks become "Hi", the a.jpg picture,
        // then "Bye".
        while (matcher.find()) {
            addText(content.substring(start, matcher.start()));
            ImageModel image = new ImageModel(matcher.group(1), matcher.group(1));
            images.add(image);
            blocks.add(image);
            start = matcher.end();
        }
        // The tail after the last picture, or the whole content when there is none.
        addText(content.substring(start));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Content made only of whitespace or tags, with no text and no pictures,
                    // leaves the list empty and counts as a failure.
                    if (blocks.isEmpty()) {
                        listener.onFailed(info.getId());
                    } else {
                        listener.onLoaded(info.getId(), info.getTid());
                    }
                }
            }
        });
    }

    private void addText(String html) {
        // Closing p and br tags, in any letter case, mark paragraph breaks; fromHtml then drops
        // the remaining tags and decodes entities, and pieces left empty after trimming are
        // skipped.
        for (String paragraph : html.split("(?i)</p>|<br\\s*/?>")) {
            String text = Html.fromHtml(paragraph).toString().trim();
            if (!TextUtils.isEmpty(text)) {
                blocks.add(text);
            }
        }
    }

    public String getTitle() {
        return info.getTitle();
    }

    public List<Object> getBlocks() {
        return blocks;
    }

    /** The article's pictures, for the photo viewer. */
    public ArrayList<ImageModel> getImages() {
        return images;
    }

    /** Stops a pending report. */
    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
