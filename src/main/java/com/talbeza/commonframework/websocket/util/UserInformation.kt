/*
 * Contract exposing a user's userId, homeId and appJid as strings.
 */
package com.talbeza.commonframework.websocket.util

interface UserInformation {

    val userId: String

    val homeId: String

    val appJid: String

}
