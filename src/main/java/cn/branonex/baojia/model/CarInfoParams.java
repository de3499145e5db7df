package cn.branonex.baojia.model;

import java.io.Serializable;

/** Where a series' home was opened from, handed on to its overview. */
public class CarInfoParams implements Serializable {
}
