/*
 * Serializable data for one car type, filled from the server. Each engine figure comes twice, as a
 * float and as text. Only seriesName can be set, so a caller that knows the series can add it
 * before the type is shown or passed on. BaojiaBaseActivity.onSelectCarType sends it on as the
 * event's carSeries.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

/** A car type (spec) of a series: engine figures, and its model year and guide price. */
public class CarType implements Serializable {
    private String car_id;
    private String car_name;
    private String seriesName;
    private float exhaust;
    private String exhaust_str;
    private float max_power;
    private String max_power_str;
    private float peak_power;
    private String peak_power_str;
    private String add_press_type;
    private MarketAttribute market_attribute;

    /**
     * Also Serializable, since CarType and CarSeries hold it and must serialize whole.
     */
    public static class MarketAttribute implements Serializable {
        private String year;
        /**
         * Kept as a string, not a number; onSelectCarType passes it unchanged as priceText.
         */
        private String official_refer_price;

        public String getYear() {
            return year;
        }

        public String getOfficial_refer_price() {
            return official_refer_price;
        }
    }

    public String getCar_id() {
        return car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public float getExhaust() {
        return exhaust;
    }

    public String getExhaust_str() {
        return exhaust_str;
    }

    public float getMax_power() {
        return max_power;
    }

    public String getMax_power_str() {
        return max_power_str;
    }

    public float getPeak_power() {
        return peak_power;
    }

    public String getPeak_power_str() {
        return peak_power_str;
    }

    public String getAdd_press_type() {
        return add_press_type;
    }

    public MarketAttribute getMarket_attribute() {
        return market_attribute;
    }
}
