/*
 * Turns a URL into a file name: the URL's hashCode in hex plus the extension of its last segment.
 */
package com.dratetia.support.download.naming;

/** Names the local copy of a downloaded file: a hash of its URL, keeping the URL's extension. */
public class FileNameGenerator {
    public String generate(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        name = query < 0 ? name : name.substring(0, query);
        int dot = name.lastIndexOf('.');
        // A negative hashCode prints as eight hex digits with no minus sign. A name without a dot
        // gets no extension, and URLs with equal hashCodes and extensions share a name.
        return Integer.toHexString(url.hashCode()) + (dot < 0 ? "" : name.substring(dot));
    }
}
