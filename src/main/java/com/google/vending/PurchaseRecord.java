/*
 * Mutable holder that OrderManager keeps in memory and writes back as the status digit followed by
 * the content.
 */
package com.google.vending;

/**
 * A purchase paid on this device: its order JSON and whether it was handled.
 */
public class PurchaseRecord {
    public String content;

    /** 0 new, 1 handled (consumed or acknowledged). */
    public int status;

    public PurchaseRecord(String content, int status) {
        this.content = content;
        this.status = status;
    }
}
