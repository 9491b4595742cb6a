package com.evravan.jewelflowpro.common.models;

/**
 * One row of the live rate board (JfLiveRates): the rates as the server sends them, the previous
 * rates of the row a socket update replaced, and section = false for the extra last row of a full
 * load.
 */
public class GoldRateHelper2 {
    public String display_name = "";
    public String short_code = "";
    public String ask_rate = "";
    public String bid_rate = "";
    public String high_rate = "";
    public String low_rate = "";
    public String time_stamp = "";
    public String desc = "";
    public String old_ask_rate = "";
    public String old_bid_rate = "";
    public String old_high_rate = "";
    public String old_low_rate = "";
    public boolean section = true;
}
