package com.ralbenix.data;

/**
 * Plain holder; code defaults to 0 and the strings to null.
 */
public class ErrorInfo {
    public int code;
    public String message;
    public String detail;
}
