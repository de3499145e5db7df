/*
 * Fields are public and mutable. A receiver reads tags when type is 2, and reads tag when type is
 * 0 or 1.
 */
package com.dratetia.libraries.clforum.information.event;

import com.dratetia.libraries.clforum.model.main.HeadLineModel;

import java.util.List;

/** A change of the followed tags: type 2 (the default) replaces them with tags, 0 drops tag, 1 adds tag. */
public class TagEvent {
    public int type = 2;
    public HeadLineModel.Tag tag;
    public List<HeadLineModel.Tag> tags;
}
