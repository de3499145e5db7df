/*
 * Does not extend ApiResponse; it declares its own code, msg and data, and only code and data have
 * getters.
 */
package com.dratetia.libraries.clforum.model.question;

import java.util.List;

/** The question tags: code 1 is success; data holds the tags and the server's update time (seconds). */
public class TagListResponse {
    private int code;
    private String msg;
    private TagListData data;

    public int getCode() {
        return code;
    }

    public TagListData getData() {
        return data;
    }

    public static class TagListData {
        /**
         * A long of seconds; multiply it by 1000 before comparing it with a millisecond clock.
         */
        private long server_updatetime;
        private List<TagItem> list;

        public long getServer_updatetime() {
            return server_updatetime;
        }

        public List<TagItem> getList() {
            return list;
        }

        public static class TagItem {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
