/*
 * Public-field holder with an int id plus name, icon, address and tel strings.
 */
package com.ralbenix.data;

public class BannerInfo {
    public int id;
    public String name;
    public String icon;
    public String address;
    public String tel;
}
