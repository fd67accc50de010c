/*
 * Immutable event bundling a search date range and a trade type. The dates are kept as plain
 * strings exactly as passed in, with no parsing or validation, and the trade type is an int.
 */
package com.mk.jiujpayclientmid.eventbus;

/**
 * 交易查询条件
 */
public class TradeSearchEvent {

    private final String startDate;
    private final String endDate;
    private final int tradeType;

    public TradeSearchEvent(String startDate, String endDate, int tradeType) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.tradeType = tradeType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getTradeType() {
        return tradeType;
    }
}
