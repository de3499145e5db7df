package com.dratetia.libraries.clforum.model.dratetia;

import com.dratetia.libraries.clforum.model.ApiResponse;

import java.util.Map;

/** Answer of the picture upload: the server path of each uploaded part, by part name. */
public class ImageUploadResponse extends ApiResponse<Map<String, String>> {
}
