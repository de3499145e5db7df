/*
 * Public string fields filled from the server; score is text, not a number.
 */
package cn.branonex.baojia.model;

/** An owner's praise (koubei) of a car: who, on which car, the score and the text. */
public class Praise {
    public String id;
    public String user;
    public String car_name;
    public String title;
    public String content;
    public String score;
}
