/*
 * Holds a city's temperature, weather text and icon; ChannelInfo keeps one as its weather.
 */
package com.ralbenix.data;

public class AddressInfo {

    public String city;
    public String temperature;
    public String weather;
    public String icon;

}
