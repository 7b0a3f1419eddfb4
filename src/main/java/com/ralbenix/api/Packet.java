/*
 * Base of request packets. Each subclass builds its HttpUriRequest in createRequest, and every
 * packet carries a 30000 ms timeout and an optional header map.
 */
package com.ralbenix.api;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

abstract class Packet {
    private int timeout = 0;
    protected HashMap headers;


    private ApnColumns callback = null;
    /**
     * Null unless ApiClient.debug is true; StringPostPacket falls back to it when it is given no
     * key.
     */
    protected static final String SIGN_KEY = ApiClient.debug ? "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d" : null;


    public Packet() {
        timeout = 30000;
    }


    abstract HttpUriRequest createRequest();


    public int getTimeout() {
        return timeout;
    }
}
