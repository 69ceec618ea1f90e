/*
 * Holds one status string; it is unannotated, so Gson matches the JSON key "status" by field name.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

public class SonosPostResult {

    public String status;

}
