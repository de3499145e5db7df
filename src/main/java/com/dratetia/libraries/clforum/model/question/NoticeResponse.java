/*
 * Wraps NoticeData in ApiResponse: a list of NoticeItem plus an online count.
 */
package com.dratetia.libraries.clforum.model.question;

import com.dratetia.libraries.clforum.model.ApiResponse;

import java.util.List;

/** The new-car questions' notices, one a tab, and how many people are online. */
public class NoticeResponse extends ApiResponse<NoticeResponse.NoticeData> {

    public static class NoticeData {
        private List<NoticeItem> notice;
        /**
         * An int, so a missing count reads as 0 rather than null.
         */
        private int online_num;

        public List<NoticeItem> getNotice() {
            return notice;
        }

        public int getOnline_num() {
            return online_num;
        }
    }
}
