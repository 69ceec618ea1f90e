/*
 * Keeps one shared registry of appliances keyed by jid and answers per-appliance queries from it.
 * Entries are built from cloud and websocket appliance lists. setApplianceDataFromCloud and
 * setApplianceList check each appliance against the type filters from setApplianceFilters, so
 * filters must be registered before lists arrive. Websocket updates find an appliance by its
 * accountId, not its jid, and single ERD writes go through applyErd. Snooze, ACM and
 * appliance-status strings are saved locally under "<jid>-snooze", "<jid>-acmstatus" and
 * "<jid>-appstatus" using the Context from setContext, and are reloaded whenever an appliance is
 * built.
 */
package com.talbeza.commonframework.applianceManager

import android.annotation.SuppressLint
import android.content.Context

import com.talbeza.commonframework.https.jsonstructure.ApplianceItem
import com.talbeza.commonframework.systemUtility.DataManager
import com.talbeza.commonframework.systemUtility.GeLog
import com.talbeza.commonframework.utilities.AccountUtil
import com.talbeza.commonframework.websocket.WebSocketManger
import com.talbeza.commonframework.websocket.model.receive.ReceiveApplianceList

import org.json.JSONObject
import org.json.JSONTokener

/**
 * ApplianceManager class manager the local and remote appliances
 */
class ApplianceMangerKt {
    /**
     * Callers share the single instance below, so every method works on the same map, filters,
     * tokens and Context.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        val instance = ApplianceMangerKt()
    }

    private val logTag = ApplianceMangerKt::class.java.simpleName
    /**
     * Used only as the handle for DataManager local storage. It stays null until setContext
     * receives a non-null Context.
     */
    private var context: Context? = null
    private var ready: Boolean = false
    private var dataSyncKey: String = ""
    /**
     * getCapabilityStatus returns this when the jid is null or not registered.
     */
    val notFound: String = "not_found"

    /**
     * Returned by Appliance.getLegacyAttribute for a key it does not hold.
     */
    val defaultValue: String = ""

    private var hostName: String = ""
    private var sessionToken: String = ""
    private var accessToken: String = ""
    private var accountName: String = ""
    /**
     * Marks the local device entry: setPresence and setPresenceFromWs keep that entry "available".
     * convertApplianceFromApplianceItem overwrites this from the stored credential.
     */
    private var deviceToken: String = ""

    /**
     * Keyed by jid. Because it is a LinkedHashMap, getAllJids and the list getters follow
     * first-insertion order, and putting an existing jid again keeps its position.
     */
    private val appliancesMap: LinkedHashMap<String, Appliance> = linkedMapOf()
    /**
     * Maps a lower-cased type to a map of lower-cased model number to replacement type. Only
     * setApplianceFilters writes it, and it inserts empty maps only, so every registered type
     * accepts any model.
     */
    private val applianceFilters = HashMap<String, HashMap<String, String>>()


    /**
     * Websocket path: finds the first appliance whose accountId equals accountId (not its jid) and
     * applies the ERD through applyErd. Returns that appliance's jid, or "" when none matches.
     */
    fun setErdFromWs(accountId: String?, key: String, value: String): String {
        GeLog.debug(logTag, "[setErdFromWs]: key-$key, value-$value, to $accountId")

        var jid = ""

        // This is a linear scan. If several appliances share an accountId, only the first in
        // insertion order is updated.
        var appliance = this.appliancesMap.values.firstOrNull {
            it.accountId == accountId
        }

        appliance?.let {
            applyErd(it, key, value, true)

            jid = it.jid
        }
        return jid
    }

    /**
     * Returns a copy, so later add, remove or clear calls do not change the list already returned.
     */
    fun getAllJids(): ArrayList<String> {
        GeLog.debug(logTag, "[getAllJids]")

        return ArrayList(appliancesMap.keys)
    }


