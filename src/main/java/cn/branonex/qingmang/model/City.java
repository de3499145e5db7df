/*
 * Provinces and cities share this type, so one picker can walk down through subList.
 */
package cn.branonex.qingmang.model;

import java.util.List;

/** A place in the city picker: a province or city with its sub list. */
public interface City {
    String cityId();

    String cityName();

    long cityCode();

    List<City> subList();

    String gdCode();
}
