package com.dratetia.libraries.clforum.model.news;

/** The row type of an ad slot in a reply list (a reply with pid -2). */
public class NewsAdItem {
}
