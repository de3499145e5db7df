/*
 * Two public fields and no behaviour; callers read and write them directly.
 */
package com.dratetia.libraries.clforum.model.main;

/** One of an author's topics as listed on the author page. */
public class TopicItem {
    public String tid;
    public String title;
}
