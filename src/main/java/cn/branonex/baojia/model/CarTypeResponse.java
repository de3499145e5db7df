/*
 * The car_types answer: one series whose list holds its car types.
 */
package cn.branonex.baojia.model;

public class CarTypeResponse extends DataResponse<CarSeries> {
}
