/*
 * Payload with kind and terms acceptance preset, so only userId needs filling.
 */
package com.talbeza.commonframework.https.jsonstructure;

public class PrivacyPolicyPostData {

    public String kind = "user#connectedterms";
    public String userId = "";
    public Boolean termsConnectedAccepted = true;

}
