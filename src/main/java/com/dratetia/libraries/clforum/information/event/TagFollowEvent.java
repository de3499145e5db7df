/*
 * type defaults to 0, so an event posted without setting it reads as an unfollow.
 */
package com.dratetia.libraries.clforum.information.event;

import com.dratetia.libraries.clforum.model.main.HeadLineModel;

/** Posted when a tag's page follows (type 1) or unfollows (type 0) it. */
public class TagFollowEvent {
    public int type;
    public HeadLineModel.Tag tag;
}
