/*
 * Keeps the uploaded file's server path as the only field of its Data, which getFile returns
 * through the ApiResponse wrapper.
 */
package com.dratetia.libraries.clforum.model.dratetia;

import com.dratetia.libraries.clforum.model.ApiResponse;

/** Answer of a voice or video upload: the file's path on the server. */
public class UploadResponse extends ApiResponse<UploadResponse.Data> {
    public static class Data {
        private String file;

        public String getFile() {
            return file;
        }
    }
}
