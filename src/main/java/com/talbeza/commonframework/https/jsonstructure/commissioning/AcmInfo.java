/*
 * Binds an XML infoUriType root with one macid element, using Simple XML annotations.
 */
package com.talbeza.commonframework.https.jsonstructure.commissioning;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="infoUriType")
public class AcmInfo {
    // Simple XML treats this element as required by default, so reading input without macid fails.
    @Element (name="macid")
    public String macid;
}
