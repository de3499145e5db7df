/*
 * Serializable, so the chosen values can sit inside FindCarConditionModel's serialized lists.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

/** One choice of a search condition: the name shown and the value sent. */
public class FindCarContentModel implements Serializable {
    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
