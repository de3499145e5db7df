/*
 * Declares car-related operations under the courier key "clbaojia": a fragment class getter, car
 * selection and comparison screens, PK car data and count, and setters for the car type id and
 * name. getCarPraiseIcon returns nothing and takes only a CourierCallback.
 */
package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.callback.CourierCallback;

import java.util.List;
import java.util.Map;

@CourierInject("clbaojia")
public interface ClbaojiaCourierClient {
    Class getFragmentCarTypeListClass( );

    void selectCar(Context context, boolean restrictSelect, boolean restrictMulti);

    void enterToCarConfigCompareFromTopic(Context context, String topicId);

    void enterToVoteSelectCarList(Context context, String forumId);

    List<Map<String, String>> getPKCarInfo(Context context);

    int getPKCarCount(Context context);

    void getCarPraiseIcon(CourierCallback courierCallback);

    void setCarTypeId(String id);

    void setCarTypeName(String s);
}
