/*
 * One field, list, named as the server's JSON names it.
 */
package cn.branonex.qingmang.model.motor;

import java.util.List;

/** Series that match but are not on the chart ("more results"). */
public class MotorList {
    public List<CarModel> list;
}
