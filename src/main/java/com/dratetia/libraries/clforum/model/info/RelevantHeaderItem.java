package com.dratetia.libraries.clforum.model.info;

/** The header row above the related cars and topics. */
public class RelevantHeaderItem {
}
