package com.dratetia.libraries.clforum.model.info;

/** The header row above the replies. */
public class ReplySectionItem {
}
