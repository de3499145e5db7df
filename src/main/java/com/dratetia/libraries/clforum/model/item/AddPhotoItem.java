package com.dratetia.libraries.clforum.model.item;

/** The "add a picture" cell after the pictures of a post. */
public class AddPhotoItem {
}
