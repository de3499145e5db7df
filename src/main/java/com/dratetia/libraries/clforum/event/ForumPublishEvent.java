package com.dratetia.libraries.clforum.event;

/** Posted when a topic or question has been published, so lists showing the newest can refresh. */
public class ForumPublishEvent {
}
