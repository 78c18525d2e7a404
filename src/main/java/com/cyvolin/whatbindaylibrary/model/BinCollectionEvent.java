/*
 * Mutable holder of a bin type, a pickup start date and an int recurrence value.
 */
package com.cyvolin.whatbindaylibrary.model;

import org.joda.time.LocalDate;

public class BinCollectionEvent {
    public String binType;
    public LocalDate pickupStart;
    public int reoccurence;
}
