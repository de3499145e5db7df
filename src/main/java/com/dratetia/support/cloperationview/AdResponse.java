/*
 * Data holder filled by the operation slot call: an envelope with a result code around one slot
 * ad, read only through getters.
 */
package com.dratetia.support.cloperationview;

/** The ad endpoint's envelope: code 1 on success, data the slot's ad. */
public class AdResponse {
    /**
     * Success here is 1, unlike the link endpoint's 0.
     */
    private int code;
    private Ad data;

    public int getCode() {
        return code;
    }

    public Ad getData() {
        return data;
    }

    /** status "1" is an ad to show; imgUrl its picture, actionUrl where a click goes. */
    public static class Ad {
        private String status;
        private String imgUrl;
        private String actionUrl;

        public String getStatus() {
            return status;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }
}
