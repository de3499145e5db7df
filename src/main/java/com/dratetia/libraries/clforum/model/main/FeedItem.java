/*
 * Inherits info_tid from InfoItem and adds its own tid, so one row can carry both ids. Every field
 * has only a getter. imgs_count is a separate number from imgs and is never derived from that list
 * here.
 */
package com.dratetia.libraries.clforum.model.main;

import com.dratetia.libraries.clforum.model.info.InfoItem;

import java.util.List;

/**
 * A feed or search result row: content_type 0 a topic or article, 1 a video; show_type picks its
 * look. The nested classes only name the row kinds a list draws them as.
 */
public class FeedItem extends InfoItem {
    private String tid;
    private String title;
    private String content;
    /**
     * An int, so a missing content_type reads as 0, which is the topic-or-article case.
     */
    private int content_type;
    private int show_type;
    private int imgs_count;
    private List<String> imgs;
    /**
     * Each VideoInfo carries only a url.
     */
    private List<VideoInfo> video;

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getContent_type() {
        return content_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getImgs_count() {
        return imgs_count;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<VideoInfo> getVideo() {
        return video;
    }

    public static class VideoInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class TwoImagesItem {
    }

    public static class MultiImagesItem {
    }

    public static class NoImagesItem {
    }

    public static class TextItem {
    }

    public static class VideoItem {
    }

    public static class LargeImageItem {
    }

    public static class DefaultItem {
    }
}
