/*
 * Wraps its Data in ApiResponse, so callers reach the posts, users, quotes and topic through that
 * response's generic data. Data has only getters, and each field stays null unless the answer
 * fills it.
 */
package com.dratetia.libraries.clforum.model.dratetia;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;

import java.util.List;
import java.util.Map;

/** Answer of a new reply: the posts made, their users and quoted posts (by id) and the topic. */
public class TopicSubmitResponse extends ApiResponse<TopicSubmitResponse.Data> {
    public static class Data {
        private List<ReplyToMeModel> post;
        private Map<String, UserInfo> user;
        /**
         * Nothing here supplies an empty default: a missing map or list is null, so check it
         * before iterating or looking up an id.
         */
        private Map<String, ReplyToMeModel> quote;
        private ForumTopicModel topic;

        public List<ReplyToMeModel> getPost() {
            return post;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public ForumTopicModel getTopic() {
            return topic;
        }
    }
}
