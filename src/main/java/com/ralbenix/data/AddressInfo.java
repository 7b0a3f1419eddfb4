package com.ralbenix.data;

/**
 * Plain holder of four address strings, all null until set.
 */
public class AddressInfo {

    public String province;
    public String city;
    public String district;
    public String detail;

}
