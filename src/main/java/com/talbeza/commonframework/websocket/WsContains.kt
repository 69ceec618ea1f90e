/*
 * Builds the websocket subscription topics and versioned request paths for appliances by filling
 * brace placeholders in template strings. Each template is built once, when the object
 * initializes, with String.format, so it keeps tokens such as {MAC_ID} until a helper swaps them
 * in with String.replace. An empty MAC argument selects the wildcard topic instead of a targeted
 * one. The templates are vars, so reassigning one changes what later helper calls return.
 */
package com.talbeza.commonframework.websocket

object WsContains {
    // Placeholders that the helpers below replace with real values
    val TARGET_MAC_ID = "{MAC_ID}"
    val TARGET_ERD = "{ERD}"
    val TARGET_RESULT = "{RESULT}"
    val TARGET_EVENT = "{EVENT}"

    /**
     * These and the templates below are read directly by callers that have no helper here.
     */
    var SUBSCRIPTION_APPLIANCE: String = "/appliance/*"
    var SUBSCRIPTION_MODE: String = "/mode"

    var SUBSCRIPTION_PRESENCE_ALL = "/appliance/*/presence"
    var SUBSCRIPTION_PRESENCE_TARGET = String.format("/appliance/%s/presence", TARGET_MAC_ID)

    var SUBSCRIPTION_ERD_TARGET = String.format("/appliance/*/erd/%s", TARGET_ERD)
    var SUBSCRIPTION_ERD_ALL = "/appliance/*/erd/*"
    var SUBSCRIPTION_MACTARGET_ERDALL = String.format("/appliance/%s/erd/*", TARGET_MAC_ID)
    var SUBSCRIPTION_MACTARGET_ERDTARGET =
        String.format("/appliance/%s/erd/%s", TARGET_MAC_ID, TARGET_ERD)

    var SUBSCRIPTION_MACALL_RESULTALL = "/appliance/*/result/*"
    var SUBSCRIPTION_MACALL_RESULTTARGET =
        String.format("/appliance/*/result/%s", TARGET_RESULT)
    var SUBSCRIPTION_MACTARGET_ALLRESULT =
        String.format("/appliance/%s/result/*", TARGET_MAC_ID)
    var SUBSCRIPTION_MACTARGET_RESULTTARGET =
        String.format("/appliance/%s/result/%s", TARGET_MAC_ID, TARGET_RESULT)

    var SUBSCRIPTION_MACALL_EVENTALL = "/appliance/*/event/*"
    var SUBSCRIPTION_MACALL_EVENTTARGET =
        String.format("/appliance/*/event/%s", TARGET_EVENT)
    var SUBSCRIPTION_MACTARGET_EVENTALL =
        String.format("/appliance/%s/event/*", TARGET_MAC_ID)
    var SUBSCRIPTION_MACTARGET_EVENTTARGET =
        String.format("/appliance/%s/event/%s", TARGET_MAC_ID, TARGET_EVENT)

    var PATH_APPLIANCE_LIST = String.format("v1/appliance")
    var PATH_TARGET_MAC_ALL_ERD = String.format("v1/appliance/%s/erd", TARGET_MAC_ID)
    var PATH_TARGET_MAC_TARGET_ERD =
        String.format("v1/appliance/%s/erd/%s", TARGET_MAC_ID, TARGET_ERD)

    /**
     * There is no check on the MAC, so "ABC" yields "v1/appliance/ABC/erd" and an empty string
     * yields "v1/appliance//erd".
     */
    fun getAllErdPath(targetMacId: String): String {
        return PATH_TARGET_MAC_ALL_ERD.replace(TARGET_MAC_ID, targetMacId)
    }

    fun getAllErdSubscriptionMsg(targetMacId: String = ""): String {
        return if (targetMacId.isEmpty()) {
            SUBSCRIPTION_ERD_ALL
        } else
            SUBSCRIPTION_MACTARGET_ERDALL.replace(
                TARGET_MAC_ID,
                targetMacId
            )
    }

    fun getApplianceErdPath(
        targetMacId: String,
        erd: String
    ): String {
        // The MAC is replaced before the ERD, so ("ABC", "E1") gives "v1/appliance/ABC/erd/E1".
        return PATH_TARGET_MAC_TARGET_ERD
            .replace(TARGET_MAC_ID, targetMacId)
            .replace(TARGET_ERD, erd)
    }

    fun getPresenceSubscriptionMsg(targetMacId: String = ""): String {
        return if (targetMacId.isEmpty()) SUBSCRIPTION_PRESENCE_ALL
        else SUBSCRIPTION_PRESENCE_TARGET.replace(TARGET_MAC_ID, targetMacId)
    }
}
