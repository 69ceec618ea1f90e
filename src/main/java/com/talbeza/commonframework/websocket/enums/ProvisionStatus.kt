/*
 * Provision states, each carrying the exact text used in JSON.
 */
package com.talbeza.commonframework.websocket.enums

enum class ProvisionStatus(val text: String) {
    NONE("NONE"),
    ADDED("ADDED"),
    REMOVED("REMOVED"),
}
