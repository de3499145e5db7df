/*
 * A Glide StreamModelLoader for string urls whose fetcher runs a blocking OkHttp call, hands the
 * Response to the listener and gives Glide the body stream, closing the response in cleanup. One
 * static OkHttpClient serves every load, and the listener set by withListener is shared by all
 * fetchers this loader makes.
 */
package com.dratetia.libraries.login.glide.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image captcha by its url for Glide, and shows the listener the HTTP response so the
 * caller can read the cookie that identifies the image.
 */
public class ImageCaptchaLoader implements StreamModelLoader<String> {

    public interface ResponseListener {
        void onResponse(Response response);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private ResponseListener listener;

    public ImageCaptchaLoader withListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws IOException {
                // execute blocks on the thread Glide loads on, so the listener runs there too and
                // not on the main thread.
                response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                if (listener != null) {
                    listener.onResponse(response);
                }
                return response.body().byteStream();
            }

            @Override
            public void cleanup() {
                // Closing the response also closes the body stream returned by loadData.
                if (response != null) {
                    response.close();
                }
            }

            @Override
            public String getId() {
                // Glide keys this data by the url alone.
                return url;
            }

            @Override
            public void cancel() {
            }
        };
    }
}
