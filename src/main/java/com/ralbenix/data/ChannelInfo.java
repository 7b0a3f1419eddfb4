package com.ralbenix.data;

import java.util.List;

public class ChannelInfo {
    public String tel;
    public AddressInfo weather;
    /**
     * All three lists start as null, not empty; weather also starts null.
     */
    public List notices = null;
    public List menus = null;
    public List adverts = null;
}
