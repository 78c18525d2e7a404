package com.cyvolin.whatbindaylibrary.model;

import org.joda.time.l_2;

/**
 * Plain holder with public fields. It has no validation and no defaults beyond Java's.
 */
public class BinCollectionEvent {
    public String binType;
    public l_2 pickupStart;
    public int reoccurence;
}
