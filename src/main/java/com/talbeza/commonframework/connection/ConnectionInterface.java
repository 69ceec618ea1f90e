/*
 * Callback pair ConnectionManager calls: disconnected for state 1, connected otherwise.
 */
package com.talbeza.commonframework.connection;

public interface ConnectionInterface {
    void onConnected(ConnectionInfo connectionInfo);
    void onDisconnected(ConnectionInfo connectionInfo);
}
