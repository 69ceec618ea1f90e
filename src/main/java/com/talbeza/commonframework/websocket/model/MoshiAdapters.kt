/*
 * Moshi adapters that map each websocket enum to and from its text field rather than its constant
 * name. Every @FromJson method scans the enum values for an exact match on text. A string with no
 * match makes the !! throw a NullPointerException, which fails the whole parse.
 */
package com.talbeza.commonframework.websocket.model

import com.talbeza.commonframework.websocket.enums.ProvisionStatus
import com.talbeza.commonframework.websocket.enums.WsAction
import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.enums.WsMethod
import com.talbeza.commonframework.websocket.enums.WsPresence
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Takes effect only once an instance is added to a Moshi builder.
 */
class MoshiAdapters {
    /**
     * CompareValueTo Action
     */

    @FromJson
    fun actionFromJson(string: String) = enumValues<WsAction>().find { it.text == string }!!

    /**
     * Writes the text value, so SUBSCRIBE becomes "subscribe" and not "SUBSCRIBE".
     */
    @ToJson
    fun actionToJson(data: WsAction): String {
        return data.text
    }

    /**
     * CompareValueTo Method
     */

    @FromJson
    fun methodFromJson(string: String) = enumValues<WsMethod>().find { it.text == string }!!

    @ToJson
    fun methodToJson(data: WsMethod): String {
        return data.text
    }

    /**
     * CompareValueTo Enum Kind of Pong
     */

    @FromJson
    fun pongKindFromJson(string: String) = enumValues<PingAndPong.Kind>().find { it.text == string }!!

    /**
     * Encodes PingAndPong.Kind, so PONG becomes "websocket#pong".
     */
    @ToJson
    fun pongKindToJson(data: PingAndPong.Kind): String {
        return data.text
    }


    /**
     * CompareValueTo WsPresence
     */

    @FromJson
    fun presenceFromJson(string: String) = enumValues<WsPresence>().find { it.text == string }!!

    @ToJson
    fun presenceToJson(data: WsPresence): String {
        return data.text
    }

    /**
     * CompareValueTo ProvisionStatus
     */

    @ToJson
    fun provisionToJson(data: ProvisionStatus): String {
        return data.text
    }

    /**
     * The match is exact and case-sensitive: "ADDED" decodes, but "added" throws.
     */
    @FromJson
    fun provisionromJson(string: String) = enumValues<ProvisionStatus>().find { it.text == string }!!

    /**
     * CompareValueTo WsKind
     */
    @FromJson
    fun wsKindFromJson(string: String) = enumValues<WsKind>().find { it.text == string }!!

    /**
     * Writes the text value, so KIND_PING becomes "websocket#ping".
     */
    @ToJson
    fun wsKindToJson(data: WsKind):String{
        return data.text
    }
}
