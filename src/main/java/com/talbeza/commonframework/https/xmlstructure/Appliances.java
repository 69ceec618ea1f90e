/*
 * Collects the inline appliance children of an appliances root into a list typed by the
 * applianceManager Appliance class.
 */
package com.talbeza.commonframework.https.xmlstructure;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "appliances")
public class Appliances {

    @ElementList(inline = true, name = "appliance")
    public List<com.talbeza.commonframework.applianceManager.Appliance> appliances;

}
