package com.evvolin.kiosoft2.models;

/**
 * A row of a history list; its item type picks the row's layout.
 */
public class HistoryItem {
    /**
     * RefundHistory fixes 161, and the refund list also adds a plain 162 row.
     */
    private int itemType;

    public HistoryItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
