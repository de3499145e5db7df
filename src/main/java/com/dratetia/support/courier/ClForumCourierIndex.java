/*
 * When the class is first initialized, calls CourierManager.init and then registers the key
 * "clForum" with a server class name.
 */
package com.dratetia.support.courier;

@SuppressWarnings("ALL")
public final class ClForumCourierIndex {
	static {
		CourierManager.init();
		CourierManager.register("clForum","com.dratetia.libraries.clforum.courier.ForumCourierServer");
	}
}
