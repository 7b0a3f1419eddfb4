/*
 * Plain holder for one service entry: id, icon, name and the isauth and reqtype numbers, set once
 * by the constructor.
 */
package com.ralbenix.data;

public class ServiceItem {
    public int id;
    public String icon;
    public String name;
    public int isauth;
    public int reqtype;

    public ServiceItem(int id, String icon, String name, int isauth, int reqtype) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.isauth = isauth;
        this.reqtype = reqtype;
    }
}
