/*
 * Wraps TopicDetail in ApiResponse. TopicDetail is read-only except admire_users, whose setter
 * lets a caller replace the list of users who liked the topic.
 */
package com.dratetia.libraries.clforum.model.topic;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ForumModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;

import java.util.List;

/** A topic with its forum and the users who liked it. */
public class TopicDetailResponse extends ApiResponse<TopicDetailResponse.TopicDetail> {

    public static class TopicDetail {
        private ForumTopicModel topic;
        private ForumModel forum;
        private List<UserInfo> admire_users;

        public ForumTopicModel getTopic() {
            return topic;
        }

        public ForumModel getForum() {
            return forum;
        }

        public List<UserInfo> getAdmire_users() {
            return admire_users;
        }

        /**
         * Keeps the given list itself, so later edits to that list also change what
         * getAdmire_users returns.
         */
        public void setAdmire_users(List<UserInfo> admire_users) {
            this.admire_users = admire_users;
        }
    }
}
