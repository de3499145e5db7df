package com.dratetia.libraries.clforum.model;

/** The answer of an action (follow, like, save): code 1 is done, msg says why otherwise. */
public class AdmireResponse extends ApiResponse<Object> {
}
