/*
 * When the class is first initialized, calls CourierManager.init and then registers the key "app"
 * with a server class name.
 */
package com.dratetia.support.courier;

@SuppressWarnings("ALL")
public final class AppCourierIndex {
	static {
		CourierManager.init();
		CourierManager.register("app","cn.branonex.qingmang.courier.AppCourierServer");
	}
}
