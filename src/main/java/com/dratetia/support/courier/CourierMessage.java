/*
 * Carries named values from one module's answer to a callback: filled with Builder.put calls,
 * frozen with build(), read with get.
 */
package com.dratetia.support.courier;

import java.util.HashMap;
import java.util.Map;

/** Key-value answer passed back through a CourierCallback. */
public class CourierMessage {

    private final Map<String, Object> values;

    /**
     * build() passes in the builder's own map, not a copy, so puts made on that builder after
     * build() show up in messages already built.
     */
    private CourierMessage(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String key) {
        // Null both for a missing key and for a key stored with a null value.
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public CourierMessage build() {
            return new CourierMessage(values);
        }
    }
}
