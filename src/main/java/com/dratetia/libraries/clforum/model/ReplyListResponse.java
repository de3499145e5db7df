/*
 * Holds one reply page: post is the list, user the authors and quote the quoted replies, while pos
 * sits next to data at the top level of the answer. getListData spares callers the null check on
 * data.
 */
package com.dratetia.libraries.clforum.model;

import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;

import java.util.List;
import java.util.Map;

/** A page of replies with their authors and quoted replies; pos is where the next page starts. */
public class ReplyListResponse extends ApiResponse<ReplyListResponse.Data> {
    private String pos;

    public String getPos() {
        return pos;
    }

    /** The replies of this page, or null when there is no data. */
    public List<ReplyToMeModel> getListData() {
        // Null when data is missing or its post list is null.
        return getData() == null ? null : getData().getPost();
    }

    /**
     * The payload; the replies presenter hands user to the screen whole before it lists post.
     */
    public static class Data {
        private List<ReplyToMeModel> post;
        private Map<String, UserInfo> user;
        private Map<String, ReplyToMeModel> quote;

        public List<ReplyToMeModel> getPost() {
            return post;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }
    }
}
