/*
 * Wraps QuestionData in ApiResponse and groups four lists: Banner entries with an img and a url,
 * Tag entries with an id and a name, NoticeItem notices and ForumTopicModel questions. All fields
 * have getters only and stay null when the answer omits them.
 */
package com.dratetia.libraries.clforum.model.question;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;

import java.util.List;

/** The question home: banners, tags, the lists' notices and the first page of recommended questions. */
public class QuestionResponse extends ApiResponse<QuestionResponse.QuestionData> {

    public static class QuestionData {
        private List<Banner> banner;
        private List<Tag> tag;
        private List<NoticeItem> notice;
        private List<ForumTopicModel> question;

        public List<Banner> getBanner() {
            return banner;
        }

        public List<Tag> getTag() {
            return tag;
        }

        public List<NoticeItem> getNotice() {
            return notice;
        }

        public List<ForumTopicModel> getQuestion() {
            return question;
        }

        /**
         * A separate class from HeadLineModel.Tag and from TagListResponse's TagItem; here id is a
         * string, while HeadLineModel.Tag's id is an int.
         */
        public static class Tag {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Both img and url are plain strings that callers can only read.
         */
        public static class Banner {
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
