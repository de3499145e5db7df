/*
 * A two-field message on the bus; which field matters depends on type.
 */
package cn.branonex.baojia.event;

import cn.branonex.baojia.model.CarPicModel;

import java.util.List;

/** Between the picture list and the photo viewer: type 1 asks for the next page; list carries a page loaded. */
public class PhotoListEvent {
    public int type;
    public List<CarPicModel> list;
}
