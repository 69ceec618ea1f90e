/*
 * Holds one product's data: a jid and type that decide its identity, plain display names, and
 * observable fields that observers can watch. Each observable field keeps a private mutable
 * LiveData, exposes it read-only, and updates it through a matching setter.
 */
package com.talbeza.commonframework.applianceManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ProductInfoDataModel constructor(_jid: String = "", _type: String = "") {

    private var jid = _jid

    private var type = _type

    fun setJid(value: String) {
        jid = value
    }

    fun setType(value: String) {
        type = value
    }

    fun getType(): String {
        return type
    }

    var displayName: String = ""

    var typeName: String = ""

    /**
     * Presence starts as an empty string, while the other observable fields hold no value until
     * their setter runs.
     */
    private val _presence by lazy { MutableLiveData<String>("") }

    val presence: LiveData<String> by lazy { _presence }

    private val _nickName by lazy { MutableLiveData<String>() }

    val nickName: LiveData<String> by lazy { _nickName }

    private val _modelNumber by lazy { MutableLiveData<String>() }

    val modelNumber: LiveData<String> by lazy { _modelNumber }

    private val _serialNumber by lazy { MutableLiveData<String>() }

    val serialNumber: LiveData<String> by lazy { _serialNumber }

    private val _softwareVersion by lazy { MutableLiveData<String>() }

    val softwareVersion: LiveData<String> by lazy { _softwareVersion }

    private val _wifiModuleVersion by lazy { MutableLiveData<String>() }

    val wifiModuleVersion: LiveData<String> by lazy { _wifiModuleVersion }

    /**
     * Assigning value on LiveData must happen on the main thread, so these setters need
     * main-thread callers.
     */
    fun setPresence(presence: String) {
        _presence.value = presence
    }

    fun setNickName(name: String) {
        _nickName.value = name
    }

    fun setModelNumber(modelNumber: String) {
        _modelNumber.value = modelNumber
    }

    fun setSerialNumber(serialNumber: String) {
        _serialNumber.value = serialNumber
    }

    /**
     * Only jid and type count here, so display names and LiveData contents never affect equality,
     * but setJid or setType can.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ProductInfoDataModel -> false
        jid != other.jid || type != other.type -> false
        else -> true
    }

    /**
     * For example, jid "a" (hash 97) and type "b" (hash 98) give 31*97+98 = 3105; larger results
     * wrap on Int overflow.
     */
    override fun hashCode() = 31 * jid.hashCode() + type.hashCode()

    override fun toString(): String {
        return "ProductInfoDataModel(_jid=$jid, _type=$type)"
    }
}
