/*
 * Holds the required status text of a modelvalidateresponse XML root.
 */
package com.talbeza.commonframework.https.xmlstructure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "modelvalidateresponse")
public class ModelValidateResponse {

    @Element(name = "status")
    public String status;

}
