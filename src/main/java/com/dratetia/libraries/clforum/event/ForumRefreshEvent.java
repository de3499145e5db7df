package com.dratetia.libraries.clforum.event;

/** Posted when the question lists should be shown afresh, on their unsolved tab. */
public class ForumRefreshEvent {
}
