/*
 * Pairs two strings; the constructor sets both, and the public fields stay writable afterwards.
 */
package com.ralbenix.data;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
