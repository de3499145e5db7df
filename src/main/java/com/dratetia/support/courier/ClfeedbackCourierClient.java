/*
 * Declares two feedback screens under the courier key "clfeedback"; the fill form also takes a
 * type, a referer and a map of extra string values.
 */
package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;

import java.util.HashMap;

@CourierInject("clfeedback")
public interface ClfeedbackCourierClient {

    void enterFillFeedbackActivity(Context ct, String type, String referer,
                                   HashMap<String, String> extra);

    void enterFeedbackActivity(Context ct);

}
