/*
 * Envelope of the new-topic answer: data holds the created topic and ex_info, whose user is the
 * author's profile. Both nested classes are static, so they can be created without an outer
 * instance, and they expose getters only.
 */
package com.dratetia.libraries.clforum.model.dratetia;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;

/** Answer of a new topic: the topic and, in ex_info, its author. */
public class TopicPostResponse extends ApiResponse<TopicPostResponse.Data> {
    public static class Data {
        private ForumTopicModel topic;
        private ExInfo ex_info;

        public ForumTopicModel getTopic() {
            return topic;
        }

        public ExInfo getEx_info() {
            return ex_info;
        }
    }

    /**
     * Extra information around the topic; here it holds only the author's UserInfo.
     */
    public static class ExInfo {
        private UserInfo user;

        public UserInfo getUser() {
            return user;
        }
    }
}
