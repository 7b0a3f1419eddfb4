package com.ralbenix.data;

public class OrderInfo {
    public int id;
    public String orderNo;
    public String status;
    public String time;
    /**
     * amount is an int; this class fixes no unit for it.
     */
    public int amount;
}
