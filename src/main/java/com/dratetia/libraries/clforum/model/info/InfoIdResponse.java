package com.dratetia.libraries.clforum.model.info;

import com.dratetia.libraries.clforum.model.ApiResponse;

import java.util.Map;

/** The article id of a topic, under data.info_tid. */
public class InfoIdResponse extends ApiResponse<Map<String, Object>> {
}
