/*
 * Holds one int flag read through getHostForums. It stays 0 when never set, and 0 reads as not a
 * host forum.
 */
package com.dratetia.libraries.clforum.model.forum;

/** The forum's host flag as the server sends it: host_forums 1 marks a host forum. */
public class HostForum {
    private int host_forums;

    public int getHostForums() {
        return host_forums;
    }
}