    /**
     * Type and model are lower-cased for the lookup. Example: after setApplianceFilters("Oven"),
     * the call ("Oven", "AB1") finds an empty model map and returns "oven". An unregistered type
     * returns "", which applyErd and setApplianceData then store as the product code.
     */
    fun getFilteredApplianceType(type: String, modelNumber: String): String {
        var outPut = ""
        if(this.applianceFilters.containsKey(type.toLowerCase())) {
            val modelMap = this.applianceFilters.get(type.toLowerCase())
            outPut = modelMap?.let {
                it[modelNumber.toLowerCase()] ?: type.toLowerCase()
            } ?:type.toLowerCase()
        }
        GeLog.debug(logTag, "[getFilteredApplianceType] : ($type, $modelNumber):$outPut)")
        return outPut
    }

    /**
     * Returns the appliance's status string, or "" for an unknown jid.
     */
    fun getPresence(jid: String): String {
        var presence: String = ""

        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                presence = it.status
                GeLog.debug(logTag, "[getPresence]:$jid/$presence")
            }
        }
        return presence
    }

    /**
     * The type must be registered, compared case-insensitively. An empty model map then accepts
     * any model, while a non-empty map needs modelNumber as a key exactly as given. An
     * unregistered type always gives false.
     */
    fun isFilteredModel(type: String, modelNumber: String): Boolean {
        if(this.applianceFilters.containsKey(type.toLowerCase())) {
            val modelMap = this.applianceFilters[type.toLowerCase()]
            modelMap?.let {
                if (it.isEmpty() || it.containsKey(modelNumber)) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Registers each type lower-cased. Registering a type again keeps its existing model map. Call
     * this before setApplianceDataFromCloud or setApplianceList, which skip unregistered types.
     */
    fun setApplianceFilters(vararg types: String) {
        for (type in types) {

            val typeNumber = type.toLowerCase()
            GeLog.debug(logTag, "[setApplianceFilter]: Type: ${typeNumber}")
            if (!this.applianceFilters.containsKey(typeNumber)) {
                this.applianceFilters[typeNumber] = hashMapOf<String, String>();
            }
        }
    }

    /**
     * Returns "" for an unknown jid.
     */
    fun getNickName(jid: String): String {
        var nickName: String = ""

        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                nickName = it.nickname
            }
        }
        return nickName
    }

    /**
     * Updates the in-memory value and saves it under "<jid>-appstatus". An unknown jid is neither
     * updated nor saved.
     */
    fun setApplianceStatus(jid: String, ApplOtaData: String) {
        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                it.appOta = ApplOtaData
            }
            DataManager.StoreDataToLocal(this.context, jid + "-" + "appstatus", ApplOtaData)
        }
    }

    /**
     * Returns "" for an unknown jid.
     */
    fun getSerialNumber(jid: String): String {
        GeLog.debug(logTag, "[getSerialNumber]: IN")
        var serialNumber: String = ""

        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                serialNumber = it.serialNumber
            }
        }
        return serialNumber
    }

    /**
     * Returns true only when the jid is registered, so the caller can tell whether the name was
     * applied.
     */
    fun setNickName(jid: String, nickName: String): Boolean {
        GeLog.debug(logTag, String.format("[setNickName]:%s", jid))

        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                it.nickname = nickName
            }
            return true
        }
        return false
    }

    /**
     * The local device entry, whose jid equals deviceToken, is always set to "available" whatever
     * presence says. Other entries take presence as given. Returns false for an unknown jid.
     */
    fun setPresence(jid: String, presence: String): Boolean {
        GeLog.debug(logTag, String.format("[setPresence]:%s", jid))

        if (appliancesMap.containsKey(jid)) {
            //master presence for local appliance only
            if (deviceToken == jid) {
                val appliance = appliancesMap[jid]
                appliance?.let {
                    it.status = "available"
                }
            } else {
                val appliance = appliancesMap[jid]
                appliance?.let {
                    it.status = presence
                }
            }

            return true
        }
        return false
    }

    /**
     * Saves under "<jid>-snooze" only for a registered jid. getSnoozeOta reads the in-memory copy,
     * and setApplianceData and setApplianceList reload the saved one.
     */
    fun setSnoozeOta(jid: String, snoozeData: String) {
        GeLog.debug(logTag, "[setSnoozeOta]:($jid, $snoozeData)")
        if (appliancesMap.containsKey(jid)) {
            val accessCode = appliancesMap[jid]
            accessCode?.let {
                it.snooze = snoozeData
            }
            DataManager.StoreDataToLocal(this.context, jid + "-" + "snooze", snoozeData)
        }
    }

    fun getSnoozeOta(jid: String): String {
        var snoozeOta: String = ""

        if (appliancesMap.containsKey(jid)) {
            val accessCode = appliancesMap[jid]
            accessCode?.let {
                snoozeOta = it.snooze
            }
        }
        GeLog.debug(logTag, "[getSnoozeOta]:$jid/$snoozeOta")
        return snoozeOta
    }

    /**
     * A null or unknown jid gives "".
     */
    fun getAppOta(jid: String?): String {
        var applianceOta: String = ""

        jid?.let {
            if (appliancesMap.containsKey(it)) {
                val accessCode = appliancesMap[it]
                accessCode?.let {
                    applianceOta = it.appOta
                }
            }
        }

        return applianceOta
    }

    /**
     * The product code holds either a two-character code or a lower-cased filter result.
     * setApplianceList and convertApplianceFromApplianceItem write codes. setApplianceData and
     * applyErd on "0x0008" write the filter result of whatever type string they were given.
     */
    fun getType(jid: String): String {
        var type: String = ""

        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                type = it.productCode
            }
        }
        return type
    }

    /**
     * Matches the display name exactly and case-sensitively. An unlisted name returns "". Several
     * names share a code: "Oven" and "APPL" both give "07", and "Pizza Oven" and "Hearth Oven"
     * both give "0c".
     */
    fun getTypeCode(applianceType: String): String {
        GeLog.debug(logTag, "[getTypeCodeFromCloudApplianceString]:" + applianceType)
        when (applianceType) {
            "Pizza Oven" -> return "0c"
            "Water Heater" -> return "00"
            "Dishwasher" -> return "06"
            "Combination Washer Dryer" -> return "02"
            "Beverage Center" -> return "19"
            "Split Air Conditioner" -> return "0e"
            "Electric Cooktop" -> return "0b"
            "Coffee Brewer" -> return "1a"
            "Dual Zone Wine Chiller" -> return "18"
            "APPL" -> return "07"
            "Hood" -> return "0f"
            "Oven" -> return "07"
            "Water Softener" -> return "15"
            "Gas Cooktop" -> return "0d"
            "ELECTRIC RANGE", "Electric Range" -> return "08"
            "Clothes Dryer" -> return "01"
            "Refrigerator" -> return "03"
            "Clothes Washer" -> return "02"
            "Zoneline" -> return "14"
            "Home Water Filter" -> return "10"
            "Portable AC" -> return "16"
            "Induction Cooktop" -> return "11"
            "Advantium" -> return "05"
            "Air Conditioner" -> return "0a"
            "Unknown" -> return "FF"
            "Hearth Oven" -> return "0c"
            "Opal Nugget Ice Maker" -> return "1b"
            "Microwave" -> return "04"
            "Gas Range" -> return "09"
            else -> return ""
        }
    }

    /**
     * Get capability status
     */

    fun getCapabilityStatus(jid: String?, capability: String): String {
        // Starts as notFound, so a null or unregistered jid reports it. Otherwise the appliance's
        // own getCapabilityStatus decides.
        var statusGcValue: String = notFound

        jid?.let {
            if (appliancesMap.containsKey(it)) {
                val appliance = appliancesMap[it]
                appliance?.let {
                    statusGcValue = it.getCapabilityStatus(capability);
                }
            }
        }
        return statusGcValue
    }

    /**
     * Saves under "<jid>-acmstatus" for a registered jid. A null jid is ignored.
     */
    fun setAcmOta(jid: String?, ACMOtaData: String) {
        jid?.let {
            if (appliancesMap.containsKey(it)) {
                val accessCode = appliancesMap[it]
                accessCode?.let {
                    it.acmOta = ACMOtaData
                }
                DataManager.StoreDataToLocal(this.context, it + "-" + "acmstatus", ACMOtaData)
            }
        }

    }

    /**
     * Marks the appliance with a capability tag, which getCapabilityStatus then reports.
     */
    fun tagAppliance(jid: String, tag: String) {
        // An unknown jid is ignored without error.
        appliancesMap[jid]?.addCapability(tag)
    }

    /**
     * A null or unknown jid gives "".
     */
    fun getAcmOta(jid: String?): String {
        var acmOta: String = ""
        jid?.let {
            if (appliancesMap.containsKey(it)) {
                val accessCode = appliancesMap[it]
                accessCode?.let {
                    acmOta = it.acmOta
                }
            }
        }
        return acmOta
    }

    /**
     * Drops only the in-memory entry. The locally saved snooze, ACM and status values stay, and
     * they are reloaded if the jid comes back through setApplianceData or setApplianceList.
     */
    fun remove(jid: String) {
        GeLog.debug(logTag, "[remove]: $jid")
        this.appliancesMap.remove(jid)
    }

    /**
     * Empties only the appliance map. Filters, tokens and the Context are kept.
     */
    fun clear() {
        this.appliancesMap.clear()
    }

    fun getSize(): Int {
        val size = this.appliancesMap.size
        GeLog.debugClass(ApplianceMangerKt::class.java, "[getSize]: $size")
        return this.appliancesMap.size
    }

    /**
     * A null ctx keeps any earlier Context and returns false.
     */
    fun setContext(ctx: Context?): Boolean {
        GeLog.debug(logTag, "[setContext]")
        var isDone: Boolean = false
        ctx?.let {
            this.context = it;
            isDone = true
        }
        return isDone
    }

    fun isReady(): Boolean {
        return this.ready
    }

    fun getContext(): Context? {
        return context
    }

    fun getHostName(): String {
        return hostName
    }

    fun getSessionToken(): String {
        return sessionToken
    }

    fun getAccessToken(): String {
        return accessToken
    }

    fun getAccountName(): String {
        return accountName
    }

    fun getDeviceToken(): String {
        return deviceToken;
    }

    @Deprecated("")
    fun getApplianceList(): ArrayList<Appliance> {
        GeLog.debug(logTag, "[getAppliances] : IN")
        return ArrayList(appliancesMap.values)
    }


    /**
     * Returns the live Appliance, so changes made through it show up in every getter.
     */
    fun getAppliance(jid: String): Appliance? {
        var appliance: Appliance? = null
        if (appliancesMap.containsKey(jid)) {
            appliance = appliancesMap[jid]
        }
        return appliance
    }


    /**
     * This is the map's live values view. It reflects later adds, and removing through it removes
     * from the map.
     */
    fun getApplianceCollection(): MutableCollection<Appliance> {
        return this.appliancesMap.values;
    }


    @Deprecated("")
    fun getApplianceArrayList(): ArrayList<Appliance> {
        return ArrayList(appliancesMap.values)
    }


    fun getModelNumber(jid: String): String {
        GeLog.debug(logTag, "[getModelNumber]: $jid")
        var modelNumber: String = ""

        if (appliancesMap.containsKey(jid)) {
            val appliance = appliancesMap[jid]
            appliance?.let {
                modelNumber = it.modelName
            }
        }
        return modelNumber
    }

    /**
     * An existing jid is left untouched, including its status, so add never resets an appliance.
     */
    fun add(jid: String, presence: String) {
        GeLog.debug(logTag, "[add]:$jid, $presence")
        if (!appliancesMap.containsKey(jid)) {
            // Setting jid after construction makes the map key and Appliance.jid agree.
            appliancesMap[jid] = Appliance(jid, presence).also { it.jid = jid }
        }
    }


    /**
     * The !! below cannot fail because containsKey guards it. toCloud is passed on to the
     * Appliance.
     */
    fun setModelNumber(jid: String, modelNumber: String, toCloud: Boolean): Boolean {
        GeLog.debug(logTag, "[setModelNumber]: jid: $jid, model number: $modelNumber");
        var isDone: Boolean = false

        // start:check keys
        if (this.appliancesMap.containsKey(jid)) {
            val appliance: Appliance = appliancesMap[jid]!!
            appliance.setModelName(modelNumber, toCloud)
            isDone = true;
        }
        return isDone
    }

    private var pendingErds: HashMap<String, String>? = null


    /**
     * Presence is "unavailable" only when the device is offline and macId is not the local
     * deviceToken. Matching is by accountId, and the returned jid is "" when nothing matches.
     */
    fun setPresenceFromWs(macId: String, isOnline: Boolean): String {
        GeLog.debug(logTag, "[setPresenceFromWs]: $macId/isOnline-$isOnline")

        var jid: String = ""
        var presence: String = if (!isOnline && deviceToken != macId) "unavailable" else "available"

        val appliance = this.appliancesMap.values.firstOrNull {
            it.accountId == macId
        }

        appliance?.let {
            it.status = presence
            jid = it.jid
        }

        return jid
    }

    /**
     * Applies the value locally first. When the websocket is connected it forwards the value and
     * returns the send result. It returns "" for a null or unknown jid, for keys starting with
     * "0x0008" in any case, and when disconnected.
     */
    fun setErd(jid: String?, key: String, value1: String): String {
        GeLog.debug(
            logTag,
            "ApplianceManager.setErd:  key: $key, value: $value1, to $jid"
        );

        jid?.let {
            if (appliancesMap.containsKey(jid)) {
                val appliance = appliancesMap[jid]
                this.applyErd(appliance, key, value1, false)

                if (key.startsWith("0x0008", true)) {
                    return ""
                }

                if (WebSocketManger.instance.isConnected) {
                    // characters after the "0x" prefix are sent in upper case
                    val outPutCharacters: ArrayList<Char> = ArrayList<Char>(key.length)
                    // Example: "0x5300a" becomes "0x5300A", since only the first two characters
                    // keep their case.
                    var index = 0;

                    for (it in key) {
                        val newChar = if (index > 1) {
                            Character.toUpperCase(it)
                        } else {
                            it
                        }
                        index += 1
                        outPutCharacters.add(newChar)
                    }
                    val mobileGcId = outPutCharacters.joinToString("")

                    // accountId is the websocket address. When it is empty, the address from
                    // AccountUtil.getMacIdFromJid(jid) is used instead, upper-cased.
                    var macAddress = appliance!!.accountId
                    //try to get new one if need
                    if (macAddress.isEmpty()) {
                        macAddress = AccountUtil.getMacIdFromJid(jid).toUpperCase()
                    }

                    return WebSocketManger.instance
                        .sendPostApplainceErdData(macAddress, mobileGcId, value1)
                }
                // When not connected, the value has already been applied locally. The socket is
                // started and "" is returned without retrying the send.
                WebSocketManger.instance.startWebSocket(false)
            }
        }
        return ""
    }

    /**
     * Type ERDs go through the filter, so an unregistered type is stored as "" in both the
     * attribute and appliance.productCode. "0x5300" values are lower-cased. "0x0001", always the
     * length-prefixed form, is decoded into the model name and is not stored as an attribute.
     */
    private fun applyErd(appliance: Appliance?, key: String, value: String, isFromCloud: Boolean) {
         appliance?.let {
             when(key) {
                 "0x0008" -> {
                    // Filters against the appliance's current modelName, so the result depends on
                    // whether the model has been set yet.
                    val value = this.getFilteredApplianceType(value, appliance.modelName)
                    it.putAttribute("0x0008", value)
                    it.productCode = value
                 }
                "0x5300" -> {
                    val value = value.toLowerCase()
                    it.putAttribute(key, value)
                }
                 "0x0001" -> {
                     it.setModelName(value, false)
                 }
                 else -> {
                     it.putAttribute(key, value)
                 }
             }
         }
    }

    /**
     * Returns "" for a null or unregistered jid. Otherwise it returns whatever
     * Appliance.getAttribute gives.
     */
    fun getErdValue2(jid: String?, key: String): String {
        var value = ""

        jid?.let {
            if (appliancesMap.containsKey(it)) {
                val appliance = appliancesMap[it]
                appliance?.let {
                    value = it.getAttribute(key)
                }
            }
        }
        GeLog.debug(logTag, String.format("[getErd]- jid:%s, erd:%s, value:%s", jid, key, value))
        return value
    }

    /**
     * The jid argument is compared with each appliance's accountId. Returns the updated
     * appliance's jid, or "" when nothing matches.
     */
    fun setAllErdFromWs(jid: String?, data: HashMap<String, String>): String {
        GeLog.debug(logTag, "[setAllErdFromWs]:jid:$jid")
        var applianceJid =""

        // A jid starting with dataSyncKey is routed to the local device entry, keyed by
        // deviceToken. The key is empty until set, and every jid starts with "".
        if (this.dataSyncKey.isNotEmpty() && jid?.startsWith(this.dataSyncKey) == true) {
            val appliance = this.appliancesMap[this.deviceToken]
            appliance?.let {
                it.updateAttributes(pendingErds)
                applianceJid = it.jid
            }
            return applianceJid
        }

        // The whole map goes to the first matching appliance through updateAttributes. This skips
        // applyErd's per-key handling, so type filtering and the lower-casing of "0x5300" do not
        // apply here.
        val appliance = this.appliancesMap.values.firstOrNull {
            it.accountId == jid
        }

        appliance?.let {
            it.updateAttributes(data)
            applianceJid = it.jid
        }

        return applianceJid
    }

    fun clearAllErds(jid: String) {
        GeLog.debug(logTag, String.format("[clearAllErds]: %s", jid))
    }


    /**
     * Returns false and changes nothing for an unknown jid.
     */
    fun setSerialNumber(jid: String, serialNumber: String, toCloud: Boolean): Boolean {
        GeLog.debug(logTag, "[setSerialNumber]: jid: $jid, serial number: $serialNumber")
        var isDone: Boolean = false

        if (this.appliancesMap.containsKey(jid)) {
            val appliance: Appliance = this.appliancesMap[jid]!!
            appliance.setSerialNumber(serialNumber)
            isDone = true;
        }
        return isDone
    }

    /**
     * Stores type as the product code without filtering. Returns false for an unknown jid.
     */
    fun setType(jid: String, type: String): Boolean {
        GeLog.debug(logTag, "[setType]: jid: " + jid + ", type: " + type);
        var isDone: Boolean = false

        // start:check keys
        if (this.appliancesMap.containsKey(jid)) {
            val appliance: Appliance = this.appliancesMap[jid]!!
            appliance.productCode = type
            isDone = true;
        }
        return isDone
    }

    /**
     * The accountId set here is what setErd, setErdFromWs, setPresenceFromWs and setAllErdFromWs
     * use to find or address the appliance.
     */
    fun setMacAddress(jid: String, macAddress: String): Boolean {
        GeLog.debug(logTag, "[setMacAddress]: jid: $jid, mac address: $macAddress")
        var isDone: Boolean = false

        if (this.appliancesMap.containsKey(jid)) {
            val appliance: Appliance = this.appliancesMap[jid]!!
            appliance.accountId = macAddress
            isDone = true
        }

        return isDone
    }

    /**
     * Appliances that fail isFilteredModel on their raw productCode and modelName are logged and
     * skipped. The rest go through setApplianceData.
     */
    fun setApplianceDataFromCloud(appliances: ArrayList<Appliance>) {
        GeLog.debugClass(ApplianceMangerKt::class.java, "[setApplianceDataFromCloud] > ")

        for (appliance in appliances) {
            val type = appliance.productCode
            val modelNumber = appliance.modelName
            val isCorrect = this.isFilteredModel(type, modelNumber);
            GeLog.debugClass(ApplianceMangerKt::class.java, "[setApplianceDataFromCloud] + jid: ${appliance.jid}, model number: $modelNumber, type: $type -> is correct? $isCorrect")
            if (isCorrect) {
                setApplianceData(appliance)
            } else {
                GeLog.warnClass(ApplianceMangerKt::class.java,"[setApplianceDataFromCloud] - This is wrong appliance type - jid: ${appliance.jid}, type: $type")
            }

        }
    }

    fun setApplianceData(appliance: Appliance) {
        // The map key is the lower-cased jid. Later lookups by jid are case-sensitive, so callers
        // must use this form.
        val jid = appliance.jid.toLowerCase()

        // add keeps an existing entry, so a refresh updates its fields in place instead of
        // replacing the Appliance.
        this.add(jid, "unknown")
        val modelNumber = appliance.modelName
        // Example: productCode "Oven" with "oven" registered gives "oven". An unregistered type
        // gives "", which setType then stores.
        val type = this.getFilteredApplianceType(appliance.productCode, modelNumber)

        // set appliance data
        this.setType(jid, type)
        // None of these setters can fail here, because add has just made sure the jid exists.
        this.setModelNumber(jid, modelNumber, true)
        this.setSerialNumber(jid, appliance.serialNumber, true)
        this.setMacAddress(jid, appliance.accountId)
        this.setNickName(jid, appliance.nickname)

        GeLog.logToChannel("d","ApplianceManager.setApplianceData : jid : $jid, type : $type, modelNumber : $modelNumber, serial number : ${appliance.serialNumber}, macaddress : ${appliance.accountId}, nickname : ${appliance.nickname}")

        // restore the values stored locally
        val snoozeOta = DataManager.LoadDataFromLocal(this.context,jid+"-snooze");
        // Each setter writes the loaded value straight back to the same local key, so restoring
        // also saves it again.
        this.setSnoozeOta(jid,snoozeOta);
        val acmOta = DataManager.LoadDataFromLocal(this.context,jid+"-acmstatus");
        this.setAcmOta(jid,acmOta);
        val applianceStatus = DataManager.LoadDataFromLocal(this.context,jid+"-appstatus");
        this.setApplianceStatus(jid,applianceStatus);
    }

    /**
     * Builds an Appliance without adding it to the map. An unrecognised type leaves appliance.productCode
     * at its default and is logged.
     */
    fun convertApplianceFromApplianceItem(item: ApplianceItem): Appliance {
        val jid = item.jid
        val type = item.type
        GeLog.debugClass(ApplianceMangerKt::class.java,"[METHOD] > convertApplianceFromApplianceItem() jid: ${jid}, ${type}")

        // Side effect: deviceToken is reset to the second "@"-separated part of the stored
        // credential's "jid" field. "user@host" gives "host". A missing credential, a non-object
        // value, or a jid like "user@" throws, and the error is caught and logged, leaving
        // deviceToken unchanged.
        val xmppCredential = DataManager.LoadDataFromLocal(this.context, "xmppCredential");
        try {
            val object1 = JSONTokener(xmppCredential).nextValue()
            val jid1 = (object1 as JSONObject).getString("jid")
            this.deviceToken = jid1.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        } catch (e: Exception) {
            GeLog.logToChannel("d", "ApplianceManager.convertApplianceFromApplianceItem : ${e.message}")
        }

        val appliance = Appliance()
        appliance.accountId = item.applianceId
        appliance.jid = item.jid
        appliance.nickname = item.nickname
        // These capabilities are what getCapabilityStatus later reports for this appliance.
        appliance.setCapabilities(item.capabilities)
        // Uses the same name-to-code pairs as getTypeCode, except that "ELECTRIC RANGE" is not
        // matched here. The result does not pass through the type filters.
        when(item.type) {
            "Pizza Oven" -> appliance.productCode = "0c"
            "Water Heater" -> appliance.productCode = "00"
            "Dishwasher" -> appliance.productCode = "06"
            "Combination Washer Dryer" -> appliance.productCode = "02"
            "Beverage Center" -> appliance.productCode = "19"
            "Split Air Conditioner" -> appliance.productCode = "0e"
            "Electric Cooktop" -> appliance.productCode = "0b"
            "Coffee Brewer" -> appliance.productCode = "1a"
            "Dual Zone Wine Chiller" -> appliance.productCode = "18"
            "APPL" -> appliance.productCode = "07"
            "Hood" -> appliance.productCode = "0f"
            "Oven" -> appliance.productCode = "07"
            "Water Softener" -> appliance.productCode = "15"
            "Water Softener" -> appliance.productCode = "15"
            "Gas Cooktop" -> appliance.productCode = "0d"
            "Electric Range" -> appliance.productCode = "08"
            "Clothes Dryer" -> appliance.productCode = "01"
            "Refrigerator" -> appliance.productCode = "03"
            "Clothes Washer" -> appliance.productCode = "02"
            "Zoneline" -> appliance.productCode = "14"
            "Home Water Filter" -> appliance.productCode = "10"
            "Portable AC" -> appliance.productCode = "16"
            "Induction Cooktop" -> appliance.productCode = "11"
            "Advantium" -> appliance.productCode = "05"
            "Air Conditioner" -> appliance.productCode = "0a"
            "Unknown" -> appliance.productCode = "FF"
            "Hearth Oven" -> appliance.productCode = "0c"
            "Opal Nugget Ice Maker" -> appliance.productCode = "1b"
            "Microwave" -> appliance.productCode = "04"
            "Gas Range" -> appliance.productCode = "09"
            else -> GeLog.logToChannel("d","setupApplianceFromApplianceItem unhandled appliance type : ${item.type}")
        }
        return appliance
    }

    /**
     * Builds entries from a websocket appliance list. An item is accepted when its type code is a
     * registered filter or its jid is already known. An accepted item replaces any existing
     * Appliance under that jid, losing its earlier attributes. A null body or item list does
     * nothing.
     */
    fun setApplianceList(receiveData: ReceiveApplianceList) {
        val applianceList = receiveData.body?.items
        if (applianceList != null) {
            for(applianceData in applianceList) {
                val type = this.getTypeCode(applianceData.type)
                val modelNumber = ""
                // The model is always "", so a registered type passes only through an empty model
                // map. Example: "Dishwasher" gives "06", which passes only if "06" was registered.
                // An unlisted name gives "" and passes only when its jid is already in the map.
                val isCorrect = this.isFilteredModel(type, modelNumber) || this.appliancesMap.containsKey(applianceData.jid)

                if (isCorrect) {
                    // Only the exact string "ONLINE" counts as online. Any other value makes the
                    // status "unavailable".
                    val isOnline = "ONLINE" == applianceData.online
                    val newAppliance = Appliance()
                    newAppliance.accountId = applianceData.applianceId
                    newAppliance.jid = applianceData.jid
                    newAppliance.nickname = applianceData.nickname
                    newAppliance.productCode = type
                    newAppliance.setAvailable(isOnline)
                    newAppliance.status = if (isOnline) "available" else "unavailable"
                    // Unlike setApplianceData, the jid is stored as received, not lower-cased.
                    this.appliancesMap[applianceData.jid] = newAppliance

                    val snoozeOta = DataManager.LoadDataFromLocal(this.context,applianceData.jid+"-"+"snooze");
                    this.setSnoozeOta(applianceData.jid,snoozeOta);
                    val acmOta = DataManager.LoadDataFromLocal(this.context,applianceData.jid+"-"+"acmstatus");
                    this.setAcmOta(applianceData.jid,acmOta);
                    val applianceStatus = DataManager.LoadDataFromLocal(this.context,applianceData.jid+"-"+"appstatus");
                    this.setApplianceStatus(applianceData.jid,applianceStatus);

                    GeLog.warn(logTag, "[setApplianceList]:Add(Valid)- ${applianceData.jid}/${applianceData.nickname}/$type")

                    //start:check the appliance for jid
                    val appliance = appliancesMap[applianceData.jid]
                    appliance?.let {
                        // Requests the full ERD set for the new entry, addressed by its accountId.
                        WebSocketManger.instance.sendRequestApplainceAllErd(appliance.accountId)
                    }
                }
                GeLog.warn(logTag, "[setApplianceList]:NotAdd(Invalid) - ${applianceData.jid}/${applianceData.nickname}/$type")
            }
        }
    }
}
