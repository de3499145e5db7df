package com.dratetia.libraries.clforum.model.forum;

import com.dratetia.libraries.clforum.model.ApiResponse;

/** The answer to liking a topic. */
public class AdmireResultModel extends ApiResponse<Object> {
}
