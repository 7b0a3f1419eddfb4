package com.ralbenix.data;

import java.util.List;

public class ChannelInfo {
    public String name;
    public AddressInfo login;
    /**
     * All three lists start as null, not empty; login also starts null.
     */
    public List items = null;
    public List banners = null;
    public List notices = null;
}
