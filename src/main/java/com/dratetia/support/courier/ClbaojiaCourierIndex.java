/*
 * When the class is first initialized, calls CourierManager.init and then registers the key
 * "clbaojia" with a server class name.
 */
package com.dratetia.support.courier;

@SuppressWarnings("ALL")
public final class ClbaojiaCourierIndex {
	static {
		CourierManager.init();
		CourierManager.register("clbaojia","cn.branonex.baojia.courier.BaojiaCourierServer");
	}
}
