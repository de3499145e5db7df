/*
 * Wraps Data, which holds one Topic, in ApiResponse. The Topic carries its ids, title, counts, the
 * viewer's flags and a list of Img entries, each a picture url with its caption. Here counts and
 * flags are ints, unlike ForumTopicModel's string counts. posts, admires and is_admire have
 * setters, so a screen can update the shown topic in place.
 */
package com.dratetia.libraries.clforum.model.information;

import com.dratetia.libraries.clforum.model.ApiResponse;

import java.util.List;

/** The server's answer for a gallery article: the topic with its pictures and their captions. */
public class InformationModel extends ApiResponse<InformationModel.Data> {

    public static class Data {
        private Topic topic;

        public Topic getTopic() {
            return topic;
        }
    }

    public static class Topic {
        private String tid;
        private String fid;
        private String title;
        /**
         * An int, so a count the answer leaves out reads as 0.
         */
        private int posts;
        private int admires;
        private int is_admire;
        private int is_manager;
        private int is_son_manager;
        /**
         * Stays null when the topic comes without an img list.
         */
        private List<Img> img;

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        /** 1: the signed-in user manages the topic's forum. */
        public int getIs_manager() {
            return is_manager;
        }

        /** The powers of a forum's assistant manager (0: none). */
        public int getIs_son_manager() {
            return is_son_manager;
        }

        public String getTitle() {
            return title;
        }

        /** The replies' count. */
        public int getPosts() {
            return posts;
        }

        /**
         * Changes only the in-memory topic; nothing here sends the new count to the server.
         */
        public void setPosts(int posts) {
            this.posts = posts;
        }

        public int getAdmires() {
            return admires;
        }

        public void setAdmires(int admires) {
            this.admires = admires;
        }

        /** 1: the signed-in user liked the topic. */
        public int getIs_admire() {
            return is_admire;
        }

        /**
         * Set together with setAdmires when a like changes, e.g. is_admire from 0 to 1 and admires
         * from 4 to 5.
         */
        public void setIs_admire(int is_admire) {
            this.is_admire = is_admire;
        }

        public List<Img> getImg() {
            return img;
        }
    }

    /** A picture of the gallery and its caption. */
    public static class Img {
        private String url;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
