/*
 * Binds an XML currentVersionUriType root with one version element; Simple XML rejects input that
 * lacks it.
 */
package com.talbeza.commonframework.https.jsonstructure.commissioning;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="currentVersionUriType")
public class FirmwareCurrent {
    @Element (name="version")
    public String version;
}
