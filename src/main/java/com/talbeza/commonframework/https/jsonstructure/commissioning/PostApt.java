/*
 * Binds an aptUriType XML root that carries one apt element, which Simple XML requires by default.
 */
package com.talbeza.commonframework.https.jsonstructure.commissioning;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="aptUriType")
public class PostApt {
    @Element (name="apt")
    public String apt;
}
