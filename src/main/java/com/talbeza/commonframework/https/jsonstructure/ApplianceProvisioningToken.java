/*
 * Three string fields, each starting empty rather than null.
 */
package com.talbeza.commonframework.https.jsonstructure;

public class ApplianceProvisioningToken {

    public String kind = "";
    public String userId = "";
    public String apt = "";
}
