/*
 * Builds the floor label shown on a reply.
 */
package com.dratetia.libraries.clforum.utils;

import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;

/** Texts shown for a reply. */
public final class ReplyUtils {

    private ReplyUtils() {
    }

    /** The reply's floor, as "5楼"; in floor order (sortType 1) the first floor reads as the sofa (沙发). */
    public static String getFloorText(ReplyToMeModel reply, int sortType) {
        // With any sortType other than 1, floor 1 reads "1楼"; the oid string is used as the floor
        // number unchanged, so "5" gives "5楼".
        if (sortType == 1 && "1".equals(reply.getOid())) {
            return "沙发";
        }
        return reply.getOid() + "楼";
    }
}
