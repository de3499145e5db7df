/*
 * Loading this class registers the feedback server under "clfeedback", after init() has made sure
 * the other indexes are loaded.
 */
package com.dratetia.support.courier;

@SuppressWarnings("ALL")
public final class ClfeedbackCourierIndex {
	static {
		// The key must match @CourierInject on ClfeedbackCourierClient.
		CourierManager.init();
		CourierManager.register("clfeedback","com.dratetia.module.feedback.courier.FeedbackCourierServer");
	}
}
