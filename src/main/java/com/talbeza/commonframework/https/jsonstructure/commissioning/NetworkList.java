/*
 * Binds the available-networks XML document to a list of NetworkInfo entries and ignores unknown
 * elements.
 */
package com.talbeza.commonframework.https.jsonstructure.commissioning;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (name="commissioningNetworksAvailableUriType", strict = false)
@Element(data = true)
public class NetworkList {
    // Because the list is inline, repeated networks elements sit directly under the root with no
    // wrapper element.
    @ElementList (name="networks", inline = true, required = false)
    public ArrayList<NetworkInfo> networks;
}
