/*
 * When the class is first initialized, calls CourierManager.init and then registers the key
 * "clLogin" with a server class name.
 */
package com.dratetia.support.courier;

@SuppressWarnings("ALL")
public final class ClLoginCourierIndex {
	static {
		CourierManager.init();
		CourierManager.register("clLogin","com.dratetia.libraries.login.courier.LoginCourierServer");
	}
}
