/*
 * Gson fills the fields by their JSON key names and calls the no-argument constructor, so parsed
 * rows also get item type 161.
 */
package com.evvolin.kiosoft2.models;

/**
 * One refund request, as the server lists it.
 */
public class RefundHistory extends HistoryItem {
    private String date;
    private String money;
    private String bank_card;
    private String status;

    public RefundHistory() {
        super(161);
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }

    public String getBankCard() {
        return bank_card;
    }

    public String getStatus() {
        return status;
    }
}
