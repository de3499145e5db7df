/*
 * Wraps one InfoModel in ApiResponse's data; getInfo returns null until the answer fills info.
 */
package com.dratetia.libraries.clforum.model.info;

import com.dratetia.libraries.clforum.model.ApiResponse;

/** The answer to an article request: data.info. */
public class InfoDetailResponse extends ApiResponse<InfoDetailResponse.Data> {

    public static class Data {
        private InfoModel info;

        public InfoModel getInfo() {
            return info;
        }
    }
}
