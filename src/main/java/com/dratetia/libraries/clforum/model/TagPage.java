/*
 * Generic wrapper around one list of items of type T, with a getter only.
 */
package com.dratetia.libraries.clforum.model;

import java.util.List;

/** A batch of tags. */
public class TagPage<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
