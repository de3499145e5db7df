package com.dratetia.libraries.clforum.model.forum;

/** The "add pictures" tile at the end of a content row's pictures. */
public class AddImageItem {
}
