/*
 * Public-field category holder; children starts as null rather than as an empty list.
 */
package com.ralbenix.data;

import java.util.List;

public class CategoryInfo {
    public int id;
    public String name;
    public String sumDebts;
    public String homeCode;
    public List children = null;
}
