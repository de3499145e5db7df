/*
 * Extends HeadLineModel.Tag with public count and score fields.
 */
package com.dratetia.libraries.clforum.model.main;

public class TagModel extends HeadLineModel.Tag {
    public int count;   //增量
    public float score; //得分
}
