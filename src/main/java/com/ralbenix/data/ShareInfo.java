/*
 * Public-field holder; price and discount are kept as strings, not as numbers.
 */
package com.ralbenix.data;

public class ShareInfo {
    public int id;
    public String pic;
    public String price;
    public String name;
    public String discount;
}
