/*
 * Read-only holder for a version string and a banner list. The fields are package-private and have
 * no setters, so only code in this package or reflection can set them.
 */
package com.talbeza.commonframework.https.jsonstructure.extra;

import java.util.ArrayList;

public class BannerData {

    String version;
    ArrayList<BannerList> banner;

    public BannerData() {
    }

    public ArrayList<BannerList> getBanner() {
        return banner;
    }

    public String getVersion() {
        return version;
    }
}
