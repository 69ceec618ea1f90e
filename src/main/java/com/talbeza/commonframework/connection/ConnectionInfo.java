/*
 * Value object that ConnectionManager fills on each connectivity broadcast and hands to every
 * registered listener.
 */
package com.talbeza.commonframework.connection;

public class ConnectionInfo {
    // 1: no network, 2: Wi-Fi, 3: mobile
    private int state = 1;

    public void setState(int state) {
        this.state = state;
    }
    public int getState(){
        return state;
    }

    public void setSsid(String ssid) {
    }
}
