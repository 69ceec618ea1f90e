package com.talbeza.commonframework.utilities;

/**
 * Rules of the ids that the cloud gives an appliance: its jid is "{MAC}_{user id}@{host}", and its
 * account id is that MAC in upper case.
 */
public class AccountUtil {

    /** The part of a jid before its first "_" (or before "@" when it has none); "" for null. */
    public static String getMacIdFromJid(String jid) {
        if (jid == null) {
            return "";
        }
        int end = jid.indexOf('_');
        if (end < 0) {
            end = jid.indexOf('@');
        }
        return end < 0 ? jid : jid.substring(0, end);
    }

    /** The account id of the appliance with this jid: its MAC in upper case. */
    public static String getAccountId(String jid) {
        return getMacIdFromJid(jid).toUpperCase();
    }
}
