/*
 * Holds one selectable trade type for the search filter: its label, its int code and whether it is
 * picked.
 */
package com.mk.jiujpayclientmid.bean;

/**
 * One trade type that the trade search offers, with whether it is picked.
 */
public class TradeSearchBean {
    /**
     * Pick state, flipped through setSelect.
     */
    private boolean select;
    private String text;
    private int tradeType;

    /**
     * The only constructor, so every instance is built with all three values and there is no
     * no-arg constructor.
     */
    public TradeSearchBean(boolean select, String text, int tradeType) {
        this.select = select;
        this.text = text;
        this.tradeType = tradeType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
}
