package com.ralbenix.data;

/**
 * Plain holder; villageId defaults to 0 and the strings to null.
 */
public class ErrorInfo {
    public int villageId;
    public String name;
    public String address;
}
